package app.download.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoOpScanListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Shared stateless instance for scans that need no follow-up work.
     */
    public static final NoOpScanListener INSTANCE;

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Nothing to do once the file has been scanned
    }

    static {
        INSTANCE = new NoOpScanListener();
    }
}
