// Thin adapter: AppCompatActivity under its obfuscated name; the members are in BaseActivity.
package app.pinger.actionmode;

public class g_2 extends BaseActivity {
}
