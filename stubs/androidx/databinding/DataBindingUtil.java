// Stand-in for the data-binding runtime's DataBindingUtil.setContentView: sets the layout and binds its root
// through the merged mapper.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

import databinding.BindingMapper;
import databinding.LayoutBinding;

public class DataBindingUtil {
    private static final BindingMapper sMapper = new DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends LayoutBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return (T) sMapper.getBinding(content.getChildAt(0), layoutId);
    }
}
