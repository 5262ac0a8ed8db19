/*
 * Decides whether the player may start a game on the chosen map and, if so, opens the camera
 * screen. onCreate shows a loading screen, subscribes to network location updates that overwrite
 * playerLocation, reads the map into a BeanMap and starts a worker thread running run(). On that
 * thread, start() waits for locations, then checks earplugs, darkness and distance to the map
 * centre in that order, toasting the first failure. run() then opens CameraController on success
 * and finishes this activity either way.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrodor.games.slenderman.R;

import net.ralrera.slenderman.beans.BeanMap;
import net.ralrera.slenderman.cameracontroller.CameraController;
import net.ralrera.slenderman.utils.SlenderGameStartChecker;

public class MainControllerLauncher extends Activity implements LocationListener,Runnable{
	private LocationManager locationManager;

	//Location gathered
	private Location playerLocation=null;

	/**
	 * Stays null if the intent carries no map bundle. start() then throws on it, and the game does
	 * not start.
	 */
	private BeanMap beanMap=null;

	private Thread tMainControllerLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}catch(Exception e){
			Log.e("Controller_mapdownloader","Full screen failed");
		}

		// Set layout
		setContentView(R.layout.loading);

		// Init location manager
		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);

		//Get location updates
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, this.getApplicationContext().getResources().getInteger(R.integer.GPS_SAMPLING_TIME), 0, this);

		loadMap();

		tMainControllerLauncher=new Thread(this);
		
		try{
			tMainControllerLauncher.start();
		}catch(Exception e){
			Log.e("MainControllerLauncher - start thread",e.toString());
			Toast.makeText(this.getApplicationContext(), getString(R.string.MSG_NOT_ABLE_TO_START), Toast.LENGTH_LONG).show();
		}
		//This will launch thread run()
	}

	@Override
	public void onPause() {
		pause();
		super.onPause();
	}

	@Override
	public void onStop() {
		stop();
		super.onStop();
	}

	@Override
	public void onResume() {
		resume();
		super.onResume();
	}


	private boolean loadMap(){
		boolean result=false;
		try{
			Bundle bundle = getIntent().getBundleExtra(getString(R.string.JSON_MAPS));

			String jsonMap= bundle.getString(getString(R.string.JSON_MAPS));

			beanMap = new BeanMap("","","","");
			beanMap.setMap(jsonMap,this);
			result=true;
		}catch(Exception e){
			Log.e("MainControllerLauncher - start (setMap)",e.toString());
		}
		return result;
	}

	public boolean start(){
		boolean result=false;
		try{
			
			// Waits two sampling intervals so location updates have time to set playerLocation,
			// which may still be null afterwards. An interrupt during the wait throws, is caught,
			// and start returns false.
			Thread.sleep(this.getApplicationContext().getResources().getInteger(R.integer.GPS_SAMPLING_TIME)*2);

			Location mapCentrePointLocation = new Location("");

			// The map centre's Y is used as latitude and its X as longitude.
			mapCentrePointLocation.setLatitude(beanMap.getCentrePointY());
			mapCentrePointLocation.setLongitude(beanMap.getCentrePointX());

			SlenderGameStartChecker slenderGameStartChecker = new SlenderGameStartChecker(this);

			// The checks run in a fixed order, and only the first failing one is reported.
			if(slenderGameStartChecker.isEarplug()){
				if(slenderGameStartChecker.isDark()){
					// Compare playerLocation with beanMap.getCentrePointY/X
					if(slenderGameStartChecker.isInMap(playerLocation, mapCentrePointLocation, beanMap.getRadius())){
						result=true;
					}else{
						showMessage(R.string.MSG_NOT_INMAP);
					}
				}else{
					showMessage(R.string.MSG_NOT_DARK);
				}
			}else{
				showMessage(R.string.MSG_NOT_EARPLUG);
			}
		}catch(Exception e){
			Log.e("MainController - start (checkin)",e.toString());
		}
		return result;
	}

	private void showMessage(final int resource){
		try{
			// start runs on the worker thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					Toast.makeText(getApplicationContext(), getResources().getString(resource), Toast.LENGTH_LONG).show();
				}
			});
		}catch(Exception e){
			Log.e("MainControllerLauncher - showMessage",e.toString());
		}
	}

	/**
	 * Removes the location subscription and drops the manager. resume does not subscribe again, so
	 * after a pause playerLocation keeps its last value.
	 */
	public boolean pause(){
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		return true;
	}

	public boolean stop(){
		if(locationManager!=null){
			locationManager.removeUpdates(this);
			locationManager = null;
		}

		if(tMainControllerLauncher!=null){
			try{
				if(tMainControllerLauncher.isAlive()){
					// If the thread is still sleeping in start, this ends the wait, start returns
					// false, and run finishes without opening the camera.
					tMainControllerLauncher.interrupt();
				}
			}catch(Exception e){
				Log.e("MainControllerLauncher - stop",e.toString());
			}
		}
		return true;
	}

	public boolean resume(){
		return true;
	}

	@Override
	public void onLocationChanged(Location newLocation){
		playerLocation=newLocation;
	}
	public void onProviderDisabled(String provider){}
	public void onProviderEnabled(String provider){}
	public void onStatusChanged(String provider,int status,Bundle extras){}

	public void run() {
		if(start()){
			// The camera screen receives the same map bundle this activity was given, under the
			// same key.
			Bundle bundle = getIntent().getBundleExtra(getString(R.string.JSON_MAPS));
			Intent intentCamera = new Intent(this, CameraController.class);
			intentCamera.putExtra(getString(R.string.JSON_MAPS),bundle);
			startActivity(intentCamera);
		}
		// Finishes this activity whether or not the camera screen was opened.
		finish();
	}
}
