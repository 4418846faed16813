/*
 * Copies the long-pressed view's text to the clipboard under a label chosen by kind. A short toast
 * then confirms the copy, naming the same label.
 */
package app.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long press on an IP-info field copies its text: kind 0 the location, 1 the IP address, 2 the
 * provider.
 */
public final class IpInfoCopyListener implements View.OnLongClickListener {
    public final Activity activity;
    public final Context context;
    public final int kind;

    public IpInfoCopyListener(Activity activity, Context context, int kind) {
        this.activity = activity;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Any kind other than 0 or 1 gets the Provider label, so kind 5 copies under Provider.
        String label = kind == 0 ? "Location" : kind == 1 ? "IP address" : "Provider";
        // The view must be a TextView, or this cast throws ClassCastException.
        CharSequence text = ((TextView) view).getText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, label + " copied", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
