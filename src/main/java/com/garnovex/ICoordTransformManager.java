/*
 * Carries five calls across Android Binder IPC, from a client-side Proxy to a service-side Stub
 * subclass that implements them. A caller gets the interface from asInterface. The Proxy writes an
 * interface token, then the arguments in a fixed order, into a Parcel and sends it with a
 * transaction code. Stub.onTransact reads the token and arguments in that same order, calls the
 * abstract method, and writes a no-exception marker and a boolean reply. BLHtoxyh and xyhtoBLH
 * also return three double arrays through the reply, which the Proxy copies into the caller's
 * arrays.
 */
package com.garnovex;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICoordTransformManager extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			ICoordTransformManager {
		/**
		 * Token that the Proxy writes at the start of every request and onTransact checks with
		 * enforceInterface, so both ends must use exactly this string.
		 */
		private static final String DESCRIPTOR = "com.garnovex.ICoordTransformManager";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it when the
			// caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ICoordTransformManager interface,
		 * generating a proxy if needed.
		 */
		public static ICoordTransformManager asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process this finds the Stub itself, so calls go straight to the
			// implementation without marshalling. Otherwise a Proxy wraps the remote binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICoordTransformManager))) {
				return ((ICoordTransformManager) iin);
			}
			return new ICoordTransformManager.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query by writing the token, with no interface
			// check.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_setProjectionTransformPar: {
				// Throws if the token at the head of the Parcel does not match DESCRIPTOR, which
				// rejects requests meant for another interface.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				// Reads must follow the Proxy's write order of int, double, double, array.
				// Swapping any two would silently mix up values of the same type.
				_arg0 = data.readInt();
				double _arg1;
				_arg1 = data.readDouble();
				double _arg2;
				_arg2 = data.readDouble();
				double[] _arg3;
				// Reads a length and then that many doubles. A length of -1 gives null.
				_arg3 = data.createDoubleArray();
				boolean _result = this.setProjectionTransformPar(_arg0, _arg1,
						_arg2, _arg3);
				reply.writeNoException();
				// Booleans travel as ints: 1 for true and 0 for false. The Proxy treats any
				// nonzero value as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_setSevenPar: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				_arg0 = (0 != data.readInt());
				double[] _arg1;
				_arg1 = data.createDoubleArray();
				boolean _result = this.setSevenPar(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_setFourPar: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				_arg0 = (0 != data.readInt());
				double[] _arg1;
				_arg1 = data.createDoubleArray();
				boolean _result = this.setFourPar(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_BLHtoxyh: {
				data.enforceInterface(DESCRIPTOR);
				double _arg0;
				_arg0 = data.readDouble();
				double _arg1;
				_arg1 = data.readDouble();
				double _arg2;
				_arg2 = data.readDouble();
				// The Proxy sends only the caller's array lengths, not their contents. A length of
				// 3 gives a fresh zero-filled double[3], -1 gives null, and anything above 1000000
				// aborts the call with BadParcelableException before any allocation.
				int _arg3_length = data.readInt();
				double[] _arg3;
				if ((_arg3_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg3_length);
				} else if ((_arg3_length < 0)) {
					_arg3 = null;
				} else {
					_arg3 = new double[_arg3_length];
				}
				int _arg4_length = data.readInt();
				double[] _arg4;
				if ((_arg4_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg4_length);
				} else if ((_arg4_length < 0)) {
					_arg4 = null;
				} else {
					_arg4 = new double[_arg4_length];
				}
				int _arg5_length = data.readInt();
				double[] _arg5;
				if ((_arg5_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg5_length);
				} else if ((_arg5_length < 0)) {
					_arg5 = null;
				} else {
					_arg5 = new double[_arg5_length];
				}
				// The implementation fills these server-side arrays, and they are then sent back
				// as outputs.
				boolean _result = this.BLHtoxyh(_arg0, _arg1, _arg2, _arg3,
						_arg4, _arg5);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				// Arrays must follow the result int in the order x, y, h to match the Proxy's
				// reads.
				reply.writeDoubleArray(_arg3);
				reply.writeDoubleArray(_arg4);
				reply.writeDoubleArray(_arg5);
				return true;
			}
			// Same length protocol and reply layout as BLHtoxyh, with the three scalar inputs and
			// three output arrays in swapped roles.
			case TRANSACTION_xyhtoBLH: {
				data.enforceInterface(DESCRIPTOR);
				double _arg0;
				_arg0 = data.readDouble();
				double _arg1;
				_arg1 = data.readDouble();
				double _arg2;
				_arg2 = data.readDouble();
				int _arg3_length = data.readInt();
				double[] _arg3;
				if ((_arg3_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg3_length);
				} else if ((_arg3_length < 0)) {
					_arg3 = null;
				} else {
					_arg3 = new double[_arg3_length];
				}
				int _arg4_length = data.readInt();
				double[] _arg4;
				if ((_arg4_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg4_length);
				} else if ((_arg4_length < 0)) {
					_arg4 = null;
				} else {
					_arg4 = new double[_arg4_length];
				}
				int _arg5_length = data.readInt();
				double[] _arg5;
				if ((_arg5_length > 1000000)) {
					throw new BadParcelableException("Array too large: " + _arg5_length);
				} else if ((_arg5_length < 0)) {
					_arg5 = null;
				} else {
					_arg5 = new double[_arg5_length];
				}
				boolean _result = this.xyhtoBLH(_arg0, _arg1, _arg2, _arg3,
						_arg4, _arg5);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				reply.writeDoubleArray(_arg3);
				reply.writeDoubleArray(_arg4);
				reply.writeDoubleArray(_arg5);
				return true;
			}
			}
			// Codes not handled above, such as the framework's own, go to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICoordTransformManager {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean setProjectionTransformPar(int nType,
					double dSemiMajor, double dInvFlattening, double[] projPar)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(nType);
					_data.writeDouble(dSemiMajor);
					_data.writeDouble(dInvFlattening);
					_data.writeDoubleArray(projPar);
					mRemote.transact(Stub.TRANSACTION_setProjectionTransformPar,
							_data, _reply, 0);
					// Rethrows on this side an exception the service reported. The result is only
					// read when the reply carries the no-exception marker.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Returns both Parcels to the pool even when transact or a read throws, so
					// neither may be used after this point.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean setSevenPar(boolean bUse, double[] sevenPar)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bUse) ? (1) : (0)));
					_data.writeDoubleArray(sevenPar);
					mRemote.transact(Stub.TRANSACTION_setSevenPar, _data,
							_reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean setFourPar(boolean bUse, double[] fourPar)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((bUse) ? (1) : (0)));
					_data.writeDoubleArray(fourPar);
					mRemote.transact(Stub.TRANSACTION_setFourPar, _data, _reply,
							0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean BLHtoxyh(double dB, double dL, double dH,
					double[] dx, double[] dy, double[] dh)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeDouble(dB);
					_data.writeDouble(dL);
					_data.writeDouble(dH);
					// -1 marks a null array, and the Stub then passes null to the implementation.
					if ((dx == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dx.length);
					}
					if ((dy == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dy.length);
					}
					if ((dh == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dh.length);
					}
					mRemote.transact(Stub.TRANSACTION_BLHtoxyh, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
					// Copies the returned values into the caller's own array.
					// Parcel.readDoubleArray throws if the returned length differs from dx.length.
					_reply.readDoubleArray(dx);
					_reply.readDoubleArray(dy);
					_reply.readDoubleArray(dh);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean xyhtoBLH(double dx, double dy, double dh,
					double[] dB, double[] dL, double[] dH)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeDouble(dx);
					_data.writeDouble(dy);
					_data.writeDouble(dh);
					if ((dB == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dB.length);
					}
					if ((dL == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dL.length);
					}
					if ((dH == null)) {
						_data.writeInt(-1);
					} else {
						_data.writeInt(dH.length);
					}
					mRemote.transact(Stub.TRANSACTION_xyhtoBLH, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
					_reply.readDoubleArray(dB);
					_reply.readDoubleArray(dL);
					_reply.readDoubleArray(dH);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * Codes that both ends must agree on. Each method's code is a fixed offset from
		 * FIRST_CALL_TRANSACTION, so changing one offset sends calls to the wrong case.
		 */
		static final int TRANSACTION_setProjectionTransformPar = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_setSevenPar = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setFourPar = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_BLHtoxyh = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_xyhtoBLH = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	/**
	 * The boolean returned by the service implementation reaches the caller unchanged through the
	 * 1/0 reply int.
	 */
	public boolean setProjectionTransformPar(int nType, double dSemiMajor,
			double dInvFlattening, double[] projPar) throws RemoteException;

	public boolean setSevenPar(boolean bUse, double[] sevenPar)
			throws RemoteException;

	public boolean setFourPar(boolean bUse, double[] fourPar)
			throws RemoteException;

	/**
	 * dx, dy and dh act as output buffers. Across processes their initial contents are not sent,
	 * only their lengths, and the results are copied back into them.
	 */
	public boolean BLHtoxyh(double dB, double dL, double dH, double[] dx,
			double[] dy, double[] dh) throws RemoteException;

	public boolean xyhtoBLH(double dx, double dy, double dh, double[] dB,
			double[] dL, double[] dH) throws RemoteException;
}
