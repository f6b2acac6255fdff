/* Stand-in for the installation code's cross-process lock, written for this app's callers
   (ActionRunnable): acquire(context, name) locks a file of that name in the app's files dir (null
   if it can't), releaseAndClose() releases it. */
package installations;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class CrossProcessLock {
    private final FileChannel channel;
    private final FileLock lock;

    private CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String name) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(new File(context.getFilesDir(), name), "rw").getChannel();
            return new CrossProcessLock(channel, channel.lock());
        } catch (IOException | RuntimeException e) {
            Log.e("CrossProcessLock", "Could not lock " + name, e);
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                    // Already failing; the lock is reported as unavailable.
                }
            }
            return null;
        }
    }

    public void releaseAndClose() {
        try {
            lock.release();
            channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "Could not release the lock", e);
        }
    }
}
