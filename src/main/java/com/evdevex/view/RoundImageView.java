/*
 * Reads the shape type and corner radius from XML attributes once. CENTER_CROP is the default
 * unless the layout sets a scaleType. Every onDraw rebuilds a clip path, either a circle or a
 * rounded rectangle, and lets ImageView draw inside it.
 */
package com.evdevex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evdevex.juyan.R;

/**
 * ImageView drawn as a circle or as a rounded rectangle (attrs type and borderRadius). The shape is
 * made by clipping the canvas to a path before the image draws.
 */
public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    private static final int DEFAULT_BORDER_RADIUS_DP = 10;

    private int type = TYPE_CIRCLE;
    private int borderRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BORDER_RADIUS_DP, getResources().getDisplayMetrics());
        borderRadius = defRadius;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // The radius defaults to 10dp in pixels when the attribute is absent. Any type other
            // than TYPE_ROUND is drawn as a circle.
            borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, defRadius);
            type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
            a.recycle();
        }
        // A head picture should fill the shape; keep a scaleType the layout asked for
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "scaleType") == null) {
            // CENTER_CROP fills the whole view, so the clip shape never shows empty corners from a
            // letterboxed image.
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout there is no area to clip, so the image is drawn unclipped.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt on each draw because the view size can change between draws.
        clipPath.reset();
        if (type == TYPE_ROUND) {
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        } else {
            // The circle's diameter is the shorter side, centred in the view. In a view that is
            // not square, the ends of the longer side are cut off.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Saving and restoring the canvas limits the clip to the image drawn by ImageView.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
