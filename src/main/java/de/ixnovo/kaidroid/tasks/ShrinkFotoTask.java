/*
 * Shrinks a photo given by a Uri into a byte array on a background thread, through ImageUtils. It
 * uses the same shared-instance and reset pattern as the other tasks, and failures come back as
 * error results.
 */
package de.ixnovo.kaidroid.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import de.ixnovo.kaidroid.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Aufgabe zum Verkleinern des Fotos
 */

public class ShrinkFotoTask extends KaiDroidAsyncTask<Object, Void, KaiDroidAsyncTaskResult<byte []>> {
    private static ShrinkFotoTask instance;

    public static synchronized ShrinkFotoTask getInstance() {
        if(instance == null) {
            instance = new ShrinkFotoTask();
        }
        return instance;
    }

    private ShrinkFotoTask() {}

    private byte[] convertBitmapToByteArray(Bitmap bitmap) throws IOException {
        // The buffer starts at 1.5 times the bitmap's byte count; for example, 1000×1000 pixels at
        // 4 bytes each give an initial capacity of 6,000,000 bytes. JPEG quality 100 is used.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream((int) (1.5d * bitmap.getByteCount()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return out.toByteArray();
        }
    }

    /**
     * Der asynchrone Teil.
     */
    @Override
    protected KaiDroidAsyncTaskResult<byte []> doInBackground(Object... p) {
        try {
            // The params must be a Context, a Uri and a Long, in that order. The Long is
            // multiplied by 1024 before being passed on, so 500 becomes 512000. A wrong type or a
            // missing element throws, and the catch returns that as an error result.
            byte[] target = ImageUtils.decodeSampledBitmapToByteArray((Context)p[0],(Uri)p[1],(Long)p[2]*1024L);
            return new KaiDroidAsyncTaskResult<byte []>(target);
        } catch (Exception e) {
            return new KaiDroidAsyncTaskResult<byte []>(e);
        }
    }

    @Override
    protected synchronized void reset() {
        instance = null;
    }
}
