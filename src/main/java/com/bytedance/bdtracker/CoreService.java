/*
 * Binder interface for a remote service that reports a version and session id, answers queries,
 * and accepts an enabled flag, a channel, a whitelist and key/value writes and removals. CoreStub
 * is the service side, and asInterface() hands back the local object when the binder lives in the
 * same process, otherwise a Proxy. Each Proxy method writes the interface token and its arguments
 * into a Parcel and sends a transaction whose code numbers the method from 1 to 9 in declaration
 * order, then reads the result. onTransact() decodes the same codes and argument order and calls
 * the implementation, so both sides must keep codes, order and types identical.
 */
package com.bytedance.bdtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远程服务接口
 */
public interface CoreService extends IInterface {
    int getVersion() throws RemoteException;

    String getSessionId() throws RemoteException;

    String query(String str, String str2) throws RemoteException;

    void setEnabled(boolean z) throws RemoteException;

    void setChannel(String str) throws RemoteException;

    void setWhitelist(String[] strArr) throws RemoteException;

    void putValue(String str, String str2) throws RemoteException;

    boolean isAllowed(String str, String str2) throws RemoteException;

    void removeKey(String str) throws RemoteException;

    public static abstract class CoreStub extends Binder implements CoreService {
        /**
         * Returns null for a null binder. A local interface registered under the descriptor is
         * returned directly with no parceling; any other binder, including a local object of
         * another type, is wrapped in a Proxy.
         */
        public static CoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.miui.analytics.ICore");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof CoreService)) ? new Proxy(obj) : (CoreService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every numbered case first checks the interface token the Proxy wrote, then reads
            // arguments in exactly the order they were written.
            String descriptor = "com.miui.analytics.ICore";
            boolean z = false;
            int version;
            String sessionId;
            String query;
            boolean isAllowed;
            // This special code is answered with the descriptor string alone, with no token check
            // and no exception header.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(descriptor);
                        version = getVersion();
                        // writeNoException must come before the result, because the Proxy calls
                        // readException before reading the value.
                        reply.writeNoException();
                        reply.writeInt(version);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        sessionId = getSessionId();
                        reply.writeNoException();
                        reply.writeString(sessionId);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        // The first string read is the type and the second the key, matching the
                        // write order in Proxy.query.
                        query = query(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeString(query);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // Booleans travel as ints: any non-zero value means true, and
                        // Proxy.setEnabled writes 1 or 0.
                        if (data.readInt() != 0) {
                            z = true;
                        }
                        setEnabled(z);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        setChannel(data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        // createStringArray rebuilds the array written by writeStringArray; a null
                        // array sent by the caller arrives as null.
                        setWhitelist(data.createStringArray());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        // Key is read before value, the same order Proxy.putValue writes them.
                        putValue(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(descriptor);
                        isAllowed = isAllowed(data.readString(), data.readString());
                        reply.writeNoException();
                        // The answer is sent as 1 or 0 and turned back into a boolean by
                        // Proxy.isAllowed.
                        reply.writeInt(isAllowed ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface(descriptor);
                        removeKey(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes not handled above fall through to Binder.onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        static final class Proxy implements CoreService {
            /**
             * The binder every call is sent through; asBinder() exposes it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int getVersion() throws RemoteException {
                // Parcels come from the framework's pool and are recycled in finally, so they go
                // back even when transact or readException throws. The variable named descriptor
                // carries the outgoing request.
                Parcel descriptor = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    descriptor.writeInterfaceToken("com.miui.analytics.ICore");
                    // Flags 0 make a blocking two-way call that waits for the reply.
                    this.remote.transact(1, descriptor, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply, before any
                    // value is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    descriptor.recycle();
                }
            }

            @Override
            public final String getSessionId() throws RemoteException {
                Parcel descriptor = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    descriptor.writeInterfaceToken("com.miui.analytics.ICore");
                    // Transaction 2 sends only the token; the reply carries one string after the
                    // exception header.
                    this.remote.transact(2, descriptor, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    descriptor.recycle();
                }
            }

            @Override
            public final String query(String type, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    // The argument order here must match the two readString calls in case 3.
                    _data.writeString(type);
                    _data.writeString(key);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    // Written as 1 or 0; case 4 treats any non-zero value as true.
                    _data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setChannel(String channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    // Case 5 reads this single string and writes back only the exception header.
                    _data.writeString(channel);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void setWhitelist(String[] whiteList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    // Array length and elements are written together; case 6 rebuilds the array
                    // with createStringArray.
                    _data.writeStringArray(whiteList);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void putValue(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    _data.writeString(key);
                    // Value follows key, the order case 7 reads them in.
                    _data.writeString(value);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isAllowed(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    _data.writeString(key);
                    _data.writeString(value);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero reply int means allowed, mirroring the 1 or 0 written by case
                    // 8.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void removeKey(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.miui.analytics.ICore");
                    _data.writeString(key);
                    // Transaction 9 carries only the key and returns nothing besides the exception
                    // header.
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
