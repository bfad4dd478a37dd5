/*
 * An ImageButton that reports a checked state as state_checked in its drawable state; a stateful
 * drawable such as TintingBitmapDrawable can then follow it. setChecked and toggle change the
 * state, while a click alone leaves it as it is.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * An ImageButton with a checked state, exposed as state_checked so a stateful drawable can change
 * with it. A click does not toggle it: callers set the state themselves.
 */
public class CheckableImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change, so repeated calls with the same
        // value cost nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot for state_checked; without it, mergeDrawableStates would have no
        // room in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked)
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }
}
