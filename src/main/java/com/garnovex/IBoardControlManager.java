/*
 * Declares a Binder IPC contract with two calls: one sends an integer angle and gets back a
 * success flag, the other reads the angle back. The nested Stub is the service side: onTransact
 * unpacks each request parcel, checks the interface token, calls the abstract implementation, then
 * writes a no-exception header followed by the result. asInterface gives a caller either the
 * in-process Stub itself or a Proxy that packs the same calls into parcels, sends them with
 * transact and reads the reply in the same field order. Both sides must agree on DESCRIPTOR and on
 * the transaction codes.
 */
package com.garnovex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *板端服务地址接口
 */
public interface IBoardControlManager extends IInterface {
    /**
     * <Note>
     * <p>设置卫星高度角</p>
     * </Note>
     *
     * @param[in]  nAngle 要设置的高度角角度值,单位度
     * <Note>
     * <p>角度范围为[0,90]</p>
     * </Note>
     *
     * @return boolean 是否设置高度角成功
     */
    boolean setMaskAngle(int nAngle) throws RemoteException;

    /**
     * <Note>
     * <p>获取当前设置的卫星高度角</p>
     * </Note>
     *
     * @return int当前的高度角角度值
     */
    int getMaskAngle() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IBoardControlManager {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can hand it back directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.garnovex.IBoardControlManager interface,
         * generating a proxy if needed.
         */
        public static IBoardControlManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling
            // entirely; otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBoardControlManager))) {
                return ((IBoardControlManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the system query for the descriptor; answering it
                    // lets the other side check which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setMaskAngle: {
                    // Rejects a parcel whose leading token differs from DESCRIPTOR; the Proxy
                    // writes that token first with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    int nAngle;
                    nAngle = data.readInt();
                    boolean _result = this.setMaskAngle(nAngle);
                    reply.writeNoException();
                    // Booleans cross the wire as ints: 1 for true and 0 for false. The Proxy reads
                    // any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getMaskAngle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMaskAngle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final String DESCRIPTOR = "com.garnovex.IBoardControlManager";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Stub and Proxy share these constants, so
         * renumbering them changes the protocol for both sides at once.
         */
        static final int TRANSACTION_setMaskAngle = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getMaskAngle = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Proxy implementation of {@link com.garnovex.IBoardControlManager} as an interface.
         */
        private static class Proxy implements IBoardControlManager {
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return (mRemote);
            }

            public String getInterfaceDescriptor() {
                return (DESCRIPTOR);
            }

            @Override
            public boolean setMaskAngle(int nAngle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(nAngle);
                    mRemote.transact(TRANSACTION_setMaskAngle, _data, _reply, 0);
                    // Rethrows any exception the service side reported in place of
                    // writeNoException, so the result int is only read after a successful call.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Parcels come from a pool through obtain. The finally block returns both of
                    // them even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMaskAngle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMaskAngle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            private IBinder mRemote;
        }
    }
}
