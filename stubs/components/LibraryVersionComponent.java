/* Stand-in for the components' library-version entry, written for this app's callers
   (MultiTypeHandler.extract): VersionExtractor extracts a library's version string from a Context. */
package components;

public interface LibraryVersionComponent {
    interface VersionExtractor {
        String extract(Object context);
    }
}
