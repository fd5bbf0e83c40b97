/*
 * Builds rectangular GradientDrawable backgrounds with a linear gradient, using either one corner
 * radius or per-corner radii.
 */
package app.sdk.core;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {
    public static Drawable createGradient(int[] colors, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // A single color becomes a solid fill through setColor, while two or more are set as the
        // gradient stops.
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setColors(colors);
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createGradientRadii(int[] colors, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        } else {
            drawable.setColors(colors);
        }
        // setCornerRadii takes eight values, an x and a y radius for each corner, starting at
        // top-left and going clockwise.
        drawable.setCornerRadii(radii);
        return drawable;
    }

}
