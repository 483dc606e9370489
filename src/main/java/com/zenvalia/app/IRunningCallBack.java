package com.zenvalia.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the run service (run.service.TimeService) to the running screens: elapsed time, a
 * location bundle, the GPS level. Service and screens share one process, so the Stub is a local
 * binder.
 */
public interface IRunningCallBack extends IInterface {

	void upDateUiTime(int time) throws RemoteException;

	void upDateRunDB(Bundle data) throws RemoteException;

	void upDateUiGPSStatus(int accuracy) throws RemoteException;

	abstract class Stub extends Binder implements IRunningCallBack {

		public static IRunningCallBack asInterface(IBinder obj) {
			return (IRunningCallBack) obj;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
