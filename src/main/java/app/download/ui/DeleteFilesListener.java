/*
 * Scan-completion listener that deletes both of its files whenever the media scanner reports a
 * path as scanned, so with a two-path scan the second callback finds both files already gone, and
 * it ignores the path, the URI and the results of delete.
 */
package app.download.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

// Deletes the files once the media scanner has processed them
public final class DeleteFilesListener implements MediaScannerConnection.OnScanCompletedListener {
    public final File firstFile;
    public final File secondFile;

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        firstFile.delete();
        secondFile.delete();
    }

    public DeleteFilesListener(File firstFile, File secondFile) {
        this.firstFile = firstFile;
        this.secondFile = secondFile;
    }
}
