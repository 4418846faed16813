/*
 * Holds a button and a progress bar of one layout as final fields, assigned once in the
 * constructor after the base binding takes the root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

public abstract class SplashBinding extends androidx.databinding.ViewDataBinding {

    // UI
    public final AppCompatButton actionButton;
    public final ProgressBar progressBar;

    public SplashBinding(
            View v,
            AppCompatButton actionButton,
            ProgressBar progressBar
    ) {
        super(v);
        this.actionButton = actionButton;
        this.progressBar = progressBar;
    }
}
