// Thin adapter: AppCompatDelegate.setDefaultNightMode under the first commit's name.
package app.pinger.actionmode;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightMode {
    public static void setDefaultNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
