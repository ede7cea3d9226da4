/*
 * Shows a cancelable alert that is built from fragment arguments and can close itself after a
 * delay. KaiDroidMethods.showMessage fills the title, message and wait time arguments and shows
 * the fragment under TAG. onAttach schedules the removal, and onCreateDialog then builds the
 * dialog from the same arguments. Both read getArguments() without a null check, so the arguments
 * must be set before the fragment is attached.
 */
package de.ixnovo.kaidroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.ixnovo.Basics.B2Protocol;

/**
 * An AlertDialogFragment dialog popping up an alert with title and message above every other UI elements.
 */
@SuppressLint("ValidFragment")
public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = "AlertDialogFragment";
    public static final String ARG_TITLE = "AlertDialogFragment.title";
    public static final String ARG_MESSAGE = "AlertDialogFragment.message";
    public static final String ARG_WAITTIME = "AlertDialogFragment.waitTime";

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        String title = args.getString(ARG_TITLE);
        String message = args.getString(ARG_MESSAGE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // A missing or empty title or message is left unset so the dialog shows no blank part, and
        // the message is trimmed of surrounding whitespace.
        if(title!=null && !title.isEmpty())
            alertDialogBuilder.setTitle(title);
        if(message!=null && !message.isEmpty())
            alertDialogBuilder.setMessage(message.trim());
        alertDialogBuilder.setCancelable(true);

        AlertDialog b = alertDialogBuilder.create();
        // The dialog can be closed with the back key and also by touching outside it.
        b.setCanceledOnTouchOutside(true);
        return b;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A missing key gives -1, and a value of 0 or less turns auto-closing off. For example,
        // 3000 removes the dialog about three seconds after it is attached.
        int waitTime = getArguments().getInt(ARG_WAITTIME, -1);
        if(waitTime>0) {
            try {
                new Handler().postDelayed(() -> {
                    // The lookup runs only when the delay expires, so a dialog that was already
                    // dismissed, or a fragment no longer attached, is skipped instead of removed.
                    FragmentManager fragmentManager = getFragmentManager();
                    if(fragmentManager!=null) {
                        Fragment dialog = fragmentManager.findFragmentByTag(TAG);
                        if (dialog != null) {
                            getFragmentManager().beginTransaction().remove(dialog).commit();
                        }
                    }
                }, waitTime);
            } catch (Exception e) {
                B2Protocol.getInstance().error(e);
            }
        }
    }
}
