// Stand-in for the rating-dialog library's preferences helper (obfuscated; not served).
package Z5;

import android.content.Context;
import android.content.SharedPreferences;

public final class b_2 {
    public static SharedPreferences o(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }
}
