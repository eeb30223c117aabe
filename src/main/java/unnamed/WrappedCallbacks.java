/*
 * Declares a Binder interface of twelve callbacks, each given an ObjectWrapper. onItemReceived
 * also carries a zzcbg value, while onFailed and onStatusChanged each carry an int. Each method
 * declares RemoteException, the checked exception that Binder calls use to report a failure on the
 * remote side.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcbg;

public interface WrappedCallbacks extends IInterface {
    void onShown(ObjectWrapper wrapper) throws RemoteException;

    void onHidden(ObjectWrapper wrapper) throws RemoteException;

    void onOpened(ObjectWrapper wrapper) throws RemoteException;

    void onClosed(ObjectWrapper wrapper) throws RemoteException;

    void onItemReceived(ObjectWrapper wrapper, zzcbg parcel) throws RemoteException;

    void onStarted(ObjectWrapper wrapper) throws RemoteException;

    void onCompleted(ObjectWrapper wrapper) throws RemoteException;

    void onLoaded(ObjectWrapper wrapper) throws RemoteException;

    void onClicked(ObjectWrapper wrapper) throws RemoteException;

    void onLeft(ObjectWrapper wrapper) throws RemoteException;

    void onFailed(ObjectWrapper wrapper, int code) throws RemoteException;

    void onStatusChanged(ObjectWrapper wrapper, int status) throws RemoteException;
}
