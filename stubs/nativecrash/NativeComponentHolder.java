/* Stand-in for the crash reporter's native component slot, written for this app's callers
   (MultiTaskRunner kind 7 stores the provided component). */
package nativecrash;

import java.util.concurrent.atomic.AtomicReference;

public final class NativeComponentHolder {
    public final AtomicReference<NativeComponent> component = new AtomicReference<>();
}
