/*
 * Binder stub that unmarshals incoming calls for the download interface and dispatches them to the
 * abstract methods a subclass implements. For each known call code it checks the interface token,
 * reads the string arguments in a fixed order, invokes the method and writes an empty no-exception
 * reply. Unknown codes fall through to Binder's default handling.
 */
package com.eldano.sportsman.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements IDownloadService {

    public DownloadServiceStub() {
        // Registers this object under the descriptor, so a same-process queryLocalInterface with
        // that name returns it directly.
        attachInterface(this, "com.eldano.sportsman.service.IDownloadService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers Binder's descriptor query with the same string used in the attachInterface
            // call and the enforceInterface checks.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.eldano.sportsman.service.IDownloadService");
                return true;
            }

            case TRANSACTION_start: {
                // enforceInterface makes the call fail when the parcel was written for another
                // descriptor, so the method is never invoked with misread arguments.
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                startDownloads();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stop: {
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                stopDownloads();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_add: {
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                // Arguments are read as url, md5, uri, path. The caller must write them in exactly
                // this order, or every value shifts into the wrong parameter.
                String url = data.readString();
                String md5 = data.readString();
                String uri = data.readString();
                String path = data.readString();
                addDownload(url, md5, uri, path);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_cancel: {
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                cancelDownload(data.readString());
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_cancelAndDelete: {
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                cancelAndDeleteDownload(data.readString());
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_remove: {
                data.enforceInterface("com.eldano.sportsman.service.IDownloadService");
                removeTask(data.readString());
                reply.writeNoException();
                return true;
            }

        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Call codes run consecutively from FIRST_CALL_TRANSACTION. A client proxy must use the same
     * numbering, so inserting or reordering codes breaks existing callers.
     */
    static final int TRANSACTION_start = FIRST_CALL_TRANSACTION;

    static final int TRANSACTION_stop = FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_add = FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_cancel = FIRST_CALL_TRANSACTION + 3;

    static final int TRANSACTION_cancelAndDelete = FIRST_CALL_TRANSACTION + 4;

    static final int TRANSACTION_remove = FIRST_CALL_TRANSACTION + 5;

}
