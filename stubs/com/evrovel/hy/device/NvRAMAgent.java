// Stand-in for the MTK NvRAMAgent system service interface (the "NvRAMAgent" binder of the device
// firmware): the interface, and Stub.asInterface, which finds it on the binder registered under
// that name.
package com.evrovel.hy.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NvRAMAgent extends IInterface {
    byte[] readFile(int fileId) throws RemoteException;

    int writeFile(int fileId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements NvRAMAgent {
        private static final String DESCRIPTOR = "NvRAMAgent";

        public static NvRAMAgent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof NvRAMAgent ? (NvRAMAgent) local : null;
        }
    }
}
