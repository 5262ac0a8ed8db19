package com.velrodor.slender.slendermovementcontroller;

import android.location.Location;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Runs on its own thread. setScreen, setPlayersLocation (at least one entry) and
 * loadMainController must be called first, or the first null access ends run through its catch.
 */
public class SlenderMovement implements ISlenderMovementController, Runnable {

	private double radius, vo, deltaV, v, deltaRsight, rSight, deltaRCapture,
			rCapture;
	private long tso, deltaTs, ts, deltaTm, tm,tmo;
	private Location centrePoint = null;
	private Location[] playerArrayLocations = null;
	private Location slenderLocation = null;
	private WeakReference<IMainController> handlerMainController = null;
	private SlenderMovementUtils utils = null;
	// boolean control
	private boolean isInChase, isPaused, isStoped,isPlayerCaptured = false;

	private int slenderHitpoint;
	private int slenderRounds , totalHitPoints;
	private int initialSlenderRounds,currentHitpoint;
	private int slenderAggressiveness,currentAction;
	private int slenderRounds_20,slenderRounds_40,slenderRounds_60,slenderRounds_80,slenderRounds_final;
	
	
	public SlenderMovement(int slenderAggressiveness){
		this.slenderAggressiveness = slenderAggressiveness;
	}
	

	@Override
	public void run() {
		try {
			
			
			utils = new SlenderMovementUtils();
			//Wait just once
			//***************************
			Thread.sleep(tso);
			//****************************
			
			slenderLocation = utils.getRandomLocation(centrePoint, radius);

			
			// Each pass either chases while the first player is within rSight or makes one random
			// move that uses up a round.
			do {
			
				//PRIMERO MIRO SI HA SUBIDO DE NIVEL
				//AQUI TRATO LAS MEJORAS DE VELOCIDAD
				//OLOR Y RADIO DE CAPTURA
				if(slenderHitpoint<currentHitpoint)
					upgradeSlenderMovement(slenderHitpoint, currentHitpoint);
				
				printLocationInfo();
				upgradeUI();
				//Miro si he acabado el juego: si el jugador tiene
				//todos los puntos gana
				if(currentHitpoint >=totalHitPoints)
				{
					// A win clears isPlayerCaptured so CODE_SLENDER_CATCHES is not also sent when
					// the loops exit.
					isStoped =true; 
					isInChase=false;
					isPlayerCaptured =false;
					setAction(Constants.CODE_PLAYER_WINS);
				}
				else
				{
					// Te ha localizado?						
					if(utils.isInRadius(slenderLocation, playerArrayLocations, rSight))
					{
						isInChase =true;
						
						do
						{	
							
							//Actualizo la velocidad del slender
							if(slenderHitpoint<currentHitpoint)
								upgradeSlenderMovement(slenderHitpoint, currentHitpoint);
							
							printLocationInfo();
							//Miro si he acabado el juego
							if(currentHitpoint >=totalHitPoints)
							{
								isStoped=true;
								isInChase=false;
								isPlayerCaptured =false;
								setAction(Constants.CODE_PLAYER_WINS);
							}
							else
							{
								// The move below steps v * tm / 1000 metres: v = 2 and tm = 1500
								// give 3 m per move.
								upgradeUI();
							  
								//Si ha entrado dentro del rango me muevo
								slenderLocation = utils.moveSlenderToPlayer(
										slenderLocation, playerArrayLocations,
										(v * tm / 1000));
								
								printLocationInfo();
								// A capture skips the sleep so both loops end at once.
								if (utils.isInRadius(slenderLocation,
										playerArrayLocations, rCapture)) {
									// Aqui te atrapa
									isPlayerCaptured = true;
								} else {
									// ME DUERMO UN RATO TS
									Thread.sleep(ts);
								}
							}
														
						} while (!isPlayerCaptured && !isStoped && !isPaused
								&& isInChase
								&& utils.isInRadius(slenderLocation,
										playerArrayLocations, rSight));
					}
					else
					{
						//Me muevo de forma randomica
						slenderLocation = utils.getRandomLocation(centrePoint, radius);
						// Every wander move picks a fresh random point in the area, not a step
						// from the previous one.
						printLocationInfo();
						//*************************************
						// ME DUERMO UN RATO TS de movimiento casual
						Thread.sleep(ts);
						//*************************************
						//Devuelvo si el slender ha ganado por agotar todas las rondas
						isPlayerCaptured= updateSlenderRounds();
	
					}
				}
				
				
			} while (!isPlayerCaptured && !isStoped );
			
			// Sent both for a capture in range and for running out of rounds.
			if(isPlayerCaptured){
				setAction(Constants.CODE_SLENDER_CATCHES);
				
			}

		} catch (InterruptedException e) {
			// Interrupting the thread while it sleeps stops it; no code is sent then.
			Log.e("It is ok, MainControllerService is stopping me", "Finish");
		} catch (Exception ex) {
			Log.e("SlenderMovementThread", ex.toString());
		}
	}

	/**
	 * Counts down one wander round. With 10 rounds the thresholds are 8, 6, 4 and 2: an alert is
	 * sent on reaching each, and true is returned on reaching 1.
	 */
	private boolean updateSlenderRounds(){
		boolean slenderCatchesPlayer=false;
		slenderRounds--;
		
		// The last round comes first: below 10 rounds a threshold can fall on it too.
		if (slenderRounds_final==slenderRounds)
			slenderCatchesPlayer=true;
		else if(slenderRounds_80==slenderRounds)
			setAction(Constants.CODE_SLENDER_ROUNDDEGRADED);
		else if (slenderRounds_60==slenderRounds)
			setAction(Constants.CODE_SLENDER_ROUNDDEGRADED);
		else if (slenderRounds_40==slenderRounds)
			setAction(Constants.CODE_SLENDER_ROUNDDEGRADED);
		else if (slenderRounds_20==slenderRounds)
			setAction(Constants.CODE_SLENDER_ROUNDDEGRADED);
		
		
		return slenderCatchesPlayer;
	}
	
	/**
	 * Picks the image code from the distance to the first player only.
	 */
	private void upgradeUI() {
		//UI update
		double distance = utils.getDistanceBetweenLocations(slenderLocation,this.playerArrayLocations[0]);
		//retorno un entero asociado a las diferentes fotos según la distancia
		int actionAux = Constants.CODE_ERASEALL;
		if(distance<20)
			actionAux=Constants.CODE_SLENDER_C;
		else if (distance <35)
			actionAux=Constants.CODE_SLENDER_B;
		else if (distance <50)
			actionAux=Constants.CODE_SLENDER_A;
		else if (distance <65)
			actionAux=Constants.CODE_WHITENOISE_C;
		else if (distance <80)
			actionAux=Constants.CODE_WHITENOISE_B;
		else if (distance <95)
			actionAux=Constants.CODE_WHITENOISE_A;
		
		setAction(actionAux);
	}


	/**
	 * Applies the gain in dif steps: dif = 2 with deltaV = 0.5 raises v by 1. rCapture grows by
	 * one step per call, whatever dif is. ts has no lower bound; a negative ts makes Thread.sleep
	 * throw, ending run.
	 */
	private void upgradeSlenderMovement(int slenderHitpoint,int currentHitpoint) {
		//Obtengo la diferencia de los hitpoints
		int dif = currentHitpoint - slenderHitpoint;	
		// Recorded first so the same gain is not applied again on the next check.
		this.slenderHitpoint= currentHitpoint;
		
		//tso es de momento se queda igual
		//En los cambios de playerhitpoints aumenta la velocidad multiplicando por los deltas
		v +=dif* deltaV;
		//Actualizo el radio de vision
		rSight += dif* deltaRsight;
		//Según la dificultad el tiempo de espera ts disminuye
		ts -= dif* deltaTs;
		tm += dif* deltaTm;
		
		rCapture += deltaRCapture;
	}

	@Override
	public void setScreen(Location centrePoint, double radius) {
		this.centrePoint = centrePoint;
		this.radius=radius;
	}

	@Override
	public void setSpeed(double vo, double deltaV, double v) {
		this.vo=vo;
		this.deltaV=deltaV;
		this.v =v;
	}

	@Override
	public void setSleepTime(long tso, long deltaTs, long ts) {
		this.tso=tso;
		this.deltaTs=deltaTs;
		this.ts=ts;
	}

	@Override
	public void setMoveTime(long tmo, long deltaTm, long tm) {
		this.tmo=tmo;
		this.deltaTm=deltaTm;
		this.tm=tm;
	}

	@Override
	public void setRadius(double rSight, double deltaSight,
			double rCapture, double deltaCapture) {
		this.rSight=rSight;
		this.deltaRsight=deltaSight;
		this.rCapture=rCapture;
		this.deltaRCapture=deltaCapture;
	}

	@Override
	public void setSlenderRounds(int slenderRounds) {
		// Thresholds are truncated fractions of the count: 7 rounds give 1, 2, 4 and 5 for 20 to
		// 80 percent.
		this.initialSlenderRounds=slenderRounds;
		this.slenderRounds=slenderRounds;
		
		//Mensajes de alerta de que está cerca
		slenderRounds_20 = (int)(0.2*slenderRounds);
		slenderRounds_40 = (int)(0.4*slenderRounds);
		slenderRounds_60 = (int)(0.6*slenderRounds);
		slenderRounds_80 = (int)(0.8*slenderRounds);
		//ronda en la que el slender atrapa al jugador
		slenderRounds_final = 1;
	}

	@Override
	public void setHitPoints(int totalHitPoints) {
		this.totalHitPoints = totalHitPoints;
	}

	
	
	@Override
	public boolean start() {

		boolean retValue = false;

		try {
			// Only clears the capture flag; it does not start run.
			isPlayerCaptured = false;
			retValue = true;

		} catch (Exception ex) {
			retValue = false;
		}

		return retValue;
	}

	@Override
	public boolean pause() {
		return true;
	}

	@Override
	public boolean stop() {
		return true;
	}

	@Override
	public Location getCurrentLocation() {
		return slenderLocation;
	}

	@Override
	public double getCurrentSpeed() {
		return v;
	}

	@Override
	public long getCurrentSleepTime() {
		return ts;
	}

	@Override
	public long getCurrentMoveTime() {
		return tm;
	}

	@Override
	public double getSightRadius() {
		return rSight;
	}

	@Override
	public double getCaptureRadius() {
		return rCapture;
	}
	
	@Override
	public boolean setAction(int action) {
		// get() returns null once the controller has been garbage collected.
		IMainController activity= handlerMainController.get();
		activity.setAction(action);
		return true;
	}
	
	
	@Override
	public boolean setSlenderLocation(Location location) {
		boolean retVal=false;
		try{
			slenderLocation=location;
			retVal=true;
		}catch(Exception ex)
		{
			Log.e("ERROR",ex.toString());
			retVal=false;
		}
	
		return retVal;
	}

	@Override
	public void setPlayersLocation(Location[] playerLocations) {
		playerArrayLocations = playerLocations;
	}

	public void loadMainController(IMainController handler){
		// Weak so this thread does not keep the controller alive.
		handlerMainController = new WeakReference<IMainController>(handler);
	}
	
	@Override
	public void setUpgradePoints(int currentHitpoint){
		this.currentHitpoint=currentHitpoint;
	}
	
	public int getCurrentHitpoint(){
		return currentHitpoint;
	}
	
	private void printLocationInfo(){
		Log.i("Slender location","(lat,lon)="+slenderLocation.getLatitude()+","+slenderLocation.getLongitude());
		Log.i("Your location","(lat,lon)="+playerArrayLocations[0].getLatitude()+","+playerArrayLocations[0].getLongitude());
		Log.i("Distance",String.valueOf(utils.getDistanceBetweenLocations(slenderLocation, playerArrayLocations[0])));
		Log.i("Separator","=======================================================================");
	}
	
	
}
