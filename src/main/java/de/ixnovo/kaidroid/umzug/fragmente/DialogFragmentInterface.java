/*
 * Two single-method callbacks for reacting when a DialogFragment is dismissed or cancelled.
 */
package de.ixnovo.kaidroid.umzug.fragmente;

import androidx.fragment.app.DialogFragment;

public interface DialogFragmentInterface {

    interface OnDismissListener {
        void onDismiss(DialogFragment dialog);
    }

    interface OnCancelListener {
        void onCancel(DialogFragment dialog);
    }

}
