package com.velrodor.utils.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.ref.WeakReference;

/**
 * GETs the image at the url given to execute and hands it, or null, to the listener on the UI
 * thread.
 */
public class AsyncTaskRESTImageController extends AsyncTask<String, Void, Bitmap> {

	/** Listener that waits for the image - Avoid memory leak */
	private WeakReference<IRESTImageListener> listener = null;

	public AsyncTaskRESTImageController(IRESTImageListener listener) {
		this.listener = new WeakReference<IRESTImageListener>(listener);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap image = BitmapFactory.decodeStream(in);
				in.close();
				return image;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("AsyncTaskRESTImageController", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		IRESTImageListener activity = listener.get();
		if (activity != null) {
			activity.getRestResult(result);
		}
	}
}
