package com.velrodor.utils.rest;

/**
 * Receives the body of a request made by AsyncTaskRESTController, or null when it failed.
 */
public interface IRESTListener {
	public void getRestResult(String... result);
}
