// Stand-in: the first commit's second name for DataBindingUtil.setContentView; hands on to it.
package app.ui.binding;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

public final class ViewBinder {
    public static ViewBinding inflate(Activity activity, int layoutId) {
        return DataBindingUtil.setContentView(activity, layoutId);
    }
}
