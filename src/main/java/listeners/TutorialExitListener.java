package listeners;

import android.content.Intent;
import android.view.View;

import com.lormeren.pinger.activity.HowToUseActivity;
import com.lormeren.pinger.activity.MainActivity;

/**
 * Click listener whose kind picks what it does: 4 ends the tutorial. It records that the app has
 * been opened, so the splash screen goes straight to the main screen next time, then opens it.
 */
public final class TutorialExitListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TutorialExitListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        HowToUseActivity activity = (HowToUseActivity) target;
        activity.appPrefs.edit().putBoolean("hasOpenedBefore", true).apply();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
