/*
 * Copies a picked image into a file for a feedback reply; saveImageAsync starts an ImageSaveTask,
 * and that task's background step calls saveImage. saveImage decodes the image scaled down toward
 * the screen's longer side, passes the bitmap through a, writes it as JPEG at quality 80 to the
 * path the helper returns, and reports whether the save succeeded. decodeSampledBitmap reads the
 * stream twice, once for bounds and once for pixels, and returns null when the bounds can't be
 * read.
 */
package com.branevel.peiniang.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ImageSaver extends com.umeng.fb.e.e {

    @SuppressWarnings("unused")
    private static final String TAG = ImageSaver.class.getName();

    public ImageSaver() {
    }

    private static void recycleBitmap(final Bitmap bmp) {
        // Skips null and already recycled bitmaps, so the finally block can call it whatever
        // happened before.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public static void saveImageAsync(final Context context, final Uri uri,
            final String filename, final Handler h) {
        new ImageSaveTask(context, uri, filename, h).execute();
    }

    static boolean saveImage(final Context context, final Uri uri,
            final String filename) {
        boolean isSuccess = true;
        String path = com.umeng.fb.j.e.b(context, filename);
        File dest = new File(path);
        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            // Any exception from decoding, opening the file or compressing lands in the catch
            // below.
            bitmap = a(decodeSampledBitmap(context, uri));
            out = new FileOutputStream(dest);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            // Removes a partly written file, so a failed save leaves no partial image behind.
            dest.delete(); // Delete the file.
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // Frees the bitmap's pixel memory on the success path and the failure path alike.
            recycleBitmap(bitmap);

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Synchronized on the class, so only one decode runs at a time across threads.
     */
    private synchronized static Bitmap decodeSampledBitmap(
            final Context context, final Uri uri) throws IOException {
        Bitmap result = null;

        ContentResolver resolver = context.getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Ask decoder for size only
        BitmapFactory.decodeStream(in, null, options);
        // The bounds pass consumes the stream, so it is closed here and reopened below for the
        // real decode.
        in.close();
        // A size of -1 means the decoder could not read the header, so there is nothing to save.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        int maxSide = options.outWidth;
        if (options.outHeight > maxSide) {
            maxSide = options.outHeight;
        }
        int screenSize = getScreenMaxSide(context);
        int sampleSize = 1;
        if (maxSide > screenSize) {
            // Integer division: a 4000 by 3000 image on a screen whose longer side is 1920 gives
            // sampleSize 2, which roughly halves both sides. Images no larger than the screen keep
            // a sample size of 1.
            sampleSize = maxSide / screenSize;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = resolver.openInputStream(uri);
        result = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return result;
    }

    private static int getScreenMaxSide(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Takes the larger of height and width, so the result is the same in either orientation.
        int screenMaxSide = dm.heightPixels;
        if (dm.widthPixels > screenMaxSide) {
            screenMaxSide = dm.widthPixels;
        }
        return screenMaxSide;
    }
}
