/*
 * A lazy flatMap. For each element, transformer builds a value and iterator turns it into an
 * Iterator, whose items all come out before the next element is read. Nothing runs until
 * iterator() is walked, and every walk calls both functions again.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * The elements of each element's transform (iterated through iterator), one after another.
 */
public final class FlatteningSequence implements Sequence {
    private final Sequence flattened;

    public FlatteningSequence(Sequence sequence, Function1 transformer, Function1 iterator) {
        this.flattened = SequencesKt.flatMap(sequence, element -> (Sequence) () -> (Iterator) iterator.invoke(transformer.invoke(element)));
    }

    @Override
    public Iterator iterator() {
        return flattened.iterator();
    }
}
