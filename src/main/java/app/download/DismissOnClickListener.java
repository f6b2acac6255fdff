/*
 * Shared, stateless dialog button listener that dismisses the dialog it was clicked on, whichever
 * button was pressed.
 */
package app.download;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {

    public static final DismissOnClickListener INSTANCE  = new DismissOnClickListener();

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
