/*
 * Activity base that builds and runs an AbstractAsyncTask each time onStart fires, unless
 * mExecuteOnStart is false. The task class is read by reflection from the generic argument given
 * by the concrete subclass and constructed with this activity as its OnTaskCompleted listener. It
 * is then stored in task and executed, so results come back through onTaskCompleted or
 * onTaskWithError. Each reflection failure it catches is logged and rethrown as
 * IllegalStateException.
 */
package com.telmelio.android.core.activities;

import android.util.Log;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbstractWithAsyncTaskActivity<T extends AbstractAsyncTask>
		extends AbstractActivity implements OnTaskCompleted {

	private static final String TAG = "AbstractWithAsyncTaskActivity";

	protected T task;

	/**
	 * Set to false before onStart runs, for example in onCreate, to start the task later by
	 * calling executeTask directly.
	 */
	protected boolean mExecuteOnStart = true;

	@Override
	protected void onStart() {
		super.onStart();
		if (mExecuteOnStart)
			executeTask();
	}

	@SuppressWarnings("unchecked")
	protected void executeTask() {
		try {
			// getGenericSuperclass reads only the direct superclass, so the concrete activity must
			// extend this class directly with a concrete type argument; otherwise the cast to
			// ParameterizedType throws ClassCastException, which none of the catches below handle.
			final Type superclass = getClass().getGenericSuperclass();
			final ParameterizedType type = (ParameterizedType) superclass;
			final Class<T> asyncTaskClass = (Class<T>) type
					.getActualTypeArguments()[0];
			// getConstructor finds only public constructors, so the task class needs a public one
			// taking exactly one OnTaskCompleted, or NoSuchMethodException is thrown.
			final Constructor<T> con = asyncTaskClass
					.getConstructor(OnTaskCompleted.class);

			// A fresh task is built on every call and replaces the previous reference, because one
			// AsyncTask instance can be executed only once.
			task = con.newInstance(this);

			task.execute();
		} catch (final InstantiationException e) {
			Log.e(TAG,
					"Async task class cannot be instantiated, stopping the execution of the application");
			throw new IllegalStateException(
					"Async task class cannot be instantiated, be sure the type indicated has a constructor with only one parameter of OnTaskCompleted.",
					e);
		} catch (final IllegalAccessException e) {
			Log.e(TAG,
					"Async task class cannot be instantiated, stopping the execution of the application");
			throw new IllegalStateException(
					"Async task class cannot be instantiated, be sure the default constructor with only one parameter of OnTaskCompleted is not provate to this class and / or package",
					e);
		} catch (final IllegalArgumentException e) {
			Log.e(TAG,
					"Async task class cannot be instantiated, stopping the execution of the application");
			throw new IllegalStateException(
					"Async task class cannot be instantiated, be sure the default constructor with only one parameter of OnTaskCompleted and your activity implements OnTaskCompleted",
					e);
		} catch (final InvocationTargetException e) {
			Log.e(TAG,
					"Async task class cannot be instantiated, stopping the execution of the application");
			throw new IllegalStateException(
					"Async task class cannot be instantiated, be sure the default constructor with only one parameter of OnTaskCompleted",
					e);
		} catch (final NoSuchMethodException e) {
			Log.e(TAG,
					"Async task class cannot be instantiated, stopping the execution of the application");
			throw new IllegalStateException(
					"Async task class cannot be instantiated, be sure the default constructor with only one parameter of OnTaskCompleted",
					e);
		}
	}

}
