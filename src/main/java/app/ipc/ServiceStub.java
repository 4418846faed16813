/*
 * Abstract Binder base for the receiving side of the service, with a default transaction code of
 * 0.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class ServiceStub extends Binder implements RemoteService, IInterface {
    public static final int defaultTransactionCode;

    static {
        defaultTransactionCode = 0;
    }
}
