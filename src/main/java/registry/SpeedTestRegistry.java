package registry;

import app.positioning.SpeedTestHolder;

import net.dalvetix.SpeedTest;

/**
 * The speed test that runs now and the screen callback each new test reports to.
 */
public final class SpeedTestRegistry {
    public static SpeedTest currentTest;
    public static SpeedTestHolder listener;
}
