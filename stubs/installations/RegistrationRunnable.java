/* Stand-in for registering the installation id, written for this app's callers (ActionRunnable).
   The registration server is not rebuilt: run() only marks the stored entry REGISTERED on this
   device (giving it an id if it has none), logs that, and hands the entry on. forceRefresh marks
   an already registered entry again. */
package installations;

import android.util.Log;

import storage.PersistedInstallation;
import storage.StoredEntry;
import storage.StoredEntryImpl;

public final class RegistrationRunnable implements Runnable {
    private final FidRegistrar registrar;
    private final boolean forceRefresh;

    public RegistrationRunnable(FidRegistrar registrar, boolean forceRefresh) {
        this.registrar = registrar;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        StoredEntry entry;
        synchronized (FidRegistrar.LOCK) {
            entry = registrar.store.readAndUpdateStatusToPending();
            if (forceRefresh || !entry.isRegistered()) {
                StoredEntryImpl.Builder builder = entry.toBuilder();
                if (builder.fid == null) {
                    builder.fid = registrar.generateFid(entry);
                }
                builder.setRegistrationStatus(PersistedInstallation.RegistrationStatus.REGISTERED);
                entry = registrar.store.insertOrUpdatePersistedInstallationEntry(builder.build());
                Log.i("FidRegistrar", "Installation " + entry.getFid() + " marked registered locally (no server)");
            }
        }
        registrar.handleEntry(entry);
    }
}
