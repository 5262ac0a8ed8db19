package com.velrodor.utils.rest;

import android.graphics.Bitmap;

/**
 * Receives the image fetched by AsyncTaskRESTImageController, or null when it failed.
 */
public interface IRESTImageListener {
	public void getRestResult(Bitmap... result);
}
