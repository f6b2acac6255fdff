/* Stand-in for the components' deferred provider, written for this app's callers: DispatchTask
   kind 2 sets delegate once and tells handler; until then get() yields null. */
package components;

import deferred.DeferredValue;
import deferred.ValueProvider;

public final class DeferredProvider implements ValueProvider {
    public volatile ValueProvider delegate = UninitializedSentinel.VALUE;
    public DeferredValue.Handler handler = provider -> { };

    @Override
    public Object get() {
        return delegate.get();
    }
}
