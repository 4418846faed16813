// Stand-in for the rating-dialog library's PreferenceUtil (not served).
package com.suddenh4x.ratingdialog.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("awesome_app_rate", Context.MODE_PRIVATE);
    }
}
