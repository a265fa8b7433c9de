/*
 * Presents the values of one of two containers as a Collection. Kind 1 wraps a CompactMap and kind
 * 0 a multimap, and each operation switches on kind to reach the matching store. clear empties the
 * source itself, while size, iteration and contains read the source on every call. Only kinds 0
 * and 1 can be built, so the default branches return neutral values.
 */
package app.support;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class CollectionView extends AbstractCollection {
    /**
     * 1 for the CompactMap source, 0 for the multimap source; both fields are final and set by the
     * constructors.
     */
    public final int kind;
    public final Object source;

    public CollectionView(CompactMap source) {
        kind = 1;
        this.source = source;
    }

    @Override
    public final void clear() {
        switch (kind) {
            case 1:
                ((CompactMap) source).clear();
                return;
            case 0:
                ((MapBackedMultimap) ((BaseMultimap) source)).clearAll();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (kind) {
            case 0:
                // Searches each per-key collection of the map from zzs(); the first hit returns
                // true, so a value repeated under several keys is found once.
                Iterator it = ((BaseMultimap) source).zzs().values().iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (((Collection) it.next()).contains(obj)) {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            default:
                // Kind 1 falls back to AbstractCollection's scan over iterator().
                return super.contains(obj);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 1:
                CompactMap compactMap = (CompactMap) source;
                Map delegate = compactMap.delegateOrNull();
                // Once the CompactMap has switched to a delegate Map, that map's values are
                // iterated directly; otherwise a CompactMapIterator in mode 1 walks the compact
                // storage.
                return delegate != null ? delegate.values().iterator() : new CompactMapIterator(compactMap, 1);
            case 0:
                MapBackedMultimap multimap = (MapBackedMultimap) ((BaseMultimap) source);
                Objects.requireNonNull(multimap);
                return new MultimapValuesIterator(multimap);
            default:
                return null;
        }
    }

    @Override
    public final int size() {
        switch (kind) {
            case 1:
                return ((CompactMap) source).size();
            case 0:
                // Reads the multimap's running totalSize counter rather than summing each
                // collection.
                return ((MapBackedMultimap) ((BaseMultimap) source)).totalSize;
            default:
                return 0;
        }
    }

    public CollectionView(BaseMultimap source) {
        kind = 0;
        this.source = source;
    }
}
