/*
 * Renders a field as a getter-style signature: the getter name derived from the field name, then
 * "()", then the descriptor TypeDescriptors gives for the field's type.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldSignature extends MemberSignature {
    @Override
    public final String asString() {
        return AccessorNames.getterName(field.getName()) + "()" + TypeDescriptors.descriptorOf(field.getType());
    }

    public FieldSignature(Field field) {
        super();
        this.field = field;
    }

    public final Field field;

}
