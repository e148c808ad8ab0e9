package download.cache.sqlite;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder callback that hands the loaded info and chunk maps across processes. Stub receives the
 * call; Proxy sends it.
 */
public interface SqlCacheLoadCallback extends IInterface {

    void onLoadComplete(Map downloadInfos, Map downloadChunks) throws RemoteException;

    abstract class Stub extends Binder implements SqlCacheLoadCallback {
        /*default*/ static final int TRANSACTION_onLoadComplete = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            // This descriptor must match the one in onTransact and Proxy. Otherwise
            // enforceInterface throws on every call.
            this.attachInterface(this, "com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
        }

        /**
         * The callback itself in its own process, else a Proxy over the binder.
         */
        public static SqlCacheLoadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
            return local instanceof SqlCacheLoadCallback ? (SqlCacheLoadCallback) local : new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    return true;
                case TRANSACTION_onLoadComplete:
                    data.enforceInterface("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    ClassLoader classLoader = getClass().getClassLoader();
                    // Maps are read in the order Proxy writes them: infos first, then chunks.
                    // Their values are unparcelled with this class's loader.
                    Map downloadInfos = data.readHashMap(classLoader);
                    Map downloadChunks = data.readHashMap(classLoader);
                    this.onLoadComplete(downloadInfos, downloadChunks);
                    // Pairs with reply.readException in Proxy, which rethrows on the caller's
                    // side any exception reported here.
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements SqlCacheLoadCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLoadComplete(final Map downloadInfos, final Map downloadChunks) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.db.ISqlCacheLoadCompleteCallbackAidl");
                    data.writeMap(downloadInfos);
                    data.writeMap(downloadChunks);
                    // Flag zero makes the call synchronous: the caller blocks until the receiving
                    // side returns.
                    remote.transact(Stub.TRANSACTION_onLoadComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
