// Stand-in (OkHttp internals carried by the first commit): only the members its callers use.
package connections;

import java.util.concurrent.TimeUnit;

import taskqueue.QueueRunner;

public class ConnectionPoolImpl {
    public final QueueRunner runner;
    public final TimeUnit keepAliveUnit;

    public ConnectionPoolImpl(QueueRunner runner, TimeUnit keepAliveUnit) {
        this.runner = runner;
        this.keepAliveUnit = keepAliveUnit;
    }
}
