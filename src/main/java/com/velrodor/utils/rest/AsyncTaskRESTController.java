package com.velrodor.utils.rest;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * GETs the url given to execute and hands the body, or null, to the listener on the UI thread.
 */
public class AsyncTaskRESTController extends AsyncTask<String, Void, String> {

	/** Listener that waits for the answer - Avoid memory leak */
	private WeakReference<IRESTListener> listener = null;

	public AsyncTaskRESTController(IRESTListener listener) {
		this.listener = new WeakReference<IRESTListener>(listener);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return new RESTController().getURL(urls[0], "accept", "application/json");
		} catch (Exception e) {
			Log.e("AsyncTaskRESTController", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		IRESTListener activity = listener.get();
		if (activity != null) {
			activity.getRestResult(result);
		}
	}
}
