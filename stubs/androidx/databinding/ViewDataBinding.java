// Stand-in for the data-binding runtime's ViewDataBinding, as the generated bindings extend it; the members
// they call are in databinding.LayoutBinding.
package androidx.databinding;

import android.view.View;

import app.ui.binding.ViewBinding;

public abstract class ViewDataBinding extends ViewBinding {
    public ViewDataBinding(View root) {
        super(root);
    }

    public abstract boolean hasPendingBindings();
}
