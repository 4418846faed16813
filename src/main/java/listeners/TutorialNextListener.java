package listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.lormeren.pinger.activity.HowToUseActivity;

import tutorial.TutorialAdapter;

/**
 * The tutorial's next button: shows the next page, and on the last page ends the tutorial as its
 * exit button does.
 */
public final class TutorialNextListener implements View.OnClickListener {
    public final HowToUseActivity activity;
    public final TutorialAdapter adapter;

    public TutorialNextListener(HowToUseActivity activity, TutorialAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ViewPager2 pager = activity.binding.vpHtu;
        int next = pager.getCurrentItem() + 1;
        if (next < adapter.getItemCount()) {
            pager.setCurrentItem(next);
        } else {
            new TutorialExitListener(4, activity).onClick(view);
        }
    }
}
