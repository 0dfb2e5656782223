/*
 * Stand-in for the MaterialLockView library, which no registry here serves: a 3x3 pattern view
 * with only the members that the app calls. Cells are numbered 1 to 9, row by row, and the
 * simple pattern names the touched cells in order, for example "1235".
 */
package com.amnix.materiallockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialLockView extends View {

    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /** onPatternStart when a pattern starts, onPatternDetected when the finger lifts. */
    public abstract static class OnPatternListener {
        public void onPatternStart() {
        }

        public void onPatternDetected(List<Cell> pattern, String simplePattern) {
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final StringBuilder simplePattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Adds the cell under (x, y) when the point is near its centre and it is not in yet. */
    private void touch(float x, float y) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int column = (int) (x / w), row = (int) (y / h);
        if (column < 0 || column > 2 || row < 0 || row > 2
                || Math.hypot(x - (column + 0.5f) * w, y - (row + 0.5f) * h) > Math.min(w, h) / 3) {
            return;
        }
        String name = String.valueOf(row * 3 + column + 1);
        if (simplePattern.indexOf(name) < 0) {
            pattern.add(new Cell(row, column));
            simplePattern.append(name);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                simplePattern.setLength(0);
                if (listener != null) {
                    listener.onPatternStart();
                }
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                touch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !pattern.isEmpty()) {
                    listener.onPatternDetected(new ArrayList<Cell>(pattern), simplePattern.toString());
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        for (int i = 0; i < 9; i++) {
            boolean chosen = simplePattern.indexOf(String.valueOf(i + 1)) >= 0;
            paint.setColor(chosen ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * w, (i / 3 + 0.5f) * h, Math.min(w, h) / 6, paint);
        }
    }
}
