/*
 * Holds two public theme name strings, "light" and "dark".
 */
package com.talsaza.activity;

public class Statics {
    public static String lightTheme = "light";
    public static String darkTheme = "dark";
}
