/*
 * Settings fragment whose five buttons all share one onClick, which picks an action from the
 * clicked view's id: it opens an OptionsBottomSheet with a per-button index, shows the how-to-use
 * dialog, or starts an email intent. The fast-download switch gets its state from the stored
 * "fast-download-switch" preference, true when unset. That state is set before
 * FastDownloadSwitchListener is attached, so the first setChecked does not fire the listener.
 * Bottom sheets are shown through the host activity's fragment manager, not this fragment's child
 * manager.
 */
package com.telrovan.reels.downloader;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.download.ui.FastDownloadSwitchListener;
import app.download.ui.OptionsBottomSheet;

import app.download.PreferencesHelper;
import app.download.TutorialLauncher;

public class SettingActivity extends Fragment implements View.OnClickListener {
    public Button privacyPolicyButton, termsButton, howToUseButton, contactButton, aboutButton;

    public Switch fastDownloadSwitch;
    public FragmentManager fragmentManager;
    public PreferencesHelper preferencesHelper;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_setting, container, false);
        privacyPolicyButton = root.findViewById(R.id.privacy_policy_btn);
        termsButton = root.findViewById(R.id.terms_conditions_btn);
        howToUseButton = root.findViewById(R.id.how_to_use_btn);
        TextView fastDownloadText = root.findViewById(R.id.fast_download_text);
        contactButton = root.findViewById(R.id.contact_btn);
        aboutButton = root.findViewById(R.id.about_btn);
        // requireActivity throws if the fragment is detached; inside onCreateView it is attached,
        // so this is safe to call here.
        fragmentManager = requireActivity().getSupportFragmentManager();
        fastDownloadSwitch = root.findViewById(R.id.switch_fast_download);
        preferencesHelper = new PreferencesHelper(requireContext());

        boolean switchState = preferencesHelper.preferences.getBoolean("fast-download-switch", true);
        // Must stay before the listener is set on the switch below, or restoring the saved state
        // would run the listener as if the user had toggled it.
        fastDownloadSwitch.setChecked(switchState);

        privacyPolicyButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        howToUseButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        // The listener gets this fragment, so it can reach preferencesHelper and the switch
        // through these public fields.
        fastDownloadSwitch.setOnCheckedChangeListener(new FastDownloadSwitchListener(SettingActivity.this));
        return root;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        DialogFragment modalBottomSheet;
        // Dispatches on the view id, so a button only responds if its id appears in one of these
        // cases.
        switch (v.getId()) {
            case R.id.privacy_policy_btn:
                // Privacy policy, terms and about each open the same sheet class, with index 0, 1
                // or 2 respectively, under the same tag.
                modalBottomSheet = new OptionsBottomSheet(0);
                modalBottomSheet.show(fragmentManager, "ModalBottomSheet");
                break;
            case R.id.terms_conditions_btn:
                modalBottomSheet = new OptionsBottomSheet(1);
                modalBottomSheet.show(fragmentManager, "ModalBottomSheet");
                break;
            case R.id.about_btn:
                modalBottomSheet = new OptionsBottomSheet(2);
                modalBottomSheet.show(fragmentManager, "ModalBottomSheet");
                break;
            case R.id.how_to_use_btn:
                TutorialLauncher.showHowToUseDialog(requireContext());
                break;
            case R.id.contact_btn:
                // First attempt is limited to one mail app package; if that app is not installed,
                // startActivity throws ActivityNotFoundException and the catch falls back to a
                // chooser.
                try{
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL,new String []{"contact@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "About Reels Downloader App");
                    // The message/rfc822 MIME type narrows the handlers to apps that can send
                    // email.
                    intent.setType("message/rfc822");
                    intent.setPackage("com.google.android.gm");
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL,new String []{"contact@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "About Reels Downloader App");
                    intent.setType("message/rfc822");
                    // The fallback intent has no package set, so a chooser lists every app that
                    // can handle the send.
                    startActivity(Intent.createChooser(intent, "Choose app from here"));
                }
                break;
        }
    }

}
