/*
 * Custom view that draws a vertical wheel of adapter items and turns touches into a current index.
 * onMeasure and onDraw derive every size from TEXT_SIZE through the item height and three paints.
 * Touch handling keeps a pixel offset that doScroll converts into whole-item moves, and settle
 * snaps the wheel to an item when the finger lifts. Every change of the index goes through
 * changeCurrentItem, which wraps or rejects out-of-range indexes and notifies the listeners;
 * setAdapter alone resets the index silently.
 */
package com.evdevex.dialog.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel showing five items of a WheelAdapter with the current one in a highlighted
 * band. A vertical drag moves the wheel item by item and settles on the nearest item when the
 * finger lifts; a tap on an item above or below the band moves to it. Changing listeners hear every
 * change of the current item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR = Color.parseColor("#888888");
    private static final int CURRENT_TEXT_COLOR = Color.parseColor("#222222");
    private static final int BAND_COLOR = Color.parseColor("#F2F2F2");
    private static final int LINE_COLOR = Color.parseColor("#CCCCCC");

    /** Text size in pixels; callers may assign it before the wheel is shown. */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private String label;

    /**
     * Listeners hear changes made by touch and by setCurrentItem alike.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();

    /** pixels the items are shifted from their rest position while dragging */
    private float scrollingOffset = 0;
    /**
     * downY is where the gesture began and decides when the drag threshold is crossed; lastTouchY
     * is the previous point and gives the per-move delta.
     */
    private float lastTouchY, downY;
    private boolean isDragging = false;
    /**
     * Movement below this distance counts as a tap, not a drag.
     */
    private int touchSlop;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 18sp is the default size; WheelMain may later overwrite it based on screen height.
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemPaint.setColor(TEXT_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(CURRENT_TEXT_COLOR);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setFakeBoldText(true);
        labelPaint.setColor(CURRENT_TEXT_COLOR);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        bandPaint.setColor(BAND_COLOR);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** Sets the items and goes back to the first one, without notifying listeners. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Index 0 is set directly rather than through changeCurrentItem, so listeners are not
        // told.
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /** Text drawn to the right of the current item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item; out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     * Changing listeners hear the old and new index when it differs.
     */
    public void setCurrentItem(int index) {
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps in both directions, e.g. −1 with 12 items gives ((−1 % 12) + 12) % 12 = 11,
            // and 12 gives 0.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners are called on a copy, so a listener that adds another listener does not
            // disturb the loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Each row is 1.8 text heights, e.g. 50 px text gives a 90 px row; the floor of 1 keeps
        // divisions by the item height from being by zero.
        return Math.max(1, TEXT_SIZE * 9 / 5);
    }

    private void updatePaints() {
        itemPaint.setTextSize(TEXT_SIZE * 0.85f);
        currentPaint.setTextSize(TEXT_SIZE);
        labelPaint.setTextSize(TEXT_SIZE * 0.7f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updatePaints();
        int width = 0;
        int count = getItemsCount();
        // Small lists are measured item by item. Larger ones use the width of "0" times the
        // adapter's longest length, which avoids measuring every string.
        if (count <= 200) {
            for (int i = 0; i < count; i++) {
                String text = adapter.getItem(i);
                if (text != null) {
                    width = Math.max(width, (int) Math.ceil(currentPaint.measureText(text)));
                }
            }
        } else {
            width = (int) Math.ceil(currentPaint.measureText("0") * adapter.getMaximumLength());
        }
        if (label != null) {
            // The label is counted twice because the item text stays centered: the label's width
            // on the right is mirrored by empty space on the left.
            width += (int) Math.ceil(labelPaint.measureText(label)) * 2 + TEXT_SIZE / 2;
        }
        width += TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        width = Math.max(width, getSuggestedMinimumWidth());
        // Tall enough for exactly five rows plus padding.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePaints();
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        // The middle of the padded area; the band and the selected item sit on it.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawRect(0, bandTop, getWidth(), bandBottom, bandPaint);
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Draws three rows on each side, one more than the two visible, so the row sliding in
        // during a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!isCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // scrollingOffset moves all rows together while dragging; positive values shift them
            // down.
            float y = centerY + i * itemHeight + scrollingOffset;
            // The row whose center is within half a row of the band gets the bold current paint,
            // which makes it visibly switch as it passes the middle.
            boolean inBand = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = inBand ? currentPaint : itemPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's visual middle at y rather
            // than its baseline.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, centerX, baseline, paint);
            if (inBand && label != null) {
                // The label starts just right of the drawn text, a sixth of the text size away, so
                // it follows the text width.
                float labelX = centerX + paint.measureText(text) / 2f + TEXT_SIZE / 6f;
                Paint.FontMetrics lfm = labelPaint.getFontMetrics();
                canvas.drawText(label, labelX, y - (lfm.ascent + lfm.descent) / 2f, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches fall through to the default handling, which also keeps doScroll
        // from ever wrapping by a count of zero.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastTouchY = y;
                isDragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once a vertical drag
                    // starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                    // Restarting from the current point keeps the slop distance already moved from
                    // jumping the wheel when the drag begins.
                    lastTouchY = y;
                }
                if (isDragging) {
                    doScroll(y - lastTouchY);
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    settle();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap is rounded to whole rows from the center, e.g. 2.2 rows below moves
                    // two items forward and 0.4 rows away does nothing.
                    int steps = Math.round((y - centerY) / getItemHeight());
                    if (steps != 0) {
                        setCurrentItem(currentItem + steps);
                    }
                }
                break;
            default:
                break;
        }
        // Always consuming the gesture lets the view receive the move and up events that follow
        // the down.
        return true;
    }

    /** Shifts the items by delta pixels, changing the current item for each whole item passed. */
    private void doScroll(float delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // Casting to int truncates toward zero, so only whole rows passed count, e.g. offset 200
        // with 90 px rows is 2 rows, and −200 is −2.
        int passed = (int) (scrollingOffset / itemHeight);
        // Dragging down (positive offset) brings earlier items into the band, so the index goes
        // down.
        int pos = currentItem - passed;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - (count - 1);
            pos = count - 1;
        }
        // What is left after the counted rows; for the wheel's middle it stays under one row in
        // size, e.g. 200 − 2 × 90 = 20.
        float rest = scrollingOffset - passed * itemHeight;
        if (!isCyclic) {
            // at either end the wheel gives only half an item before stopping
            if (pos == 0 && rest > 0) {
                rest = Math.min(rest, itemHeight / 2f);
            }
            if (pos == count - 1 && rest < 0) {
                rest = Math.max(rest, -itemHeight / 2f);
            }
        }
        // The offset is reduced to the leftover before the index changes, so the rows redraw at
        // the same spot on screen around the new current item.
        scrollingOffset = rest;
        changeCurrentItem(pos);
        invalidate();
    }

    /** Snaps to the item nearest the band once the finger lifts. */
    private void settle() {
        int itemHeight = getItemHeight();
        int target = currentItem;
        // More than half a row of leftover offset means the neighbor is closer to the band, so the
        // wheel moves one item toward it; at a non-cyclic end the offset is capped at half a row,
        // so the end item stays.
        if (scrollingOffset > itemHeight / 2f) {
            target = currentItem - 1;
        } else if (scrollingOffset < -itemHeight / 2f) {
            target = currentItem + 1;
        }
        // Cleared before the index changes so the redraw triggered by a listener shows the rows at
        // rest.
        scrollingOffset = 0;
        changeCurrentItem(target);
        invalidate();
    }
}
