/*
 * Replaces the typeface of every TextView under a view with a Roboto face, chosen from the view's
 * tag or current style. setCustomFont recurses through ViewGroups and calls getTypeface for each
 * TextView. The TypefaceManager is created on the first call and reused afterwards.
 */
package utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the Roboto faces on the text views of a row. Faces come from one shared TypefaceManager,
 * whose cache keeps rebinding rows cheap.
 */
public class FontUtils {

    /**
     * Built from the AssetManager of the first call; assets passed in later calls are not used to
     * create it again.
     */
    private static TypefaceManager sTypefaceManager;

    /**
     * Walks the tree under root. A TextView tagged "bold" or styled bold gets the bold face,
     * an italic one the italic face, the rest the regular face.
     */
    public static void setCustomFont(View root, AssetManager assets) {
        if (sTypefaceManager == null)
            sTypefaceManager = new TypefaceManager(assets);

        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            textView.setTypeface(getTypeface(sTypefaceManager, textView));
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Views that are neither TextView nor ViewGroup are left unchanged.
            for (int i = 0; i < group.getChildCount(); i++) {
                setCustomFont(group.getChildAt(i), assets);
            }
        }
    }

    public static Typeface getTypeface(TypefaceManager typefaceManager, TextView textView) {
        Typeface current = textView.getTypeface();
        // The tag is checked first, so a view tagged bold but styled italic gets the bold face,
        // and a bold-italic style also gets bold.
        if ("bold".equals(textView.getTag()) || (current != null && current.isBold()))
            return typefaceManager.getRobotoBold();
        if (current != null && current.isItalic())
            return typefaceManager.getRobotoItalic();
        return typefaceManager.getRobotoRegular();
    }
}
