// Stand-in: DataBindingUtil.setContentView under its obfuscated name; hands on to it.
package a0;

import android.app.Activity;

import androidx.databinding.DataBindingUtil;

public final class b_2 {
    public static d_2 a(Activity activity, int layoutId) {
        return DataBindingUtil.setContentView(activity, layoutId);
    }
}
