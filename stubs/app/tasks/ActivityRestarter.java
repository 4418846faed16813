// Stand-in (library internal carried by the first commit in TaskRunner, code 0; no job of its own): ActivityRecreator's
// reflective handles. Code 0 reaches them only below API 28; the ones not found stay null, and then
// code 0 recreates the plain way.
package app.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ActivityRestarter {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = field("mToken");
    public static final Field mainThreadField = field("mMainThread");
    public static Method relaunchMethod;
    public static Method stopActivityMethod;
    public static Method legacyStopActivityMethod;

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }
}
