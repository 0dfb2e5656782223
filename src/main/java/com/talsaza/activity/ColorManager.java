/*
 * Reads the theme colour name saved in this app's private files directory and compares it with
 * Statics.lightTheme.
 */
package com.talsaza.activity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ColorManager {

    Context context;

    ColorManager(Context context) {
        this.context = context;
    }

    /**
     * Joins all lines with no separator; a missing or unreadable file yields whatever was read so
     * far, often an empty string.
     */
    public String readColor() {

        File fl = new File("/data/data/com.talsaza/files/color");
        BufferedReader buf;
        StringBuilder text = new StringBuilder();
        try {
            buf = new BufferedReader(new FileReader(fl));
            String line;
            while ((line = buf.readLine()) != null) {
                text.append(line);
            }
            buf.close();
        } catch (IOException ignored) {
        }
        return text.toString();
    }

    public boolean isColorMatch() {
        // True only on an exact match, so a stray space in the file makes it false.
        return readColor().equals(Statics.lightTheme);
    }

}
