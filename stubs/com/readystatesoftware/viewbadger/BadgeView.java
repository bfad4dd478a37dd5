/*
 * Stand-in for the unserved library android-viewbadger (com.readystatesoftware.viewbadger.BadgeView),
 * only the members this app calls: a small TextView badge drawn over a corner of its target view.
 * On the first show() the target is wrapped in a FrameLayout put at the target's index with the
 * target's layout params (the target keeps its id); later badges on the same target join that
 * frame. Text and background come from the inherited TextView setters or setBadgeBackgroundColor.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;

    /**
     * The library wraps the target in its frame already in the constructor; this one waits for the
     * first show().
     */
    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(View.GONE);
    }

    public void show() {
        attach();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            requestLayout();
        }
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        setBackgroundDrawable(shape);
    }

    /**
     * Any position but bottom-right gives top-right here; the library also places badges at the
     * left corners and the center.
     */
    private int gravity() {
        return badgePosition == POSITION_BOTTOM_RIGHT ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.RIGHT | Gravity.TOP;
    }

    /** Puts this badge in the frame around the target, making that frame the first time. */
    private void attach() {
        if (getParent() != null || target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        FrameLayout frame;
        if (parent instanceof BadgeFrame) {
            frame = (BadgeFrame) parent;
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            frame = new BadgeFrame(getContext());
            group.addView(frame, index, lp);
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            return;
        }
        frame.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity()));
    }

    /** The frame this class puts around a target, so the badges of one target share it. */
    private static class BadgeFrame extends FrameLayout {
        BadgeFrame(Context context) {
            super(context);
        }
    }
}
