/*
 * Turns inflated layout views into their generated binding objects. A static table maps the nine
 * activity layout resource ids to indices 1 through 9. getBinding looks up the index, checks that
 * the root view carries the matching "_0" layout tag, and then builds the binding. Layouts with
 * extra child views first collect those views with mapBindings, then wire them into the binding,
 * set its dirty flags and call requestRebind.
 */
package com.lormeren.pinger;

import databinding.BindingMapper;
import databinding.LayoutBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.MainBindingImpl;
import app.ui.binding.SettingsBindingImpl;
import app.ui.binding.IpInfoBindingImpl;
import app.ui.binding.SpeedTestResultBindingImpl;
import app.ui.binding.HowToUseBindingImpl;
import app.ui.binding.PingBindingImpl;
import app.ui.binding.SplashBindingImpl;
import app.ui.binding.TracerouteBindingImpl;
import app.ui.binding.SpeedTestBindingImpl;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends BindingMapper {
    /**
     * SparseIntArray returns 0 for a missing key, so the indices start at 1 and any layout id that
     * is not registered reads as 0.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        layoutIds.put(R.layout.activity_how_to_use, 1);
        layoutIds.put(R.layout.activity_ip_info, 2);
        layoutIds.put(R.layout.activity_main, 3);
        layoutIds.put(R.layout.activity_ping, 4);
        layoutIds.put(R.layout.activity_settings, 5);
        layoutIds.put(R.layout.activity_speed_test, 6);
        layoutIds.put(R.layout.activity_speedtest_result, 7);
        layoutIds.put(R.layout.activity_splash, 8);
        layoutIds.put(R.layout.activity_traceroute, 9);
    }

    @Override
    public final List collectDependencies() {
        // Returns one dependency, the mapper from the base adapters library.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final LayoutBinding getBinding(View view, int layoutId) {
        // A layout not in the table gives 0, skips the switch and ends at the final return null.
        int layoutIndex = layoutIds.get(layoutId);
        if (layoutIndex > 0) {
            Object tag = view.getTag();
            // An untagged root view throws before any layout is matched.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (layoutIndex) {
                case 1:
                    // Only the exact "_0" tag is accepted; any other tag throws
                    // IllegalArgumentException naming the layout and the tag received.
                    if ("layout/activity_how_to_use_0".equals(tag)) {
                        return new HowToUseBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_how_to_use is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_ip_info_0".equals(tag)) {
                        return new IpInfoBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ip_info is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_ping_0".equals(tag)) {
                        // mapBindings fills 13 slots, using viewIds to place each child. The
                        // constructor takes fixed slots: 0 is the root RelativeLayout, and 6, 7,
                        // 5, 10, 9, 2, 3, 11 and 12 are the child views.
                        Object[] pingViews = LayoutBinding.mapBindings(view, 13, PingBindingImpl.viewIds);
                        PingBindingImpl pingBinding = new PingBindingImpl(view, (TemplateView) pingViews[6], (RelativeLayout) pingViews[7], (TextView) pingViews[5], (AppCompatButton) pingViews[10], (TextInputEditText) pingViews[9], (ImageButton) pingViews[2], (ImageView) pingViews[3], (RelativeLayout) pingViews[0], (ScrollView) pingViews[11], (TextView) pingViews[12]);
                        // The flags are -1 while the views are wired up. They are then set to 1
                        // inside the binding's own lock, and only after that is requestRebind
                        // called.
                        pingBinding.mDirtyFlags = -1;
                        // The root's layout tag is cleared, and the binding is stored on the view
                        // under R.id.dataBinding in its place.
                        pingBinding.rootView.setTag(null);
                        view.setTag(R.id.dataBinding, pingBinding);
                        synchronized (pingBinding) {
                            pingBinding.mDirtyFlags = 1;
                        }
                        pingBinding.requestRebind();
                        return pingBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_ping is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_speed_test_0".equals(tag)) {
                        return new SpeedTestBindingImpl(view);
                    }
                    throw new IllegalArgumentException("The tag for activity_speed_test is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_speedtest_result_0".equals(tag)) {
                        // Thirteen slots are mapped here too. Slot 0 holds the ConstraintLayout
                        // root, and 2, 4 to 7 and 9 to 12 feed the constructor.
                        Object[] resultViews = LayoutBinding.mapBindings(view, 13, SpeedTestResultBindingImpl.viewIds);
                        SpeedTestResultBindingImpl resultBinding = new SpeedTestResultBindingImpl(view, (TemplateView) resultViews[10], (RelativeLayout) resultViews[11], (TextView) resultViews[9], (ImageButton) resultViews[2], (MaterialTextView) resultViews[6], (MaterialTextView) resultViews[5], (MaterialTextView) resultViews[4], (MaterialTextView) resultViews[7], (TextView) resultViews[12]);
                        resultBinding.mDirtyFlags = -1;
                        ((ConstraintLayout) resultViews[0]).setTag(null);
                        // Unlike ping and traceroute, this case clears the tag on the
                        // ConstraintLayout in slot 0 and stores the binding through
                        // setRootTag(view).
                        resultBinding.setRootTag(view);
                        synchronized (resultBinding) {
                            resultBinding.mDirtyFlags = 1;
                        }
                        resultBinding.requestRebind();
                        return resultBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_speedtest_result is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_splash_0".equals(tag)) {
                        // Splash maps only 5 slots and passes the button in slot 2 and the
                        // progress bar in slot 1. It finishes the same way as the result layout.
                        Object[] splashViews = LayoutBinding.mapBindings(view, 5, SplashBindingImpl.viewIds);
                        SplashBindingImpl splashBinding = new SplashBindingImpl(view, (AppCompatButton) splashViews[2], (ProgressBar) splashViews[1]);
                        splashBinding.mDirtyFlags = -1;
                        ((ConstraintLayout) splashViews[0]).setTag(null);
                        splashBinding.setRootTag(view);
                        synchronized (splashBinding) {
                            splashBinding.mDirtyFlags = 1;
                        }
                        splashBinding.requestRebind();
                        return splashBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                case 9:
                    if ("layout/activity_traceroute_0".equals(tag)) {
                        // Traceroute uses the same slot layout and the same finishing steps as
                        // ping.
                        Object[] tracerouteViews = LayoutBinding.mapBindings(view, 13, TracerouteBindingImpl.viewIds);
                        TracerouteBindingImpl tracerouteBinding = new TracerouteBindingImpl(view, (TemplateView) tracerouteViews[6], (RelativeLayout) tracerouteViews[7], (TextView) tracerouteViews[5], (AppCompatButton) tracerouteViews[10], (TextInputEditText) tracerouteViews[9], (ImageButton) tracerouteViews[2], (ImageView) tracerouteViews[3], (RelativeLayout) tracerouteViews[0], (ScrollView) tracerouteViews[11], (TextView) tracerouteViews[12]);
                        tracerouteBinding.mDirtyFlags = -1;
                        tracerouteBinding.rootView.setTag(null);
                        view.setTag(R.id.dataBinding, tracerouteBinding);
                        synchronized (tracerouteBinding) {
                            tracerouteBinding.mDirtyFlags = 1;
                        }
                        tracerouteBinding.requestRebind();
                        return tracerouteBinding;
                    }
                    throw new IllegalArgumentException("The tag for activity_traceroute is invalid. Received: " + tag);
            }
        }
        // Reached only for unregistered layout ids, since every registered index either returns a
        // binding or throws.
        return null;
    }

    @Override
    public final LayoutBinding getBindings(View[] views, int layoutId) {
        // No binding is built from an array of views. An empty array, an unregistered layout or a
        // tagged first view gives null, and only an untagged first view of a known layout throws.
        if (views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
