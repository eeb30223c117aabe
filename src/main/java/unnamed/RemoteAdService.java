/*
 * Binder interface with one call that sends a request string and a Bundle, with results returned
 * through the callback. It throws RemoteException when the call across processes fails.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteAdService extends IInterface {
    void sendRequest(String request,Bundle bundle,RemoteCallback callback)throws RemoteException;
}
