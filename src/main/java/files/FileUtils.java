/*
 * Copies one file's bytes into another through a fixed 8 KB buffer, closing both streams even when
 * a read or write throws.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Copies source into target, replacing what target held.
     */
    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes just read, so a short last read is not padded.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
