/*
 * A TextView that, outside the layout editor, injects a TypefaceManager and applies the face
 * FontUtils picks for it.
 */
package customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import javax.inject.Inject;

import utils.FontUtils;
import utils.TypefaceManager;

import valviro.com.GuiaTvApp;

/**
 * A TextView with a Roboto face chosen from its text style: bold, italic or regular.
 */
public class FontTextView extends TextView {

    @Inject
    TypefaceManager typefaceManager;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor has no application graph to inject from.
        if (!isInEditMode()) {
            // Injection must come first, because setTypeface needs typefaceManager.
            GuiaTvApp.from(context).inject(this);
            setTypeface(FontUtils.getTypeface(typefaceManager, this));
        }
    }
}
