/*
 * Turns each settings row's numeric action into a direct effect or an intent. Action 0 reuses
 * MainClickListener.toggleNightMode and refreshes the theme label. Actions 1 to 4 each build one
 * view or send-to intent. Any other value closes the screen. All four intents go through a single
 * startActivity call, guarded so that a device with no matching app shows a toast instead of
 * crashing.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.lormeren.pinger.activity.SettingsActivity;

/**
 * The settings screen's rows: 0 toggles the theme; 1 more apps, 2 privacy policy, 3 rate the app
 * and 4 feedback open the store, the browser or the mail app; any other value goes back.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int action;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        // Built on every click, although only action 2 reads it.
        String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent intent;
        switch (action) {
            case 0:
                activity.updateThemeLabel(MainClickListener.toggleNightMode(activity.sharedPreferences, activity.editor));
                return;
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Lormeren"));
                break;
            case 2:
                // The store page carries the app's privacy policy.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storePage));
                break;
            case 3:
                // The market: scheme asks an installed store app to open the page. With no store
                // app installed, startActivity throws and the catch below handles it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                break;
            case 4:
                // ACTION_SENDTO with a bare mailto: URI offers only e-mail apps. No recipient is
                // filled in, only the subject.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Pinger feedback");
                break;
            default:
                activity.finish();
                return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
