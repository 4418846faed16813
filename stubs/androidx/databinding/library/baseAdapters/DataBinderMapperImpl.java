// Stand-in for databinding-adapters' mapper: the library has no layouts of its own.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import databinding.BindingMapper;
import databinding.LayoutBinding;

public class DataBinderMapperImpl extends BindingMapper {
    @Override
    public LayoutBinding getBinding(View view, int layoutId) {
        return null;
    }

    @Override
    public LayoutBinding getBindings(View[] views, int layoutId) {
        return null;
    }
}
