/*
 * Writes a bitmap to a file in the given format, creating missing parent directories; a null
 * bitmap writes nothing and creates no file.
 */
package com.talsaza.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

    public static void saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format)
            throws IOException {
        if (bitmap == null) {
            return;
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 matters only for lossy formats.
            bitmap.compress(format, 100, fos);
            fos.flush();
        }
    }
}
