package de.ixnovo.kaidroid.umzug;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KaiDroidMethods {

    /**
     * Diese Methode erzeugt einen einfachen Dialog zur Ausgabe von Meldungen und Informationen
     * @param context Kontext
     * @param title Dialogtitel
     * @param message Dialogtext
     * @param showCancelButton wird nicht ausgewertet
     * @param timeToShow Wenn groesser 0, wird der Dialog nach dieser Zeit in Millisekunden geschlossen
     */
    public static void showMessage(Context context, String title, String message, boolean showCancelButton, int timeToShow) {
        // Posting to the main looper lets callers on any thread show the dialog, since it must be
        // built on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if ((title != null) && (!title.isEmpty())) {
                builder.setTitle(title);
            }
            if ((message != null) && (!message.isEmpty())) {
                builder.setMessage(message.trim());
            }
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // If showing fails, the error is only printed and no dialog appears.
            try {
                dialog.show();
                if (timeToShow > 0) {
                    // Runs inside the main-thread runnable, so this handler is bound to the main
                    // looper too.
                    new Handler().postDelayed(() -> {
                        dialog.dismiss();
                    }, timeToShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * A '+' lowercases the character after it and is dropped: "+A+B1" gives "ab1". A trailing '+'
     * is kept, and null input throws.
     */
    public static String convertCode39FullAscii(String input) {
        StringBuilder sb = new StringBuilder();
        char c1;
        char[] data = input.toCharArray();
        for (int i = 0; i < data.length; ) {
            c1 = data[i++];
            if (c1 == '+' && i < data.length) {
                c1 = Character.toLowerCase(data[i++]);
            }
            sb.append(c1);
        }
        return sb.toString();
    }
}
