// Stand-in (library internal carried by the first commit in TaskRunner, code 14; no job of its own): TypefaceCompat's factory.
package typefaces;

import android.content.Context;
import android.graphics.Typeface;

import emoji.FontResult;

public class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        return Typeface.defaultFromStyle(style);
    }
}
