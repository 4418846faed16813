package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpInfoCopyListenerTest {

    /** A long press on an IP-info field puts its text on the clipboard. */
    @Test
    public void longPressCopiesTheFieldsText() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView ipField = new TextView(activity);
        ipField.setText("203.0.113.7");

        assertTrue(new IpInfoCopyListener(activity, activity, 1).onLongClick(ipField));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("203.0.113.7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("IP address", clipboard.getPrimaryClip().getDescription().getLabel().toString());
    }
}
