/*
 * A red, rounded TextView badge placed over the top-right corner of a target view. The constructor
 * rewraps the target: a new FrameLayout takes the target's slot and layout params in its parent,
 * and holds the target filling it, with the badge drawn on top. show() and hide() only toggle
 * visibility.
 */
package library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

// ---------------------------------------------------------
//                    Badge on a view
// A small count shown at the top right of a target view. The target is wrapped in a
// FrameLayout that takes its place in its parent; the badge starts hidden.
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        // Text size is in sp, while the padding and corner radius below are raw pixels, so they
        // look smaller on dense screens.
        setTextSize(12);
        setPadding(8, 0, 8, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(20);
        setBackground(background);
        setVisibility(View.GONE);

        // The target must already have a parent; with none, indexOfChild below throws
        // NullPointerException.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        // The index is read before the removal, so the container lands at the target's old
        // position among its siblings.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        // Reusing the target's layout params keeps the container sized and placed as the target
        // was; the target then fills the container.
        parent.addView(container, index, target.getLayoutParams());
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added last, so it draws over the target.
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
