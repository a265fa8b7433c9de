/*
 * Walks a zzag list in both directions using a cursor index that sits between elements: next reads
 * at the cursor and then advances it, while previous steps back and then reads. The size is
 * captured once at construction, so hasNext compares against that snapshot, not the current size.
 */
package common.iterators;

import com.google.android.gms.internal.common.zzag;
import com.google.android.gms.internal.common.zzak;
import com.google.android.gms.internal.common.zzs;

import java.util.NoSuchElementException;

public final class IndexedListIterator extends zzak
{
    public final zzag list;
    public int index;
    public final int size;
    
    public IndexedListIterator(final zzag list, final int index) {
        final int length = list.size();
        // The start index may equal the size, placing the cursor after the last element; for
        // example, a 3-element list accepts 0 to 3.
        if (index < 0 || index > length) {
            throw new IndexOutOfBoundsException(zzs.c(index, length, "index"));
        }
        this.size = length;
        this.index = index;
        this.list = list;
    }
    
    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }
    
    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }
    
    @Override
    public final Object next() {
        if (this.hasNext()) {
            final zzag list = this.list;
            final int index = this.index;
            this.index = index + 1;
            return list.get(index);
        }
        throw new NoSuchElementException();
    }
    
    @Override
    public final int nextIndex() {
        return this.index;
    }
    
    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            final zzag list = this.list;
            // Pre-decrement steps back before reading: from index 1, previous returns element 0
            // and leaves index 0, so a following next returns element 0 again.
            return list.get(--this.index);
        }
        throw new NoSuchElementException();
    }
    
    @Override
    public final int previousIndex() {
        return this.index - 1;
    }
}
