package app.data;

import java.io.Serializable;

/**
 * Three values handed back together, e.g. SpeedTestEngine's send, mean and receive loss.
 */
public final class ValueTriple implements Serializable {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public ValueTriple(int kind) {
        this.kind = kind;
    }
}
