/*
 * Checks the IP info screen against an IpInfoServer on a loopback HttpServer, whose URL is stored
 * under ipInfoUrl before each activity is built. The screen fetches off the main thread and hands
 * its answer back through the main looper, so the tests wait with awaitAnswer until a chosen
 * field's text changes. They then check the nine fields and the long-press copy of the IP, and
 * check that a failing or unreachable service clears the fields on refresh.
 */
package com.lormeren.pinger.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.IpInfoServer;

@RunWith(RobolectricTestRunner.class)
public class IpInfoActivityTest {
    private HttpServer http;
    private IpInfoServer service;

    @Before
    public void startService() throws Exception {
        // Port 0 picks a free loopback port, and the stored URL uses the port actually bound;
        // commit writes synchronously, so the activity built afterwards reads the new URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service = IpInfoServer.start(http);
        http.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putString("ipInfoUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/json/").commit();
    }

    @After
    public void stopService() {
        // stop(0) closes the server without waiting for open exchanges; the refresh test calls it
        // partway through to make the service unreachable.
        http.stop(0);
    }

    /** Idles the main looper until the fetch thread has handed its answer to the screen. */
    private static void awaitAnswer(TextView field, String before) throws InterruptedException {
        // Runs up to 100 rounds of 50 ms, about 5 s, and stops as soon as the text differs from
        // before; a timeout does not fail here, but the asserts that follow do.
        for (int i = 0; i < 100 && field.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen fills its nine fields from the service's answer for this device's address. */
    @Test
    public void showsTheServicesAnswerAndCopiesTheIpOnLongPress() throws Exception {
        IpInfoActivity activity = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        awaitAnswer(activity.binding.ipText, "");

        assertEquals("127.0.0.1", activity.binding.ipText.getText().toString());
        assertEquals("Loopback (This machine)", activity.binding.ispText.getText().toString());
        assertEquals("0.0, 0.0", activity.binding.locationText.getText().toString());
        assertEquals("Local network (ZZ)", activity.binding.countryText.getText().toString());
        assertEquals("Loopback (LO)", activity.binding.regionText.getText().toString());
        assertEquals("localhost", activity.binding.cityText.getText().toString());
        assertEquals("00000", activity.binding.zipText.getText().toString());
        assertEquals("UTC", activity.binding.timezoneText.getText().toString());
        assertEquals("AS0 Loopback", activity.binding.asnText.getText().toString());

        // A long press on the IP puts it on the clipboard as the first clip item and shows a
        // toast.
        activity.binding.ipText.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("127.0.0.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("IP address copied", ShadowToast.getTextOfLatestToast());
    }

    /** A "fail" answer, and then a service that is gone, clear the fields on refresh and say so. */
    @Test
    public void refreshClearsTheFieldsWhenTheServiceFailsOrIsGone() throws Exception {
        IpInfoActivity activity = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        awaitAnswer(activity.binding.cityText, "");

        // Emptying the records makes the next answer for this address a failure, so the refresh
        // must clear what the first answer filled in.
        service.records.clear();
        activity.binding.btnRefresh.performClick();
        awaitAnswer(activity.binding.cityText, "localhost");
        assertEquals("", activity.binding.ipText.getText().toString());
        assertEquals("", activity.binding.cityText.getText().toString());
        assertEquals("Failed to load data. Check your internet connection.", ShadowToast.getTextOfLatestToast());

        stopService();
        // The fields are already empty here, so a marker text is set to let the wait notice when
        // the refresh clears it.
        activity.binding.cityText.setText("stale");
        activity.binding.btnRefresh.performClick();
        awaitAnswer(activity.binding.cityText, "stale");
        assertEquals("", activity.binding.cityText.getText().toString());
    }
}
