/* Stand-in for the components' lazy set, written for this app's callers (DispatchTask kind 3):
   keeps providers until get() resolves them into values; later additions are resolved at once. */
package components;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import deferred.ValueProvider;

public final class DeferredSet implements ValueProvider {
    public Set<Object> values;
    public Set<ValueProvider> providers = new HashSet<>();

    public DeferredSet(Collection<ValueProvider> providers) {
        this.providers.addAll(providers);
    }

    @Override
    public synchronized Set<Object> get() {
        if (values == null) {
            values = new HashSet<>();
            for (ValueProvider provider : providers) {
                values.add(provider.get());
            }
            providers = null;
        }
        return Collections.unmodifiableSet(values);
    }
}
