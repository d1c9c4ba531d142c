/*
 * Clips every draw of an ImageView to a rounded rectangle covering the whole view, so the corners
 * of both the image and its padding area are cut off.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// ---------------------------------------------------------
//                    Rounded image view
// An ImageView whose image is drawn with rounded corners (used for user icons).
public class RoundedImageView extends ImageView {

    // Corner radius in dp.
    private static final float CORNER_RADIUS = 10;

    private final Path mClipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to pixels: on a screen of density 2.0, the 10 dp radius becomes 20 px.
        float radius = CORNER_RADIUS * getResources().getDisplayMetrics().density;
        mClipPath.reset();
        // Rebuilt on every draw from the current size, so a resize needs no extra step; only the
        // Path object is reused.
        mClipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(mClipPath);
        // The clip is set before the image draws, so everything ImageView paints stays inside the
        // rounded shape.
        super.onDraw(canvas);
    }
}
