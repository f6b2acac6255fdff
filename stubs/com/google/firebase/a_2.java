/* Stand-in for the app handle the installation code uses, written for this app's callers
   (ActionRunnable): field a is the app's Context; a() checks the handle was not deleted. */
package com.google.firebase;

import android.content.Context;

public final class a_2 {
    public final Context a;
    private volatile boolean deleted;

    public a_2(Context context) {
        this.a = context;
    }

    public void a() {
        if (deleted) {
            throw new IllegalStateException("App handle was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }
}
