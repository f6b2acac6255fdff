/* Stand-in for the crash reporter's immutable list (frames, threads, attributes), written for this
   app's callers. */
package reports;

import java.util.AbstractList;
import java.util.List;

public final class ImmutableList extends AbstractList<Object> {
    private final Object[] items;

    public ImmutableList(List<?> items) {
        this.items = items.toArray();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
