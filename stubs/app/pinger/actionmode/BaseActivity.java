// Thin adapter: AppCompat's AppCompatActivity under the first commit's name, with
// getSupportFragmentManager() under the first commit's name, t().
package app.pinger.actionmode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class BaseActivity extends AppCompatActivity {
    public final FragmentManager t() {
        return getSupportFragmentManager();
    }
}
