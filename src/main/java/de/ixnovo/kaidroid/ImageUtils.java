/*
 * Turns an image Uri into a JPEG byte array under a byte limit. decodeSampledBitmapToByteArray
 * reads the image bounds, decodes a downsampled bitmap and passes it through fixOrientation, which
 * takes its angle from getExifRotation. It then compresses the bitmap in a loop. Each bitmap that
 * gets replaced along the way is recycled, so a bitmap handed to fixOrientation must not be used
 * again once a different one comes back.
 */
package de.ixnovo.kaidroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Stellt anhand der Exif-Daten den ursprünglichen Aufnahmewinkel wieder her, indem
     * das Bitmap entsprechend einer Matrix rotiert und geklont wird.
     */
    public static Bitmap fixOrientation(Context context, Uri uri, Bitmap bitmap) {
        if (bitmap == null) return null;
        int rotationDegrees = getExifRotation(context, uri);
        // With no rotation the same instance is returned unchanged.
        if (rotationDegrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return its input, so the original is recycled only when a new bitmap
        // was made.
        if (rotatedBitmap != bitmap) bitmap.recycle();
        return rotatedBitmap;
    }

    private static int getExifRotation(Context context, Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            if (inputStream == null) return 0;
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle. Flipped or transposed orientations
            // and a missing tag give 0, and read errors are printed and also give 0, so the image
            // is simply left as it is.
            return switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90 -> 90;
                case ExifInterface.ORIENTATION_ROTATE_180 -> 180;
                case ExifInterface.ORIENTATION_ROTATE_270 -> 270;
                default -> 0;
            };
        } catch (IOException e) { e.printStackTrace(); }
        return 0;
    }

    public static byte[] decodeSampledBitmapToByteArray(Context context, Uri uri, long maxFileSize) throws IOException {
        // first Decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        }

        // Bounds of zero or less mean the stream could not be decoded as an image, and null is
        // returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        // Berechnung der Zielgröße
        int sampleSize = 1, inWidth = options.outWidth, inHeight = options.outHeight;

        // The loop looks one halving ahead. For example, maxFileSize 500000 gives a budget of
        // 6000000: for a 4000x3000 image, 2000*1500*4 = 12000000 is too much, so sampleSize
        // becomes 2, and 1000*750*4 = 3000000 then fits. The decoded bitmap can therefore be up to
        // about four times the budget.
        long maxBitmapMemory = maxFileSize * 12;
        while ((long) (inWidth / 2) * (inHeight / 2) * 4 > maxBitmapMemory) {
            sampleSize *= 2;
            inWidth /= 2;
            inHeight /= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap resultBitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            resultBitmap = BitmapFactory.decodeStream(inputStream, null, options);
        }
        if (resultBitmap == null) return null;
        resultBitmap = fixOrientation(context, uri, resultBitmap);

        // Iterative Kompression
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 95;
        do {
            baos.reset();
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality first drops by 5 per pass, from 95 down to 50. Only when output at 50 or
            // below is still too big does the bitmap shrink by 5% per side.
            if (baos.size() > (maxFileSize) && quality <= 50) {
                // Resize erst ab Qualität 50
                int nwidth = (int) (resultBitmap.getWidth() * 0.95);
                int nheight = (int) (resultBitmap.getHeight() * 0.95);
                // The method stops shrinking before a side would reach 150 pixels, and then
                // returns the last output even if it is larger than maxFileSize.
                if (nwidth <= 150 || nheight <= 150) break;
                Bitmap resized = Bitmap.createScaledBitmap(resultBitmap, nwidth, nheight, true);
                if (resultBitmap != resized) resultBitmap.recycle();
                resultBitmap = resized;
                // The smaller bitmap starts over at quality 85. The last output was still too big,
                // so the loop condition continues.
                quality = 85;
            } else quality -= 5;
        } while (baos.size() > (maxFileSize) && quality > 10);

        // The last working bitmap is freed, and only the JPEG bytes leave the method.
        resultBitmap.recycle();
        return baos.toByteArray();
    }
}
