// Stand-in for the rating-dialog library's dialog fragment (obfuscated; not served): shows the texts of its
// DialogOptions, and a button's answer is stored where the launch conditions read it.
package H4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class j extends DialogFragment implements DialogInterface.OnClickListener {

    public final void J(Bundle arguments) {
        setArguments(arguments);
    }

    public final void M(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        h_2 options = (h_2) requireArguments().getSerializable("DialogOptions");
        return new AlertDialog.Builder(requireContext())
                .setTitle(options.v.w)
                .setMessage(options.z.w)
                .setPositiveButton(options.x.w, this)
                .setNegativeButton(options.y.w, this)
                .setNeutralButton(options.B.w, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = Z5.b_2.o(requireContext()).edit();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            editor.putBoolean("dialog_agreed", true);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            editor.putBoolean("dialog_do_not_show_again", true);
        } else {
            editor.putBoolean("dialog_show_later", true);
            editor.putLong("timestamp", System.currentTimeMillis());
            editor.putInt("launch_times", 0);
        }
        editor.apply();
    }
}
