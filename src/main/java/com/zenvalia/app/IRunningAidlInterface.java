package com.zenvalia.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder of the run service (run.service.TimeService): the running screens register their
 * IRunningCallBack on it. Service and screens share one process, so the Stub is a local binder
 * and asInterface hands back the service's own object.
 */
public interface IRunningAidlInterface extends IInterface {

	void registerCallback(IRunningCallBack cb) throws RemoteException;

	void unregisterCallback(IRunningCallBack cb) throws RemoteException;

	abstract class Stub extends Binder implements IRunningAidlInterface {

		public static IRunningAidlInterface asInterface(IBinder obj) {
			return (IRunningAidlInterface) obj;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
