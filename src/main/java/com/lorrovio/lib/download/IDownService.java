/*
 * A Binder interface that lets DownService's store and path lookup be called from other processes.
 * Stub.onTransact sends each incoming transaction code to the matching abstract method. Proxy,
 * returned by asInterface when the binder belongs to another process, packs each call into a
 * Parcel, transacts and unpacks the reply. Both sides must agree on DESCRIPTOR, the five
 * transaction codes, and the order in which each call writes and reads its arguments.
 */
package com.lorrovio.lib.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownService extends IInterface {
	
	
	long getLong(String key)throws RemoteException;
	String getDownloadPath(long id, String type) throws RemoteException;
	void putLong(String key,long value)throws RemoteException;
	void putString(String key,String  value)throws RemoteException;
	String getString(String key)throws RemoteException;

	/**
	 * Local path of a downloaded resource (gift or mount animation); same as getDownloadPath.
	 */
	default String getResourcePath(long id, String type) throws RemoteException {
		return getDownloadPath(id, type);
	}

	public static abstract class Stub extends Binder implements IDownService {

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface returns it to callers
			// in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A non-null result means the service is in this process. Its methods are then called
			// directly, with no Parcel packing.
			IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (localInterface != null && localInterface instanceof IDownService) {
				return (IDownService) localInterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			// Case order in a switch does not affect matching, so codes not listed below still
			// fall through to Binder's own handling.
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flag);
			// Answers the framework's interface query with the descriptor string.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_putString:
				// Checks the token Proxy wrote with writeInterfaceToken and throws
				// SecurityException on a mismatch. Each case below reads its arguments in the same
				// order Proxy writes them.
				data.enforceInterface(DESCRIPTOR);
				String key0 = data.readString();
				String value0 = data.readString();
				putString(key0, value0);
				// Written before any result, so the proxy's readException returns normally and the
				// result is then read at the right position.
				reply.writeNoException();
				return true;
			case TRANSACTION_putLong:
				data.enforceInterface(DESCRIPTOR);
				String key1 = data.readString();
				long value1 = data.readLong();
				putLong(key1, value1);
				reply.writeNoException();
				return true;
			case TRANSACTION_getLong:
				data.enforceInterface(DESCRIPTOR);
				String key2 = data.readString();
				long result2 = getLong(key2);
				reply.writeNoException();
				reply.writeLong(result2);
				return true;
			case TRANSACTION_getString:
				data.enforceInterface(DESCRIPTOR);
				String key3 = data.readString();
				String result3 = getString(key3);
				reply.writeNoException();
				reply.writeString(result3);
				return true;
			case TRANSACTION_getDownloadPath:
				data.enforceInterface(DESCRIPTOR);
				long id = data.readLong();
				String type = data.readString();
				String result = getDownloadPath(id, type);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
		}

		private static class Proxy implements IDownService {
			/**
			 * The binder of the service in the other process. Every call goes through it.
			 */
			private IBinder remote;
			Proxy(IBinder iBinder) {
				remote = iBinder;
			}
		
			@Override
			public long getLong(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					// Flag 0 makes the call synchronous, so this blocks until the remote reply is
					// filled.
					this.remote.transact(TRANSACTION_getLong, data,reply, 0);
					// Rethrows any exception the remote side wrote into the reply, before the
					// result is read.
					reply.readException();
					result = reply.readLong();
				} finally {
					// Recycling in finally returns both pooled parcels even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public String getDownloadPath(long id, String type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(id);
					data.writeString(type);
					remote.transact(TRANSACTION_getDownloadPath, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void putLong(String key, long value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeLong(value);
					remote.transact(TRANSACTION_putLong, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void putString(String key, String value)  throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeString(value);
					remote.transact(TRANSACTION_putString, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				// Returns the remote binder rather than this proxy, so the service's binder
				// identity is preserved.
				return remote;
			}

			@Override
			public String getString(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					remote.transact(TRANSACTION_getString, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
		
	
	}
	
	
	/**
	 * The interface token checked by every transaction. Changing it, or renumbering the codes
	 * below, breaks calls between processes built with different values.
	 */
	static final String DESCRIPTOR = "com.lorrovio.lib.download.IDownService";
	static final int TRANSACTION_putString = 1;
	static final int TRANSACTION_putLong = 2;
	static final int TRANSACTION_getLong = 3;
	static final int TRANSACTION_getString = 4;
	static final int TRANSACTION_getDownloadPath = 5;
	
	
}
