/*
 * Callback that a TCP or UDP test thread calls once it finishes.
 */
package app.speedtest;

public interface TestListener {
    void onTestFinished(boolean forced);
}
