/*
 * Robolectric test of AdsLoader.loadAds when no ad can be served. It builds an activity with a
 * status text, a native-template view and a banner container, calls the loader once, then checks
 * that both ad views are GONE and that the status holds the fixed no-ad message.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsLoaderTest {

    /** No ad comes in this build: the ad views are hidden and the status line says why. */
    @Test
    public void unfilledAdsHideTheirViewsAndShowTheAnswer() {
        // setup() takes the activity through create, start and resume, so the views are made with
        // a live activity context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView status = new TextView(activity);
        TemplateView nativeAd = new TemplateView(activity, null);
        RelativeLayout banner = new RelativeLayout(activity);

        // The assertions run right after this call, so the views must be hidden and the message
        // set synchronously.
        AdsLoader.loadAds(activity, status, nativeAd, banner, "pinger-native-main");

        assertEquals(View.GONE, nativeAd.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("No ad: ads are not part of this build", status.getText().toString());
    }
}
