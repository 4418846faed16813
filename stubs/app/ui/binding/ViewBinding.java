// Stand-in: the first commit's second name for ViewDataBinding; the members are in databinding.LayoutBinding.
package app.ui.binding;

import android.view.View;

import databinding.LayoutBinding;

public abstract class ViewBinding extends LayoutBinding {
    protected ViewBinding(View root) {
        super(root);
    }
}
