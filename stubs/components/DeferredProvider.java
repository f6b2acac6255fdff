/* Stand-in for the components' deferred provider, written for this app's callers: DispatchTask
   kind 2 sets delegate once and tells handler; until then get() yields null. */
package components;

import deferred.DeferredValue;
import deferred.ValueProvider;

public final class DeferredProvider implements ValueProvider, DeferredValue {
    public volatile ValueProvider delegate = UninitializedSentinel.VALUE;
    public DeferredValue.Handler handler = provider -> { };

    @Override
    public Object get() {
        return delegate.get();
    }

    @Override
    public void whenAvailable(DeferredValue.Handler next) {
        ValueProvider ready;
        synchronized (this) {
            ready = delegate == UninitializedSentinel.VALUE ? null : delegate;
            if (ready == null) {
                DeferredValue.Handler previous = handler;
                handler = provider -> {
                    previous.handle(provider);
                    next.handle(provider);
                };
            }
        }
        if (ready != null) {
            next.handle(ready);
        }
    }
}
