// Stand-in for the merged mapper the data-binding compiler writes per app: the app's mapper and its
// dependencies, asked in turn.
package androidx.databinding;

import android.view.View;

import databinding.BindingMapper;
import databinding.LayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends BindingMapper {
    private final List<BindingMapper> mappers = new ArrayList<>();

    public DataBinderMapperImpl() {
        addMapper(new com.lormeren.pinger.DataBinderMapperImpl());
    }

    /**
     * Unlike the library's merged mapper, which skips a mapper class already added, this stub adds
     * a dependency again each time it is listed.
     */
    private void addMapper(BindingMapper mapper) {
        mappers.add(mapper);
        for (Object dependency : mapper.collectDependencies()) {
            addMapper((BindingMapper) dependency);
        }
    }

    @Override
    public LayoutBinding getBinding(View view, int layoutId) {
        for (BindingMapper mapper : mappers) {
            LayoutBinding binding = mapper.getBinding(view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public LayoutBinding getBindings(View[] views, int layoutId) {
        for (BindingMapper mapper : mappers) {
            LayoutBinding binding = mapper.getBindings(views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
