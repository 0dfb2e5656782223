/*
 * Picks a power-of-two sample size from the bounds already read into options, so the decoded image
 * stays at least the requested size on both sides.
 */
package com.talsaza.utils;

import android.graphics.BitmapFactory;

public class Tools {

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // E.g. 4000x3000 for 500x500: the halves 2000x1500 let the factor go 1, 2, 4. Then
            // 1500/4 = 375 is not above 500, so the loop stops at 4, giving 1000x750.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
