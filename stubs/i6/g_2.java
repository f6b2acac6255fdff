/* Stand-in for the components' library-version entry, written for this app's callers
   (MultiTypeHandler.a): a_2 extracts a library's version string from a Context. */
package i6;

public interface g_2 {
    interface a_2 {
        String a(Object context);
    }
}
