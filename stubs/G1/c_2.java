// Stand-in for SpeedView's section style (speedviewlib is not served).
package G1;

public enum c_2 {
    BUTT
}
