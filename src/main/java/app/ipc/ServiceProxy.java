/*
 * Binder client that sends request parcels to a remote object and returns its replies.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements RemoteService, IInterface {
    public final IBinder remote;

    public ServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Recycles the request parcel in every case and hands the caller a reply that the caller must
     * recycle. If the call fails, or readException rethrows an exception the remote side wrote,
     * the reply is recycled before the exception propagates.
     */
    public final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RemoteException | RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
