/*
 * Attaches a long-click listener that shows a view's contentDescription as a short toast placed at
 * the view's position on screen.
 */
package utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Long-pressing a view shows its contentDescription in a toast just below it. Normal clicks are
 * left to the view's own listener.
 */
public class CheatSheet {

    public static void setup(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence text = v.getContentDescription();
                if (TextUtils.isEmpty(text))
                    return false;

                int[] pos = new int[2];
                v.getLocationOnScreen(pos);
                Toast toast = Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT);
                // Top-left gravity with x and y + height puts the toast's corner at the view's
                // bottom-left; for example, a view at (40, 300) with height 48 gets its toast at
                // (40, 348).
                toast.setGravity(Gravity.TOP | Gravity.LEFT, pos[0], pos[1] + v.getHeight());
                toast.show();
                return true;
            }
        });
    }
}
