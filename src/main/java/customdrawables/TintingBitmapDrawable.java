/*
 * A BitmapDrawable that recolours itself. Its colour filter uses SRC_IN, which keeps the bitmap's
 * alpha and paints every visible pixel in the tint colour. When the host view's drawable state
 * changes, onStateChange looks up the colour for that state and resets the filter only when it
 * differs. createFromStateList first turns any drawable resource into a bitmap, so vector or shape
 * resources can be tinted as well.
 */
package customdrawables;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A bitmap tinted with the colour its state list gives for the current drawable state, e.g.
 * another colour when its CheckableImageButton is checked.
 */
public class TintingBitmapDrawable extends BitmapDrawable {

    private final ColorStateList tint;
    private int currentColor;

    public TintingBitmapDrawable(Resources res, Bitmap bitmap, ColorStateList tint) {
        super(res, bitmap);
        this.tint = tint;
        // The default colour applies until the first state change.
        currentColor = tint.getDefaultColor();
        setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * colorResId is a colour resource id (a plain colour or a selector), not a colour.
     */
    public static Drawable createFromStateList(Resources res, int drawableResId, int colorResId) {
        Drawable drawable = res.getDrawable(drawableResId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // At least 1 pixel, so createBitmap never gets a zero or negative size. A drawable
            // with no intrinsic size reports -1 and becomes 1 by 1.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return new TintingBitmapDrawable(res, bitmap, res.getColorStateList(colorResId));
    }

    @Override
    public boolean isStateful() {
        // Must be true, or the view would never pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = tint.getColorForState(state, tint.getDefaultColor());
        // Returning false tells the view nothing changed, so no redraw is requested.
        if (color == currentColor)
            return false;
        currentColor = color;
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return true;
    }
}
