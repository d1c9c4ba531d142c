/*
 * Turns touch events on an ImageView into a matrix that pans with one finger and scales about the
 * midpoint of two fingers. The same matrix goes to the touched view and to a second background
 * view. Each gesture starts from a snapshot (mSavedMatrix), and each move rebuilds the matrix from
 * that snapshot plus the total offset or spacing ratio, so successive moves never compound. The
 * touched view must be an ImageView, and the matrix only shows on views with ScaleType.MATRIX.
 */
package com.zalratix.BonRack.Closet.Edit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

// ---------------------------------------------------------
//                    Pan and pinch-zoom
// One finger drags, two fingers zoom the touched ImageView (ScaleType.MATRIX) through its image
// matrix. The background view given at construction follows the same matrix.
public class MulitPointTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // Fingers closer than this (px) give no reliable zoom.
    private static final float MIN_SPACING = 10f;

    private ImageView mBackgroundView;
    private Matrix mMatrix = new Matrix();
    private Matrix mSavedMatrix = new Matrix();
    /**
     * NONE, DRAG or ZOOM; it picks what ACTION_MOVE does.
     */
    private int mMode = NONE;
    private PointF mStart = new PointF();
    private PointF mMid = new PointF();
    /**
     * The finger spacing when the pinch began, used as the divisor of the zoom ratio.
     */
    private float mOldSpacing = 1f;

    public MulitPointTouchListener(ImageView backgroundView) {
        mBackgroundView = backgroundView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the view's matrix, which a new bitmap (rotation) leaves as it is.
                mMatrix.set(view.getImageMatrix());
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Below MIN_SPACING the mode stays DRAG, so a too-close pinch keeps panning with
                // the first finger.
                mOldSpacing = Spacing(event);
                if (mOldSpacing > MIN_SPACING) {
                    mSavedMatrix.set(mMatrix);
                    mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; a finger left on screen moves nothing
                // until a new ACTION_DOWN or a second finger arrives.
                mMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    // The offset is taken from the touch-down point, not from the last event: a
                    // finger moved 30 px right and then 10 px left ends 20 px right of the start.
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                } else if (mMode == ZOOM && Spacing(event) > MIN_SPACING) {
                    // Example: fingers 100 px apart at pointer down and 150 px apart now give a
                    // scale of 1.5 around mMid, and pinching to 50 px gives 0.5. The spacing check
                    // keeps the ratio from collapsing toward 0 when the fingers meet.
                    float scale = Spacing(event) / mOldSpacing;
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postScale(scale, scale, mMid.x, mMid.y);
                }
                break;
        }
        // Runs for every event, including ones that changed nothing, so the background always ends
        // with the same matrix as the touched view.
        view.setImageMatrix(mMatrix);
        mBackgroundView.setImageMatrix(mMatrix);
        // Consuming every event keeps the later MOVE and UP events coming to this listener.
        return true;
    }

    // Distance between the first two fingers.
    private float Spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
