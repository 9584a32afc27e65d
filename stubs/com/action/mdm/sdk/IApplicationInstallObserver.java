// Stand-in for the Action MDM SDK's AIDL install observer.
package com.action.mdm.sdk;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApplicationInstallObserver extends IInterface {
    void onApplicationInstalled(String packageName, int result, String message, Bundle extras) throws RemoteException;
}
