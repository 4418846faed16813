// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package webcompat;

public class WebMessagePayload {
    public final int type;
    public final String data;
    public final byte[] arrayBuffer;

    public WebMessagePayload(String data) {
        this.type = 0;
        this.data = data;
        this.arrayBuffer = null;
    }

    public WebMessagePayload(byte[] arrayBuffer) {
        this.type = 1;
        this.data = null;
        this.arrayBuffer = arrayBuffer;
    }
}
