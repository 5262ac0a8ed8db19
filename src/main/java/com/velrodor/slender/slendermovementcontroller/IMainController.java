/*
 * Main-controller callbacks for game action codes, player location, note geofence events and
 * lifecycle commands.
 */
package com.velrodor.slender.slendermovementcontroller;

import android.location.Location;

public interface IMainController {
	
	/**
	 * SlenderMovement sends Constants CODE_ values here.
	 */
	public void setAction(int type);
	public void updatePlayerLocation(Location location);
	public void enterGeofenceNote(int noteId);
	public void exitGeofenceNote(int noteId);
	public boolean pause();
	public boolean start();
	public boolean stop();
	public boolean finishOK();
	

}
