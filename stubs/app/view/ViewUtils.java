// Stand-in for ViewCompat's view tags (library internals carried by the first commit): only the members its callers use.
package app.view;

import java.util.WeakHashMap;

public final class ViewUtils {
    public static final WeakHashMap viewTags = new WeakHashMap();
}
