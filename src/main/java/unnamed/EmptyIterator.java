/*
 * One shared empty iterator: hasNext is always false, and next throws NoSuchElementException.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterator {
    private EmptyIterator() {
    }

    public static final Iterator INSTANCE = Collections.emptyIterator();
}
