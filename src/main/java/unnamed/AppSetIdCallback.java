/*
 * Binder callback interface that receives the status and result object of an app set ID request,
 * and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

public interface AppSetIdCallback extends IInterface {
    void onAppSetIdResult(Status status, zzc info) throws RemoteException;
}
