/* Stand-in for the app handle the installation code uses, written for this app's callers
   (ActionRunnable): applicationContext is the app's Context; checkNotDeleted() checks the handle
   was not deleted. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    /**
     * Read without the deleted check, unlike FirebaseApp, whose getApplicationContext() throws
     * once the app is deleted.
     */
    public final Context applicationContext;
    private volatile boolean deleted;

    public FirebaseApp(Context context) {
        this.applicationContext = context;
    }

    public void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("App handle was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }
}
