/*
 * Checks the generated data binding classes for the app's nine screen layouts inside a Robolectric
 * activity. bind creates a plain AppCompatActivity, takes it through setup, and inflates a layout
 * through DataBindingUtil.setContentView, which returns the binding the app's mapper chose. The
 * first test pairs each layout with its expected base class by array index. The second checks that
 * views of the same type are assigned to fields by their ids.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lormeren.pinger.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    private static ViewDataBinding bind(int layoutId) {
        // setup drives the activity through its startup lifecycle, so it has a window that the
        // layout can be set into.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return DataBindingUtil.setContentView(activity, layoutId);
    }

    /** Each screen's layout maps, through the app's mapper, to its binding with every view field filled. */
    @Test
    public void everyScreenLayoutBindsAllItsViews() throws Exception {
        // The layouts and bases arrays are matched by index, so both must keep the same order and
        // length.
        int[] layouts = {R.layout.activity_how_to_use, R.layout.activity_ip_info, R.layout.activity_main,
                R.layout.activity_ping, R.layout.activity_settings, R.layout.activity_speed_test,
                R.layout.activity_speedtest_result, R.layout.activity_splash, R.layout.activity_traceroute};
        Class<?>[] bases = {HowToUseBinding.class, IpInfoBinding.class, MainBinding.class, PingBinding.class,
                SettingsBinding.class, SpeedTestBinding.class, SpeedTestResultBinding.class,
                SplashBinding.class, TracerouteBinding.class};
        for (int i = 0; i < layouts.length; i++) {
            ViewDataBinding binding = bind(layouts[i]);
            // The binding returned is a generated subclass of the base, so its superclass is
            // compared to show the mapper picked the right binding for this layout.
            assertSame(bases[i], binding.getClass().getSuperclass());
            // The root view carries its binding as a tag under R.id.dataBinding, which is how the
            // binding is found again from the view.
            assertSame(binding, binding.rootView.getTag(R.id.dataBinding));
            // Only fields declared on the base class are checked, and only public ones of a View
            // type; the message names the field that was left null.
            for (Field field : bases[i].getDeclaredFields()) {
                if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    assertNotNull(bases[i].getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
    }

    /** Views of one type are told apart by id: the speed screen's connection lines land by meaning. */
    @Test
    public void speedScreenMapsSameTypedViewsById() {
        // The cast throws ClassCastException if the mapper returns a different binding for this
        // layout.
        SpeedTestBinding binding = (SpeedTestBinding) bind(R.layout.activity_speed_test);
        assertEquals(R.id.tv_ip, binding.ipText.getId());
        assertEquals(R.id.tv_isp_speed, binding.ispText.getId());
        assertEquals(R.id.tv_city_speed, binding.cityText.getId());
        assertEquals(R.id.tv_as, binding.asText.getId());
        assertEquals(R.id.tv_start, binding.pbLoading.getId());
        assertEquals(R.id.mtv_ping, binding.tvPing.getId());
        assertEquals(R.id.mtv_download, binding.tvDownload.getId());
    }
}
