// Stand-in (AppCompat internals carried by the first commit): only the members its callers use.
package mode;

import android.content.Context;
import android.view.MenuInflater;

public final class ModeMenuInflater extends MenuInflater {
    public ModeMenuInflater(Context context) {
        super(context);
    }
}
