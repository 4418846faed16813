// Stand-in for the rating-dialog library's RateDialogFragment (not served): shows the texts of its
// DialogOptions, and a button's answer is stored where the launch conditions read it.
package com.suddenh4x.ratingdialog.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.suddenh4x.ratingdialog.preferences.PreferenceUtil;

/**
 * Shows a plain three-button dialog with no star rating, and never reads the threshold w in this
 * stub, unlike the library, whose rating dialog opens with stars.
 */
public class RateDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogOptions options = (DialogOptions) requireArguments().getSerializable("DialogOptions");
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
        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(requireContext()).edit();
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
