/*
 * Setter contract for SVG element props on Android views. Each method receives the target view and
 * one prop value. Fixed kinds use primitives, names and references use String, lists use
 * ReadableArray, and values that can arrive as more than one JavaScript type use Dynamic.
 */
package unnamed;

import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;

public interface SvgViewManagerDelegate extends GeneratedViewManagerInterface {
    void setResponsible(View view, boolean value);

    /**
     * The value is a boxed Integer, so null can be passed.
     */
    public void setColor(View view, Integer value);
    public void setClipRule(View view, int clipRule);
    public void setFillRule(View view,int fillRule);
    public void setStrokeLinecap(View view,int strokeLinecap);
    public void setStrokeLinejoin(View view, int strokeLinejoin);
    public void setFillOpacity(View view, float value);
    public void setStrokeWidth(View view, Dynamic value);
    public void setStroke(View view,Dynamic value);
    public void setVectorEffect(View view,int value);
    public void setPointerEvents(View view,String value);
    public void setClipPath(View  view,String value);
    public void setPropList(View view,ReadableArray value);
    public void setDisplay(View view,String value);
    /**
     * The matrix arrives as a ReadableArray of values rather than as a typed transform.
     */
    public void setMatrix(View view, ReadableArray value);
    public void setStrokeMiterlimit(View view,float value);
    public void setFill(View view, Dynamic value);
    public void setStrokeDasharray(View view, Dynamic value);
    public void setStrokeDashoffset(View view,float value);
    public void setStrokeOpacity(View view,float value);
    public void setFilter(View view,String value);
    public void setMarkerStart(View view,String value);
    public void setMarkerMid(View view,String value);
    public void setMarkerEnd(View view,String value);
    public void setMask(View view, String value);
    /**
     * Centre and radius coordinates take Dynamic, like stroke width and fill, so the
     * implementation inspects the runtime type.
     */
    public void setCx(View view, Dynamic value);
    public void setCy(View view, Dynamic value);
    public void setRx(View view,Dynamic value);
    public void setRy(View view,Dynamic value);

    public void setName(View view,String value);
}
