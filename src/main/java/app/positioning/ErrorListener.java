package app.positioning;

/**
 * Where the UPnP probe reports its errors (code 300) and, for a test stage, its counters.
 */
public interface ErrorListener {
    void onError(int code, String message);
}
