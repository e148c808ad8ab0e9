/*
 * Turns the store's Java interface into a binder protocol by reflection. calls() numbers the
 * interface's non-static methods by name; asInterface wraps a remote binder in a dynamic Proxy
 * whose Remote handler marshals each call into one transaction; Impl.onTransact maps the code back
 * to a method and invokes it on the local store. Both processes must build the same sorted list,
 * so both ends need the same interface.
 */
package download.cache.sqlite;

import app.download.response.DownloadBatchCallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The download record store as a binder service (SqlDownloadCacheService), so another process can
 * reach the database. Each call crosses as one transaction: its arguments and its answer as
 * Parcel values.
 */
public interface SqlCacheBase extends IInterface, DownloadBatchCallback {
    String DESCRIPTOR = "com.ss.android.socialbase.downloader.db.ISqlDownloadCacheAidl";

    void setListener(SqlCacheLoadCallback listener);

    void loadAll();

    /**
     * The calls in name order; a call's transaction code is FIRST_CALL_TRANSACTION plus its place.
     */
    static List<Method> calls() {
        // getMethods gives no fixed order, so the list is sorted by name; overloads sharing a name
        // keep no guaranteed order among themselves.
        List<Method> calls = new ArrayList<>();
        for (Method method : SqlCacheBase.class.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != IInterface.class) {
                calls.add(method);
            }
        }
        calls.sort(Comparator.comparing(Method::getName));
        return calls;
    }

    /**
     * The store itself in its own process, else a caller over the binder.
     */
    static SqlCacheBase asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Inside the service's own process this finds the Impl attached under DESCRIPTOR, so calls
        // go straight to it without marshalling.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SqlCacheBase) {
            return (SqlCacheBase) local;
        }
        return (SqlCacheBase) Proxy.newProxyInstance(SqlCacheBase.class.getClassLoader(),
                new Class<?>[]{SqlCacheBase.class}, new Remote(binder));
    }

    final class Remote implements InvocationHandler {
        public final IBinder binder;

        public Remote(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString run on the handler itself and never cross the binder.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (method.getDeclaringClass() == IInterface.class) {
                return binder;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // All arguments go as one array, so each must be a type Parcel can write; a
                // listener stub crosses as its binder, which Impl turns back into a callback.
                data.writeArray(args);
                // Example: the method third in name order travels as FIRST_CALL_TRANSACTION + 2.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION + calls().indexOf(method), data, reply, 0);
                // Rethrows an exception the far side wrote before the answer is read.
                reply.readException();
                return reply.readValue(SqlCacheBase.class.getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    abstract class Impl extends Binder implements SqlCacheBase {
        public Impl() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            List<Method> calls = calls();
            // Codes outside the list, such as the interface query, fall to Binder's default
            // handling.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= calls.size()) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Method method = calls.get(index);
            Object[] args = data.readArray(getClass().getClassLoader());
            for (int i = 0; args != null && i < args.length; i++) {
                if (method.getParameterTypes()[i] == SqlCacheLoadCallback.class) {
                    args[i] = SqlCacheLoadCallback.Stub.asInterface((IBinder) args[i]);
                }
            }
            try {
                Object result = method.invoke(this, args);
                reply.writeNoException();
                reply.writeValue(result);
            } catch (ReflectiveOperationException e) {
                reply.writeException(new IllegalStateException(e.getCause()));
            }
            return true;
        }
    }
}
