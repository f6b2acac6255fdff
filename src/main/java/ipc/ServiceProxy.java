/*
 * Client-side wrapper around a remote IBinder that sends synchronous transactions tagged with an
 * interface descriptor. A caller takes a parcel from obtainInterfaceParcel, writes its arguments,
 * then passes it to one of the transact methods, each of which recycles that request parcel in a
 * finally block. transactAndRead and transactAndReadException return the reply parcel, which the
 * caller then owns and must recycle. transactOneway returns nothing and recycles the reply itself.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceProxy implements IInterface {
    public final int kind;
    public final IBinder binder;
    public final String descriptor;

    public ServiceProxy(IBinder binder, String descriptor, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.binder = binder;
            this.descriptor = descriptor;
            return;
        }
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Returns a pooled parcel with the descriptor token already written first, so a receiver like
     * ServiceStub can pass enforceInterface before reading any arguments.
     */
    public final Parcel obtainInterfaceParcel() {
        switch (kind) {
            case 0: {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(this.descriptor);
                return parcel;
            }
        }

        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        switch (kind) {
            case 0:
                return this.binder;
            default:
                return this.binder;
        }
    }

    /**
     * Sends code with data and returns the reply. A RemoteException is rethrown unchecked through
     * sneakyThrow, so callers need no throws clause.
     */
    public Parcel transactAndRead(int code, Parcel data) {
        try {
            Parcel dataCpy = Parcel.obtain();
            try {
                this.binder.transact(code, data, dataCpy, 0);
                // Turns an exception written by the remote side into a RuntimeException thrown
                // here; the catch below recycles the reply before it propagates, so no pooled
                // parcel leaks.
                dataCpy.readException();
            } catch (RuntimeException e) {
                dataCpy.recycle();
                throw e;
            } finally {
                data.recycle();
            }
            // The reply escapes only on success; from here the caller must recycle it.
            return dataCpy;
        } catch (RemoteException e) {
            // Rethrown without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * Same flow as transactAndRead, but RemoteException is declared and propagates as a checked
     * exception.
     */
    public Parcel transactAndReadException(int code, Parcel data) throws RemoteException {
        Parcel dataCpy = Parcel.obtain();
        try {
            this.binder.transact(code, data, dataCpy, 0);
            dataCpy.readException();
        } catch (RuntimeException e) {
            dataCpy.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return dataCpy;
    }

    /**
     * Waits for the reply only to check it for a remote exception, then recycles both parcels
     * whatever happened.
     */
    public void transactOneway(int code, Parcel data) {
        try {
            Parcel dataCpy = Parcel.obtain();
            try {
                this.binder.transact(code, data, dataCpy, 0);
                dataCpy.readException();
            } finally {
                data.recycle();
                dataCpy.recycle();
            }
        } catch (RemoteException e) {
            // Rethrown without being declared
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased, so the compiler treats a checked exception as unchecked; the
     * RuntimeException return type only lets callers write "throw sneakyThrow(e)", since the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
