/* Stand-in for the installation id manager, written for this app's callers (ActionRunnable): its
   app handle, store and executor, new random ids, and the last entry handed on. */
package installations;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.Executor;

import com.google.firebase.FirebaseApp;

import storage.PersistedInstallation;
import storage.StoredEntry;

public final class FidRegistrar {
    /** Guards the store within this process. */
    public static final Object LOCK = new Object();
    public final FirebaseApp appInstance;
    public final PersistedInstallation store;
    public final Executor executor;
    /** The last entry handed on by handleEntry. */
    public volatile StoredEntry current;

    public FidRegistrar(FirebaseApp appInstance, PersistedInstallation store, Executor executor) {
        this.appInstance = appInstance;
        this.store = store;
        this.executor = executor;
    }

    /** A new random id (22 URL-safe Base64 characters) to replace the entry's. */
    public String generateFid(StoredEntry entry) {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public void handleEntry(StoredEntry entry) {
        current = entry;
    }
}
