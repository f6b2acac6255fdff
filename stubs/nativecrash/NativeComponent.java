/* Stand-in for the crash reporter's native component, written for this app's callers: the value
   a provider hands to NativeComponentHolder (no members are called). */
package nativecrash;

public interface NativeComponent {
}
