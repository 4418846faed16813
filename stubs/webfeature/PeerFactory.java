// Stand-in (androidx.webkit internals carried by the first commit): only the members its callers use.
package webfeature;

import java.util.concurrent.Callable;

public final class PeerFactory implements Callable<Object> {
    public final int kind;
    public final Object boundary;

    public PeerFactory(int kind, Object boundary) {
        this.kind = kind;
        this.boundary = boundary;
    }

    @Override
    public Object call() {
        return new ReplyProxy();
    }
}
