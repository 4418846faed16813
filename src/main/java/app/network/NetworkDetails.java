package app.network;

import java.io.Serializable;

/**
 * The network a test ran on, as a result record carries it; nothing in the app fills it yet.
 */
public final class NetworkDetails implements Serializable {
}
