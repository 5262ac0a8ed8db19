/*
 * Declares the calls that drive a game: action setting, start, pause, stop, finish checks,
 * geofence note events and player locations.
 */
package net.ralrera.slenderman.interfaces;

import android.location.Location;

public interface IMainController {
	
	void setAction(int action_paused);

	boolean start();
	boolean pause();
	boolean stop();

	void enterGeofenceNote(int notesId);
	void updatePlayerLocation(Location location);
	boolean finishOK();

	void exitGeofenceNote(int notesId);
}
