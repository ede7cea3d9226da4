/*
 * Static helpers for the Android client: alert dialogs, data item byte conversion, spinner lookup
 * and selection, barcode text, version and device info, and file names. showMessage passes title,
 * message and wait time as arguments to AlertDialogFragment on the main thread. The version,
 * Android ID and file name lookups read KaiDroidGlobals.context, which must be assigned before
 * they are called.
 */
package de.ixnovo.kaidroid;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import de.ixnovo.Basics.B2ByteBuffer;
import de.ixnovo.Basics.B2Convert;
import de.ixnovo.Basics.B2Protocol;
import de.ixnovo.DataItems.B2DataItem;
import de.ixnovo.Kai.formatter.AlphaNumericPattern10;
import de.ixnovo.Kai.formatter.InvNumFormatterFactory;
import de.ixnovo.Kai.pojo.Buchungskreis;
import de.ixnovo.kaidroid.adapters.DefaultSpiAdapter;

public class KaiDroidMethods {

    public static void showMessage(FragmentActivity activity, Throwable e) {
        // The throwable goes through B2Protocol.error and that result's message is shown. The
        // title is empty and the wait time is 0, so the dialog does not close by itself.
        showMessage(activity, "", B2Protocol.getInstance().error(e).getMessage(), true, 0);
    }
    public static void showMessage(FragmentActivity activity, String title, String message, boolean error, int waitTime) {
        // Posting to the main looper lets this be called from any thread, since fragments must be
        // shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle args = new Bundle();
            args.putString(AlertDialogFragment.ARG_TITLE, title);
            args.putString(AlertDialogFragment.ARG_MESSAGE, message);
            args.putInt(AlertDialogFragment.ARG_WAITTIME, waitTime);

            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setArguments(args);
            // The TAG is what AlertDialogFragment searches for when its wait time expires.
            dialog.show(activity.getSupportFragmentManager(), AlertDialogFragment.TAG);
        });
    }

    public static void initInvNumFormatter(Buchungskreis buchungskreis) {
        InvNumFormatterFactory.getInstance().setFormatter(AlphaNumericPattern10.class.getName());
    }

    public static <T extends B2DataItem> T createDataItemFromByteArray(byte[] b) {
        // Null or empty input yields null. Otherwise the bytes are copied into a buffer of exactly
        // that length and deserialized.
        if(b==null || b.length==0) return null;
        B2ByteBuffer bb = new B2ByteBuffer(b.length);
        bb.add(b);
        // The cast is unchecked, so a caller that asks for the wrong T gets a ClassCastException
        // where the result is assigned.
        return (T) B2DataItem.createFromBuf(bb);
    }

    /**
     * Mirrors createDataItemFromByteArray: null gives null, a B2DataItem writes itself into a
     * fresh buffer, and any other type throws a RuntimeException.
     */
    public static byte[] writeDataItemToByteArray(Object o) {
        if(o instanceof B2DataItem) {
            B2DataItem b = (B2DataItem) o;
            B2ByteBuffer bb = new B2ByteBuffer();
            b.schreibDich(bb);
            return bb.buf;
        }
        else if(o!=null) throw new RuntimeException("writeDataItemToByteArray: Klasse "+o.getClass()+" wird nicht unterstützt");
        return null;
    }

    /**
     * Spinner innerhalb eines Containers finden.
     */
    public static Spinner findSpinner(View parent, int id, int containerId) {
        // The container is found first and the spinner is found inside it, so the same spinner id
        // can be used in several containers.
        return getSpinner(id, parent.findViewById(containerId));
    }

    @SuppressWarnings("unused")
    public static Spinner findSpinner(Activity activity, int id, int containerId) {
        return getSpinner(id, activity.findViewById(containerId));
    }

    private static Spinner getSpinner(int id, ViewGroup container) {
        return container.findViewById(id);
    }

    public static <T> T selectItem(Spinner spinner, T value) {
        DefaultSpiAdapter adapter = (DefaultSpiAdapter) spinner.getAdapter();
        int index = adapter.getPosition(value);
        // An unknown value falls back to the first entry, or to -1 when the adapter is empty.
        if(index < 0) {
            index = adapter.getCount()==0 ? -1 : 0;
        }
        spinner.setSelection(index);
        // The item actually selected is returned, which may differ from the value passed in and is
        // null when nothing could be selected.
        return (T)spinner.getSelectedItem();
    }

    public static String convertCode39FullAscii(String value) {
        StringBuilder s = new StringBuilder();
        char[] chars = value.toCharArray();
        for(int iter=0; iter<chars.length; iter++) {
            char c = chars[iter];
            // A '+' followed by a character becomes that character in lower case, and a trailing
            // '+' is kept. For example, "+A+BC+" gives "abC+".
            if(c=='+' && iter+1<chars.length) {
                iter ++;
                c = Character.toLowerCase(chars[iter]);
            }
            s.append(c);
        }
        return s.toString();
    }

    /**
     * Versionsname ausgeben.
     */
    public static String getVersion() {
        try {
            return KaiDroidGlobals.context.getPackageManager().getPackageInfo(KaiDroidGlobals.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the exception message is returned in place of a version
            // name.
            return e.getMessage();
        }
    }

    /**
     * Versionscode mit vorangestelltem "r" ausgeben.
     */
    public static String getRevision() {
        try {
            PackageInfo packageInfo = KaiDroidGlobals.context.getPackageManager().getPackageInfo(KaiDroidGlobals.context.getPackageName(), 0);
            // From API 28 the long version code is used, and older devices fall back to the int
            // field. For example, code 42 gives "r42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return "r" + packageInfo.getLongVersionCode();
            } else {
                return "r" + packageInfo.versionCode;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            return e.getMessage();
        }
    }

    /**
     * Eindeutige Android ID.
     * @return Die ANDROID_ID in Viererzeichenketten.
     */
    public static String getAndroidId() {
        String deviceId = android.provider.Settings.Secure.getString(
                KaiDroidGlobals.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The padded id is cut into upper-cased groups of four joined by '-'. For example,
        // "0123456789abcdef" gives "0123-4567-89AB-CDEF". A length that is not a multiple of four
        // leaves a shorter last group.
        deviceId = B2Convert.fillLeft(deviceId, 16, '0');
        StringBuilder result = new StringBuilder(20);
        while (!deviceId.isEmpty()) {
            int len = Math.min(4, deviceId.length());
            result.append(deviceId.substring(0, len).toUpperCase());
            result.append("-");
            deviceId = deviceId.substring(len);
        }
        // This removes the trailing '-' left by the loop, and an empty id stays empty.
        if(result.length()>0) result.deleteCharAt(result.length()-1);
        return result.toString();
    }

    public static String getFileName(Uri uri) {
        String result = null;
        // Only content Uris are queried for their display name. The Uri must have a scheme,
        // because getScheme() is dereferenced directly.
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = KaiDroidGlobals.context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if(columnIndex!=-1) result = cursor.getString(columnIndex);
                }
            }
        }
        // Without a display name, the last path segment is used. For example,
        // "/storage/pics/img.jpg" gives "img.jpg".
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) result = result.substring(cut + 1);
        }
        return result;
    }
}
