package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
    public ServiceStub(String interfaceId) {
        // Registers this object for the descriptor, so queryLocalInterface in the same process
        // returns it directly.
        attachInterface(this, interfaceId);
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel dataIn, Parcel dataOut, int flags) throws RemoteException {
        boolean exit = false;
        // Codes above LAST_CALL_TRANSACTION go to Binder's own handling first and skip the token
        // check. Lower codes must carry this interface's token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            exit = super.onTransact(code, dataIn, dataOut, flags);
        } else {
            dataIn.enforceInterface(getInterfaceDescriptor());
        }
        if (exit) {
            return true;
        }
        return dispatchTransaction(code, dataIn, dataOut, flags);
    }

    /**
     * Hook for subclasses. Returning false marks the code as unhandled.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
