/*
 * Static fields carry the current pick between activities. The key one is tempBitmap, which
 * ImageEditingActivity shows. The two helpers prepare a decoded photo: one scales it down and the
 * other rotates it by its EXIF orientation. Both return the very same bitmap object when nothing
 * needs to change.
 */
package com.ralvalin.photoposterframe.widgets.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The state of one pick, and the steps that make a picked photo ready for a frame.
 */
public class Utils {

    public static String imgSelectedFor;
    public static int Change_from_gallery;
    public static ArrayList<String> arrSelectedImageList = new ArrayList<>();
    public static Bitmap tempBitmap;

    /** The longest side, in pixels, that a photo keeps once compressed. */
    private static final int MAX_SIDE = 1024;

    /**
     * Scales a photo down in proportion to MAX_SIDE, so that it is safe to hold in memory; a
     * smaller one is returned as it is.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // A 2048 by 1024 photo gives a scale of 1024/2048 = 0.5 and becomes 1024 by 512. A 40 by
        // 20 photo gives 25.6, which is at least 1, so it comes back unchanged.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // Rounding keeps each side within half a pixel of the exact proportional size, and passing
        // true smooths the downscale.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file at path.
     */
    public static Bitmap rotateImage(Bitmap bitmap, String path) {
        int degrees;
        try {
            // A missing tag reads as ORIENTATION_NORMAL. That value, along with the flip and
            // transpose values, falls to the default branch and leaves the bitmap unrotated.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // A file that cannot be read also leaves the bitmap as it is.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 degrees swaps width and height, so a 40 by 20 bitmap becomes 20 by
        // 40.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
