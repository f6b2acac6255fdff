/* Stand-in for the components' "not provided yet" marker, written for this app's callers
   (DispatchTask kind 2): the delegate of a DeferredProvider until it is set; yields null. */
package components;

import deferred.ValueProvider;

public enum UninitializedSentinel implements ValueProvider {
    VALUE;

    @Override
    public Object get() {
        return null;
    }
}
