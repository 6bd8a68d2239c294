package mivorix.karnaweb.mivorix.CustomClass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Puts an asset font in place of one of Typeface's default faces, so that every view whose theme
 * or style asks for that face (the app theme asks for serif) draws with the app's font.
 */
public class TypefaceUtil {

    private static final String TAG = "TypefaceUtil";

    /**
     * defaultFontField is the name of Typeface's static field ("SERIF", "SANS_SERIF", ...), and
     * assetFontName a file under assets/font/. It never throws: when the font or the field cannot
     * be had, the default face stays and the reason is logged. The family map entry of the same
     * name ("serif") is replaced too, for views that ask for the family by name.
     */
    public static void overrideFont(Context context, String defaultFontField, String assetFontName) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/" + assetFontName);
        } catch (Throwable e) {
            Log.e(TAG, "Can not load font/" + assetFontName, e);
            return;
        }
        try {
            Field field = Typeface.class.getDeclaredField(defaultFontField);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Throwable e) {
            Log.e(TAG, "Can not replace Typeface." + defaultFontField, e);
        }
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fontMap = (Map<String, Typeface>) field.get(null);
            fontMap.put(defaultFontField.toLowerCase(Locale.ROOT).replace('_', '-'), typeface);
        } catch (Throwable e) {
            Log.e(TAG, "Can not replace the " + defaultFontField + " family", e);
        }
    }
}
