// Stand-in for the data-binding runtime's DataBinderMapper: maps a layout's root view to its binding.
package databinding;

import android.view.View;

import java.util.List;

public abstract class BindingMapper {
    public abstract LayoutBinding getBinding(View view, int layoutId);

    public abstract LayoutBinding getBindings(View[] views, int layoutId);

    public List collectDependencies() {
        return java.util.Collections.emptyList();
    }
}
