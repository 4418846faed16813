/*
 * Read access to a finished test's host, pacing, samples and ping results.
 */
package app.speedtest;

import model.PacketSample;

import java.util.TreeMap;

public interface TestSource {
    String getHost();
    Integer getSleepMs();
    TreeMap getResults();
    PacketSample[] getSamples();
}
