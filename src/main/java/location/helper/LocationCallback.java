package location.helper;

import android.location.Location;

/**
 * A one-shot location request's answer: the fix, or why there is none.
 */
public interface LocationCallback {
    void onLocation(Location location);

    void onFailed(String msg);
}
