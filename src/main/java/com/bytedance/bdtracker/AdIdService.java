/*
 * Binder interface to a remote service that reports an ad ID and whether ad tracking is limited.
 */
package com.bytedance.bdtracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean isAdIdLimited() throws RemoteException;

    String getAdId() throws RemoteException;
}
