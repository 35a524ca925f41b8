// Stand-in for FlycoRoundView (com.flyco.roundview): only what this app calls.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Draws its view's background as a rectangle with 4dp rounded corners: a fill colour (taken at first from a plain
 * android:background colour) and, once a stroke colour is set, a 1dp outline.
 */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor, strokeColor;

    public RoundViewDelegate(View view) {
        this.view = view;
        if (view.getBackground() instanceof ColorDrawable) backgroundColor = ((ColorDrawable) view.getBackground()).getColor();
        update();
    }

    public int getBackgroundColor() { return backgroundColor; }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        update();
    }

    public int getStrokeColor() { return strokeColor; }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        update();
    }

    private void update() {
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(4 * density);
        if (strokeColor != 0) shape.setStroke(Math.round(density), strokeColor);
        view.setBackground(shape);
    }
}
