/*
 * Supplies Roboto typefaces. Light and bold use the platform's built-in families on Jelly Bean and
 * later, and bundled font files on older releases. The other styles always load from the
 * "fonts/roboto/" assets folder. Loaded asset fonts go into a three-entry LRU cache, so asking for
 * a fourth different file evicts the least recently used one, which is read from assets again on
 * its next request.
 */
package utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.util.LruCache;

public class TypefaceManager {

    private static final String ROBOTO_CONDENSED_NATIVE_FONT_FAMILY = "sans-serif-condensed";
    private static final String ROBOTO_LIGHT_NATIVE_FONT_FAMILY = "sans-serif-light";

    private static final String ROBOTO_ITALIC_FILENAME = "Roboto-LightItalic.ttf";
    private static final String ROBOTO_SLAB_FILENAME = "RobotoSlab-Regular.ttf";
    private static final String ROBOTO_BOLD_FILENAME = "Roboto-Bold.ttf";
    private static final String ROBOTO_LIGHT_FILENAME = "Roboto-Light.ttf";
    private static final String ROBOTO_REGULAR_FILENAME = "Roboto-Regular.ttf";
    private static final String ROBOTO_CONDENSED_LIGHT_FILENAME = "RobotoCondensed-Light.ttf";
    private static final String ROBOTO_MEDIUM_FILENAME = "Roboto-Medium.ttf";

    private final AssetManager mAssetManager;
    private final LruCache<String, Typeface> mCache;

    public TypefaceManager(AssetManager assetManager) {
        mAssetManager = assetManager;
        mCache = new LruCache<>(3);
    }

    public Typeface getRobotoLight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return Typeface.create(ROBOTO_LIGHT_NATIVE_FONT_FAMILY, Typeface.NORMAL);
        } else {
            return getTypeface(ROBOTO_LIGHT_FILENAME);
        }
    }

    /**
     * On Jelly Bean and later this returns the condensed family in bold, not the Roboto-Bold.ttf
     * asset.
     */
    public Typeface getRobotoBold() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return Typeface.create(ROBOTO_CONDENSED_NATIVE_FONT_FAMILY, Typeface.BOLD);
        } else {
            return getTypeface(ROBOTO_BOLD_FILENAME);
        }
    }

    public Typeface getRobotoCondensedLight() {
        return getTypeface(ROBOTO_CONDENSED_LIGHT_FILENAME);
    }

    public Typeface getRobotoRegular() {
        return getTypeface(ROBOTO_REGULAR_FILENAME);
    }

    public Typeface getRobotoMedium() {
        return getTypeface(ROBOTO_MEDIUM_FILENAME);
    }

    public Typeface getRobotoItalic() {
        return getTypeface(ROBOTO_ITALIC_FILENAME);
    }

    /**
     * Cache hits skip reading the asset; on a miss the font is created from the asset and stored
     * under its file name.
     */
    private Typeface getTypeface(String filename) {
        Typeface typeface = mCache.get(filename);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(mAssetManager, "fonts/roboto/" + filename);
            mCache.put(filename, typeface);
        }

        return typeface;
    }

}
