/* Stand-in for registering the installation id, written for this app's callers (ActionRunnable).
   The registration server is not rebuilt: run() only marks the stored entry REGISTERED on this
   device, logs that, and hands the entry on. forceRefresh marks an already registered entry
   again. */
package installations;

import android.util.Log;

import storage.PersistedInstallation;
import storage.StoredEntry;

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
                entry = registrar.store.insertOrUpdatePersistedInstallationEntry(
                        entry.toBuilder().setRegistrationStatus(PersistedInstallation.RegistrationStatus.REGISTERED).build());
                Log.i("FidRegistrar", "Installation " + entry.getFid() + " marked registered locally (no server)");
            }
        }
        registrar.handleEntry(entry);
    }
}
