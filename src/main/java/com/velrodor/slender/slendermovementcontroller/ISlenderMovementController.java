package com.velrodor.slender.slendermovementcontroller;

import android.location.Location;

public interface ISlenderMovementController {
	
	//thread execution
	public void run();
	//Session definition
	public void setScreen(Location centrePoint, double radius);
	/**
	 * In SlenderMovement the first value is the start value, the second the step applied per
	 * gained hit point, and the third the current value.
	 */
	public void setSpeed(double vo, double deltaV, double v);
	public void setSleepTime(long tso, long deltaObjetivo, long ts);
	public void setMoveTime(long tmo, long deltaObjetivo, long tm);
	public void setRadius(double rSight, double deltaSight, double rCapture, double deltaCapture);
	public void setSlenderRounds(int slenderRounds);
	public void setHitPoints(int totalHitPoints);
	/**
	 * Player's current hit points; a rise above the last value seen upgrades the slender.
	 */
	public void setUpgradePoints(int hitpoint);
	public void setPlayersLocation(Location[] playerLocatios);
	//Durante la sesión
	public boolean setSlenderLocation(Location location);
	public boolean setAction(int action);
	//******************************
	
	
	//Get actions, please be careful before call this method to ensure
	//that the unit exists or not null
	public Location getCurrentLocation();
	public double getCurrentSpeed();
	public double getCaptureRadius();
	public double getSightRadius();
	public long getCurrentSleepTime();
	public long getCurrentMoveTime();
	
	//Controls operations in order to control the behaviour of the module
	//Start/pause/stop it
	public boolean  start();
	public boolean  pause();
	public boolean  stop();
}
