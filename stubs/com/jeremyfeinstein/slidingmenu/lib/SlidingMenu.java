// Stand-in for the SlidingMenu library, which no registry serves: a small working sliding menu.
// attachToActivity puts the activity's content above a frame that holds the menu; showing the
// menu slides the content aside, showing the content slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    /**
     * Stored but never read in this stub, whereas the SlidingMenu library uses the touch mode to
     * decide whether swiping the content opens the menu.
     */
    private int touchModeAbove;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        this.behind = new FrameLayout(context);
        this.above = new FrameLayout(context);
        this.behind.setVisibility(View.GONE);
        addView(this.behind, new LayoutParams(-1, -1));
        addView(this.above, new LayoutParams(-1, -1));
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            this.above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(-1, -1));
    }

    public void setMenu(int layoutRes) {
        this.behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this.behind, true);
    }

    public void showMenu() {
        this.menuShowing = true;
        this.behind.setVisibility(View.VISIBLE);
        this.above.setTranslationX(getWidth() - this.behindOffset);
    }

    public void showContent() {
        this.menuShowing = false;
        this.above.setTranslationX(0);
        this.behind.setVisibility(View.GONE);
    }

    public void toggle() {
        if (this.menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return this.menuShowing;
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
    }

    public void setTouchModeAbove(int mode) {
        this.touchModeAbove = mode;
    }

    /**
     * These three do nothing in this stub, while the library draws the shadow and fades the menu.
     */
    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }
}
