/*
 * Click handler for the link search button: it hides the soft keyboard from whatever view holds
 * focus, then, if the network is up, starts a download for a non-empty link or marks the input
 * with an error; with no network it only shows a toast.
 */
package app.download.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.download.NetworkUtils;

public final class SearchClickListener implements View.OnClickListener {
    public final InstagramFragment fragment;
    public final EditText linkInput;

    @Override
    public final void onClick(View it) {
        // The clicked view is replaced by the focused one, whose window token the keyboard is tied
        // to; with no focus, hiding is skipped.
        it = fragment.requireActivity().getCurrentFocus();
        if (it != null) {
            Object inputService = fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            ((InputMethodManager) inputService).hideSoftInputFromWindow(it.getWindowToken(), 0);
        }

        if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
            Toast.makeText(fragment.context, "Check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            String link = linkInput.getText().toString();
            if (link.length() > 0) {
                fragment.startDownload(link);
            } else {
                linkInput.setError("Invalid link...");
            }
        }

    }

    public SearchClickListener(InstagramFragment fragment, EditText linkInput) {
        this.fragment = fragment;
        this.linkInput = linkInput;
    }
}
