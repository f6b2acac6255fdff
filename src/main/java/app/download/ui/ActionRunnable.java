/*
 * Bundles five small actions into one Runnable so each can be posted to a handler or executor. The
 * constructor used fixes both kind and the object that run() casts back to. Kind 0 clears
 * MainActivity's exit flag and 1 sends the splash screen either to the main activity or to a
 * permission request. Kind 2 shows toasts for a DownloadTask, 3 registers a jank listener for a
 * Session, and 4 loads or creates the stored installation ID and then queues its registration.
 * run() casts object without checking, so each kind must stay paired with its constructor's type.
 */
package app.download.ui;

import android.os.Build;
import android.widget.Toast;

import com.telrovan.reels.downloader.MainActivity;
import com.telrovan.reels.downloader.SplashScreenActivity;
import com.google.firebase.FirebaseApp;

import app.download.DownloadTask;

import installations.CrossProcessLock;
import installations.FidRegistrar;
import installations.RegistrationRunnable;
import session.Session;
import storage.PersistedInstallation;
import storage.StoredEntry;
import storage.StoredEntryImpl;

public final class ActionRunnable implements Runnable {
    /**
     * Set only by the constructors, from 0 to 4; run() reaches kind 4 through its default branch.
     */
    public final int kind;
    public final Object object;

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((MainActivity)object).exitPressed = false;
            case 1 -> {
                SplashScreenActivity splashScreenActivity = (SplashScreenActivity)object;
                // Activity.requestPermissions exists only from API 23 (M), so this check guards
                // the call below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (splashScreenActivity.hasStoragePermissions()) {
                        splashScreenActivity.launchMainActivity();
                    }
                    else {
                        // 1234 is the request code that comes back with the permission result.
                        splashScreenActivity.requestPermissions(splashScreenActivity.requiredPermissions, 1234);
                        splashScreenActivity.permissionCheckPending = false;
                    }
                }
            }
            case 2 -> {
                DownloadTask task = (DownloadTask) object;
                // shouldDownload and failed are checked separately, so a task can show both a toast for
                // its link and an error toast.
                if (task.shouldDownload)
                    Toast.makeText(task.context, "Downloading started...", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(task.context, "Invalid Link...", Toast.LENGTH_SHORT).show();
                if (task.failed)
                    Toast.makeText(task.context, "Error in downloading...", Toast.LENGTH_SHORT).show();
            }
            case 3 -> {
                final Session session = (Session) object;
                session.dispatcher.registerJankStatsListener(new SessionCallback(session));
            }
            default -> {
                FidRegistrar fidRegistrar = (FidRegistrar)object;
                // A fresh ID is stored while holding both the in-process and the cross-process lock.
                StoredEntry prefsWithFid;
                // LOCK is static, so ID generation is serialized across every FidRegistrar in this
                // process, while the file lock below covers other processes that share the same
                // storage.
                Object fidLock = FidRegistrar.LOCK;
                synchronized (fidLock) {
                    FirebaseApp firebaseApp = fidRegistrar.appInstance;
                    // Throws if the app instance has been deleted, before any storage is read or
                    // written.
                    firebaseApp.checkNotDeleted();
                    // acquire may return null; the finally block allows for that, and the work
                    // then runs under the in-process lock alone.
                    CrossProcessLock lock = CrossProcessLock.acquire(firebaseApp.applicationContext, "generatefid.lock");
                    try {
                        // The entry read here is used after the locks are released, whether or not
                        // a new ID gets stored.
                        prefsWithFid = fidRegistrar.store.readAndUpdateStatusToPending();
                        // A new FID is generated only when the stored entry has none yet, and it is
                        // saved as unregistered so registration runs.
                        if (prefsWithFid.isNotGenerated()) {
                            String fid = fidRegistrar.generateFid(prefsWithFid);
                            PersistedInstallation persistedInstallation = fidRegistrar.store;
                            StoredEntryImpl.Builder builder = (StoredEntryImpl.Builder) prefsWithFid.toBuilder();
                            builder.fid = fid;
                            builder.setRegistrationStatus(PersistedInstallation.RegistrationStatus.UNREGISTERED);
                            prefsWithFid = builder.build();
                            // Saved while the locks are still held, so whoever takes them next
                            // reads this ID instead of generating another.
                            persistedInstallation.insertOrUpdatePersistedInstallationEntry(prefsWithFid);
                        }
                    } finally {
                        if (lock != null) lock.releaseAndClose();
                    }
                }
                // Runs after both locks are released, with either the freshly stored entry or the
                // one that was read.
                fidRegistrar.handleEntry(prefsWithFid);
                // Registration is queued on the registrar's executor, and this call does not wait
                // for it.
                fidRegistrar.executor.execute(new RegistrationRunnable(fidRegistrar, false));
            }
        }

    }

    public ActionRunnable(MainActivity activity) {
        kind = 0;
        object = activity;
    }

    public ActionRunnable(SplashScreenActivity activity) {
        kind = 1;
        object = activity;
    }

    public ActionRunnable(Session session) {
        kind = 3;
        object = session;
    }

    public ActionRunnable(FidRegistrar fidRegistrar) {
        kind = 4;
        object = fidRegistrar;
    }

    public ActionRunnable(DownloadTask task) {
        kind = 2;
        object = task;
    }
}
