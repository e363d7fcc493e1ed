/*
 * A draggable floating view that docks on the left or right edge of its parent and slides partly
 * off that edge when idle. A drag moves it with the finger, clamped to the parent's bounds. On
 * release it glides to the side under the finger and tucks away three seconds later through
 * setAnimats(true). A tap while it sits exactly on an edge cancels pending tucks, reports the
 * tapped half to OnClickLitser and reschedules the tuck six seconds out. isview marks the right
 * side, isdown a lifted finger, and isMove a tucked state.
 */
package com.callevex.cross;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class BuoyView extends FrameLayout {

    private int lastX, lastY;
    private int parentWidth, parentHeight;
    private boolean isDrag;
    private Context context;
    private OnClickLitser onClickLitser;
    private ViewGroup parent;

    public BuoyView(Context context, OnClickLitser onClickLitser) {
        super(context);
        this.context = context;
        this.onClickLitser = onClickLitser;
        // Only a tap's ACTION_UP cancels this first tuck; a drag leaves it pending, and when it
        // fires it sets isview false and tucks toward the left.
        handler.postDelayed(timerun, 5000);
    }

    public boolean isview = false;
    private boolean isMove = false;

    /**
     * Shifts the drawing by a fraction of the parent's width, 3% in landscape and 6% in portrait,
     * so a 1080-pixel-wide portrait parent gives 64.8 px. Passing true moves from 0 outward past
     * the docked edge and holds there; passing false moves from that offset back to 0. As a view
     * animation it leaves getX and the touch area where they were.
     */
    public void setAnimats(boolean isfillAfter) {

        if (onClickLitser != null) {

            onClickLitser.onState(isfillAfter, isview);

        }

        // isMove records that the view is drawn tucked, so the next ACTION_DOWN slides it back out
        // first.
        if (isfillAfter) {
            isMove = true;
        } else {
            isMove = false;
        }

        float fromXDelta = 0, toXDelta = 0;
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            fromXDelta = 0.03f;
            toXDelta = 0.03f;
        } else {
            fromXDelta = 0.06f;
            toXDelta = 0.06f;
        }
        // The start offset for untucking is the tucked side: negative on the left, positive on the
        // right. Tucking always starts at 0.
        if (!isview) {
            if (!isfillAfter) {
                fromXDelta = -fromXDelta;
            } else {
                fromXDelta = 0;
            }
        } else {
            if (!isfillAfter) {
                fromXDelta = fromXDelta;
            } else {
                fromXDelta = 0;
            }
        }

        // Tucking ends past the docked side: negative on the left, and the positive value left
        // unchanged on the right. Untucking ends at 0.
        if (!isview) {
            if (isfillAfter) {

                toXDelta = -toXDelta;
            } else {
                toXDelta = 0;
            }
        } else {
            if (isfillAfter) {


            } else {
                toXDelta = 0;
            }
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(500);

        // Fill-after keeps the tucked offset once the 500 ms run ends; with false the view is
        // drawn back at its real position.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(isfillAfter);

        animationSet.addAnimation(translateAnimation);
        startAnimation(animationSet);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isdown = false;
    Handler handler = new Handler();
    Runnable timerun = new Runnable() {
        @Override
        public void run() {
            isview = false;
            isdown = true;

            setAnimats(true);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Masking removes the pointer-index bits, so multi-touch variants of these actions still
        // match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isdown = false;
                // A tucked view slides back out the moment it is pressed.
                if (isMove)
                    setAnimats(false);
                setPressed(true);
                isDrag = false;

                //  禁止父容器拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);

                //    记录触摸点坐标
                lastX = rawX;
                lastY = rawY;

                //    记录当前容器大小
                if (getParent() != null) {
                    // The parent's size is read again on every press, so clamping uses current
                    // bounds even after a layout change.
                    parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;

            case MotionEvent.ACTION_MOVE:

                isdown = false;
                //   判断下整个容器是否进行了初始化已经大小重测
                if (parentHeight <= .2 || parentWidth <= .2) {

                    // An unmeasured parent reports 0, and since the sizes are ints this test means
                    // zero or less; movement is then ignored and the gesture does not count as a
                    // drag.
                    isDrag = false;
                    break;
                }

                // 是否拖动的标志
                isDrag = true;
                //    计算偏移量
                int dx = rawX - lastX;
                int dy = rawY - lastY;

                // 计算移动距离
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                // A zero-distance move clears isDrag, so the last move event of a gesture decides
                // whether the release is handled as a drag or as a tap.
                if (distance == 0) {
                    isDrag = false;
                    break;
                }
                // Clamps x to 0..parentWidth-getWidth() and y to 0..parentHeight-getHeight(); with
                // a parent 1080 wide and a view 150 wide, an x of 1000 becomes 930.
                float x = getX() + dx;
                float y = getY() + dy;
                //检测是否到达边缘   左上右下
                x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                if (y < 0) {
                    y = 0;
                } else if (y + getHeight() > parentHeight) {
                    y = parentHeight - getHeight();
                }
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                Log.i("play_game_close", "isDrag=" + isDrag + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth);

                break;
            case MotionEvent.ACTION_UP:

                isdown = true;
                // A release after a drag, or away from an edge, glides to a side. Only a release
                // that is not a drag, with the view exactly on an edge, counts as a tap.
                if (!isNotDrag()) {
                    setPressed(false);
                    moveHide(rawX);
                } else {
                    handler.removeCallbacks(timerun);
                    handler.removeCallbacks(runnable);
                    if (onClickLitser != null) {
                        // The tap reports true when the raw x is at or past half the parent's
                        // width; with width 1080, any x of 540 or more counts as right.
                        onClickLitser.onClick(rawX >= parentWidth / 2 ? true : false);

                    }
                    myRunable(3000 * 2);
                }
                break;
        }
        //    如果是拖动事件就拦截，否则不拦截
        return !isNotDrag() || super.onTouchEvent(event);
    }

    /**
     * 未拖动且view位于父容器的左右边缘
     */
    private boolean isNotDrag() {
        // The edge test compares floats exactly, so it holds only once clamping or a finished
        // glide has put x at 0 or at parentWidth-getWidth().
        return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    /**
     * Picks the side from the finger's raw x, not from the view's position. The right branch moves
     * by the remaining distance with xBy, and the left animates x to 0. Both set isview at once,
     * before the glide finishes, and queue the tuck for 3 s later.
     */
    private void moveHide(int rawX) {
        //    在中间线右侧
        if (rawX >= parentWidth / 2) {
            animate().setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .xBy(parentWidth - getWidth() - getX())
                    .start();
            isview = true;
            myRunable(3000);
        }
        //   在中间线左侧
        else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(BuoyView.this, "x", new float[]{getX(), 0});
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
            isview = false;
            myRunable(3000);
        }
    }

    /**
     * Removing the callback first keeps at most one tuck pending; each call replaces the earlier
     * delay.
     */
    public void myRunable(long times) {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, times);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // isdown keeps the view from tucking while a finger is on it, because ACTION_DOWN and
            // ACTION_MOVE clear it and ACTION_UP sets it.
            if (isdown)
                setAnimats(true);
        }
    };

    /**
     * onClick receives the tapped half. onState receives the requested tuck state and the current
     * side before each slide starts.
     */
    public interface OnClickLitser {

        void onClick(boolean isright);

        void onState(boolean state, boolean right);
    }

}
