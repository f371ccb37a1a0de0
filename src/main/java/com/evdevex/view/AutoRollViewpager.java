/*
 * Lets a ViewPager turn its pages on its own and report a tap. start runs a worker thread that
 * sleeps for speed milliseconds, then posts a step of 1 or -1 to a main-looper Handler, which
 * moves the current item. stop, onpause and onresume steer that loop through shared volatile
 * fields. onTouchEvent decides whether the parent may take a drag and whether a press counts as a
 * click.
 */
package com.evdevex.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoRollViewpager extends ViewPager {
    PointF downP = new PointF();
    PointF curP = new PointF();

    private volatile boolean isrun = false;
    private volatile boolean paused = false;
    private volatile Thread thread;
    private int direction = 1;
    private ViewPagerItemListener itemListener;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
    public void setItemListener(ViewPagerItemListener listener){
        this.itemListener = listener;
    }
    public interface ViewPagerItemListener{
        public void OnClick();
    }

    public AutoRollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AutoRollViewpager(Context context) {
        super(context);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curP.x = ev.getX();
        curP.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下时候的坐标
            // 切记不可用 downP = curP ，这样在改变curP的时候，downP也会改变
            downP.x = ev.getX();
            downP.y = ev.getY();
            // 此句代码是为了通知他的父ViewPager现在进行的是本控件的操作，不要对我的操作进行干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveY = ev.getY();
            float moveX = ev.getX();
            // Mostly horizontal drags stay here and mostly vertical ones go to the parent: dx 30
            // with dy 10 keeps the parent out.
            if(Math.abs(moveX - downP.x) > Math.abs(moveY - downP.y))
            {
                getParent().requestDisallowInterceptTouchEvent(true);
            }else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        // Only an ACTION_UP at exactly the down point counts as a click; moving even one pixel
        // leaves the gesture to normal paging.
        if (ev.getAction() == MotionEvent.ACTION_UP
                && (downP.x == curP.x && downP.y == curP.y)) {
            if(itemListener!=null) {
                itemListener.OnClick();
            }
            return true;
        }


        return super.onTouchEvent(ev);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the step, so a message with what 1 on item 2 selects item 3.
            setCurrentItem(getCurrentItem() + msg.what);
        };
    };

    public void start(final int speed) {
        isrun = true;
        // While a worker exists, a second start only sets isrun again, and its speed is ignored.
        if (thread == null) {
            thread = new Thread() {
                public void run() {
                    // A worker left over from before stop() ends even when start() has set isrun again.
                    while (isrun && thread == this) {
                        SystemClock.sleep(speed);
                        if (paused) {
                            continue;
                        }
                        // reverse the scroll direction at either end
                        if (getCurrentItem() == 0
                                || getCurrentItem() == getAdapter().getCount() - 1) {
                            direction = -direction;
                        }
                        handler.sendEmptyMessage(direction);
                    }
                };
            };
            thread.start();
        }
    }

    public void stop() {
        // Clearing thread lets the next start build a new worker and makes the old one exit after
        // its current sleep.
        isrun = false;
        thread = null;
    }

    public void onpause() {
        // The worker keeps sleeping but posts no step until onresume.
        if (thread != null)
            paused = true;
    }

    public void onresume() {
        paused = false;
    }

}
