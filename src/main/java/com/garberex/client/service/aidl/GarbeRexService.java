/*
 * Declares a binder interface of six calls that each return an EidResult, plus a client-side Proxy
 * that marshals those calls to another process. A caller passes an IBinder to Stub.asInterface,
 * which returns the object the binder already holds locally if it has the right type, or else
 * wraps the binder in a Proxy. Each Proxy method writes the interface descriptor and any request,
 * then transacts with its own fixed code. It then rethrows a remote exception or rebuilds the
 * result from the reply. If transact returns false and a default implementation is set, the call
 * goes there instead.
 */
package com.garberex.client.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GarbeRexService extends IInterface{
	public static abstract class Stub  extends Binder implements GarbeRexService{

		/**
		 * Returns null for a null binder. The lookup uses the same descriptor string the Proxy
		 * writes as its interface token. A local object of another type also falls through to a
		 * new Proxy.
		 */
		public static GarbeRexService asInterface(IBinder binder) {
			if(binder==null){
				return null;
			}
			IInterface queryLocalInterface = binder.queryLocalInterface("com.huawei.wallet.garberex.service.IEIDService");
			if(queryLocalInterface!=null&&(queryLocalInterface instanceof GarbeRexService)){
				return (GarbeRexService)queryLocalInterface;
			}else{
				return new GarbeRexService.Stub.Proxy(binder);
			}
		}

		/**
		 * Returns Proxy.defaultImpl, which is null until something assigns it; while it is null
		 * the Proxy methods never fall back.
		 */
		public static GarbeRexService getDefaultImpl() {
			return Proxy.defaultImpl;			
		}
		static final class Proxy implements GarbeRexService{
			public static GarbeRexService defaultImpl;

			//存远程对象
			private IBinder remote;
			
			/**
			 * Holds the binder that every transaction is sent through and that asBinder returns.
			 */
			Proxy(IBinder remoteobj){
				remote = remoteobj;
			}
			
			@Override
			public EidResult readCardInfo() throws RemoteException {
				// Both parcels come from the platform pool and are handed back by the finally
				// block on every path, including the early fallback return.
				Parcel _data=Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
					// transact returns false when the call was not handled. Only then, and only
					// with a default implementation set, is the call redirected. Otherwise reading
					// goes on from the reply.
					if (!remote.transact(1, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
		                return  GarbeRexService.Stub.getDefaultImpl().readCardInfo();
		            }
		            // readException rethrows an exception the service wrote into the reply, before
		            // any result is read.
		            _reply.readException();
		            // An int presence flag comes first: 0 means a null result, and any other value
		            // means an EidResult follows and is read with its CREATOR.
		            if (0 != _reply.readInt()) {
		                _result =  EidResult.CREATOR.createFromParcel(_reply);
		            } else {
		                _result = null;
		            }
		            return _result;
		        } finally {
		            _reply.recycle();
		            _data.recycle();
		        }
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public EidResult readCardInfo(EidRequest eidRequest) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
					// The request uses the same presence-flag convention: 1 followed by the
					// request's fields, or 0 alone for null, so the service can tell the two
					// apart.
					if (eidRequest != null) {
						_data.writeInt(1);
		                eidRequest.writeToParcel(_data, 0);
		            } else {
		                _data.writeInt(0);
		            }
					// Code 4 selects this overload, and the fallback receives the same request
					// object.
					if (!remote.transact(4, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
						return GarbeRexService.Stub.getDefaultImpl().readCardInfo(eidRequest);
					}
					_reply.readException();
					if (0 != _reply.readInt()) {
		                _result =  EidResult.CREATOR.createFromParcel(_reply);
		            } else {
		                _result = null;
		            }
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public EidResult readPublicInfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
					// Code 6 here and 5 for the overload below, so the codes do not follow the
					// order of declaration.
					if (!remote.transact(6, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
		                return GarbeRexService.Stub.getDefaultImpl().readPublicInfo();
		            }
		            _reply.readException();
		            if (0 != _reply.readInt()) {
		                _result =  EidResult.CREATOR.createFromParcel(_reply);
		            } else {
		                _result = null;
		            }
		            return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
			}

			@Override
			public EidResult readPublicInfo(EidRequest eidRequest) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
					if (eidRequest != null) {
		                _data.writeInt(1);
		                eidRequest.writeToParcel(_data, 0);
		            } else {
		                _data.writeInt(0);
		            }
		            if (!remote.transact(5, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
		                return GarbeRexService.Stub.getDefaultImpl().readPublicInfo(eidRequest);
		            }
		            _reply.readException();
		            if (0 != _reply.readInt()) {
		                _result =  EidResult.CREATOR.createFromParcel(_reply);
		            } else {
		                _result = null;
		            }
		            return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
							
			}

			@Override
			public EidResult readStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
				    // Code 9; only the descriptor is written, with no request.
				    if (!remote.transact(9, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
				        return GarbeRexService.Stub.getDefaultImpl().readStatus();
				    }
				    _reply.readException();
				    if (0 != _reply.readInt()) {
				        _result =  EidResult.CREATOR.createFromParcel(_reply);
				    } else {
				        _result = null;
				    }
				return _result;
				} finally {
				    _reply.recycle();
				    _data.recycle();
				}
			}

			@Override
			public EidResult readVersion()throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EidResult _result = null;
				
				try {
					_data.writeInterfaceToken("com.huawei.wallet.garberex.service.IEIDService");
					if (!remote.transact(11, _data, _reply, 0) && GarbeRexService.Stub.getDefaultImpl() != null) {
					    return GarbeRexService.Stub.getDefaultImpl().readVersion();
					}
					_reply.readException();
					if (0 != _reply.readInt()) {
					    _result =  EidResult.CREATOR.createFromParcel(_reply);
					} else {
					    _result = null;
					}
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
			
		}
		
	}
	
	/**
	 * The Proxy sends these declarations as codes 1, 4, 6, 5, 9 and 11, in this order.
	 */
	EidResult readCardInfo ()throws RemoteException;
	EidResult readCardInfo ( EidRequest eidRequest) throws RemoteException;
	EidResult readPublicInfo()throws RemoteException;
	EidResult readPublicInfo (EidRequest eidRequest) throws RemoteException;
	EidResult readStatus ()throws RemoteException;
	EidResult readVersion()throws RemoteException;
	

}
