/*
 * Stand-in for the MaterialProgressBar library, which no registry here serves: a plain
 * ProgressBar for the app list's layout.
 */
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
