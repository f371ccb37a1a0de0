/*
 * Keeps one Matrix that maps the drawable into the padded content area, and hands it to the
 * ImageView after every edit. fitImage rebuilds that matrix whenever the picture or the view size
 * changes, and this also resets the zoom to 1. Every touch event goes first to a
 * ScaleGestureDetector, whose callback scales the matrix around the pinch focus. Single-pointer
 * moves then translate the matrix, but only while the zoom is above 1. Both paths end in
 * fixTranslation, and a release counts as a click only if the pointer stayed inside the touch slop
 * and no pinch began.
 */
package com.evdevex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView whose picture can be pinched between setMinZoom and setMaxZoom (relative to the
 * picture fitted into the view) and dragged when it is larger than the view. A tap that neither
 * moves nor pinches still reaches the click listener.
 */
public class ImageViewZoom extends ImageView {
    /**
     * This view owns the matrix and edits it in place. setImageMatrix is called after each edit so
     * that ImageView picks up the new mapping.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Scratch rectangle that fixTranslation reuses, so a drag does not allocate on every move
     * event.
     */
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private float maxZoom = 3.0f;
    private float minZoom = 1.0f;
    /** current zoom relative to the fitted picture */
    private float currentZoom = 1.0f;
    /**
     * Previous position of the active pointer. Each drag step translates the matrix by the
     * distance from this point.
     */
    private float lastX, lastY;
    /**
     * Where the gesture started. It is only compared against touchSlop to decide whether the
     * gesture moved.
     */
    private float downX, downY;
    /**
     * -1 means that no gesture is in progress.
     */
    private int activePointer = -1;
    /**
     * Both flags are reset on ACTION_DOWN and read on ACTION_UP to decide whether the release is a
     * click.
     */
    private boolean moved;
    private boolean scaled;
    private int touchSlop;

    public ImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With MATRIX, ImageView draws the drawable through imageMatrix; any other scale type
        // would ignore the matrix.
        super.setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Marks the gesture as a pinch, so the release will not click even if the fingers
                // barely moved.
                scaled = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example with maxZoom 3: currentZoom 2.5 and a scale factor of 1.5 give 3.75.
                // That is clamped to 3.0, so the factor actually applied is 3.0 / 2.5 = 1.2.
                float target = currentZoom * detector.getScaleFactor();
                target = Math.max(minZoom, Math.min(maxZoom, target));
                float factor = target / currentZoom;
                // At a limit the clamped target equals currentZoom, the factor is 1, and the
                // matrix is left untouched.
                if (factor != 1f) {
                    currentZoom = target;
                    imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    fixTranslation();
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
        setClickable(true);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Fits the whole picture centred into the view and resets the zoom. */
    private void fitImage() {
        if (imageMatrix == null) {
            // called from ImageView's constructor before this class's fields exist
            return;
        }
        Drawable d = getDrawable();
        // Size of the content area without padding. Before layout it is 0 or less, and the picture
        // is then drawn with the identity matrix.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Zoom is measured relative to the fitted matrix, so rebuilding the fit brings it back to
        // 1.
        currentZoom = 1.0f;
        imageMatrix.reset();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Example: a 1000x500 area and a 400x400 picture give min(2.5, 1.25) = 1.25. The picture
        // becomes 500x500, and the translation centres it at (250, 0).
        float scale = Math.min((float) vw / dw, (float) vh / dh);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        setImageMatrix(imageMatrix);
    }

    /** Centres the picture on an axis where it is smaller than the view, else keeps edges in. */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The picture's intrinsic rectangle is mapped through the current matrix to find where it
        // lies on screen.
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0, dy = 0;
        // Example: a picture 600 wide in a 1000 area with left at -50 gives dx = 200 - (-50) =
        // 250. Its left edge moves to 200, which centres it.
        if (bounds.width() <= vw) {
            dx = (vw - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < vw) {
            dx = vw - bounds.right;
        }
        // The vertical axis follows the same rules as the horizontal one, on its own.
        if (bounds.height() <= vh) {
            dy = (vh - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < vh) {
            dy = vh - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is already current when the
        // ACTION_MOVE branch runs.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                scaled = false;
                // On ACTION_DOWN only one pointer exists, at index 0, and that pointer is tracked
                // from now on.
                activePointer = event.getPointerId(0);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                // a zoomed picture keeps the drag; at normal size a ViewPager parent may page
                if (currentZoom > 1.0f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (getParent() != null) {
                    // A second finger means a pinch, so the parent is kept from intercepting at
                    // any zoom level.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // If the tracked pointer is no longer in the event, tracking falls back to the
                // pointer at index 0.
                int index = event.findPointerIndex(activePointer);
                if (index < 0) {
                    index = 0;
                    activePointer = event.getPointerId(0);
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Once the pointer passes the slop, moved stays true until the next ACTION_DOWN,
                // even if the pointer comes back.
                if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                // Moves are ignored during a pinch and whenever currentZoom is 1 or less, so that
                // a picture which fits the view does not drag.
                if (!scaleDetector.isInProgress() && currentZoom > 1.0f) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    fixTranslation();
                    setImageMatrix(imageMatrix);
                }
                // These are updated even when nothing is dragged, so a drag that follows a pinch
                // starts from the current position instead of jumping.
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointer) {
                    // The pointer that lifts is at index 0 or some other index. Tracking passes to
                    // index 1 or 0, which is always a different pointer that is still down.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointer = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (!moved && !scaled) {
                    performClick();
                }
                activePointer = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
