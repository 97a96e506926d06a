/*
 * Animates the dots with a Runnable that reposts itself: show starts the chain, each run moves
 * activeDot on and invalidates so onDraw repaints, and detaching from the window ends it. The
 * running flag both stops a run already queued and keeps show from starting a second chain.
 */
package com.selvero.samiconnect.view.dotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The typing indicator: three dots, one after another drawn larger, stepping every 300 ms while
 * shown.
 */
public class DotsProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long STEP_MILLIS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot = 0;
    private boolean running = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running)
                return;
            // Cycles 0, 1, 2, 0, so the larger dot steps left to right and wraps.
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsProgressBar(Context context) {
        super(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the dots visible and starts stepping them.
     */
    public void show() {
        setVisibility(VISIBLE);
        // Without this check each extra show call would add another chain and the dots would step
        // faster.
        if (!running) {
            running = true;
            postDelayed(step, STEP_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / DOT_COUNT;
        // Each dot gets a third of the width, with a quarter of the smaller of cell width and
        // height as radius: 90 by 20 gives cells of 30, radius 5, and 6.5 for the active dot.
        float radius = Math.min(cellWidth, getHeight()) / 4;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == activeDot ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(cellWidth * i + cellWidth / 2, centerY, i == activeDot ? radius * 1.3f : radius, paint);
        }
    }
}
