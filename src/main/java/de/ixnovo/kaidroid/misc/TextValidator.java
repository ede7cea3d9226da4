/*
 * Checks a TextView's text when the view loses focus. It parses the text into a B2DataElementItem
 * and writes the item's normalized external form back. A failure in parsing or formatting goes to
 * onError, which later refocuses the field and shows the reported error as a toast.
 */
package de.ixnovo.kaidroid.misc;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import de.ixnovo.Basics.B2Protocol;
import de.ixnovo.DataItems.B2DataElementItem;

public class TextValidator implements View.OnFocusChangeListener
{
    private final B2DataElementItem validator;

    public TextValidator(@NonNull B2DataElementItem validator)
    {
        this.validator = validator;
    }

    public void validate(View view, @NonNull B2DataElementItem validator)
    {
        try {
            if (view instanceof TextView) {
                final TextView tv = (TextView) view;
                // If parsing throws, setText is skipped and the text stays as typed.
                validator.fromExternalString(tv.getText().toString());
                tv.setText(validator.toExternalString().trim());
            }
        }
        catch(Exception e) {
            onError(view, e);
        }
    }

    public void onError(View view, @NonNull Exception e)
    {
        // The handler posts to this thread's looper, so refocusing and the toast run after the
        // current focus-change callback has returned.
        new Handler().post(() -> {
            view.requestFocus();
            Throwable ex = B2Protocol.getInstance().error(e);
            Toast.makeText(view.getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (!hasFocus) validate(view, validator);
    }
}
