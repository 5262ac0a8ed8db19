/*
 * Builds a custom game around the player's current GPS position, then hands it to
 * MainControllerLauncher. onCreate asks for GPS fixes and starts a countdown. Each fix that
 * arrives spends one retry. The first fix that is accurate enough clears mustGenerate, fills in
 * the map template from createRandomMap, stops location updates and starts the game with the JSON.
 * If the countdown ends while mustGenerate is still true, or the retries run out, the activity
 * shows a message and closes.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

public class Controller_customedgamelauncher extends Activity implements LocationListener {

	/** Reference to this activity */
	private Controller_customedgamelauncher self;

	private LocationManager locationManager;

	/** Location updates allowed before giving up */
	private int maxRetries = 5;

	/**
	 * Only onLocationChanged locks on this object, and it guards both the retry count and the
	 * flag. The timer's onFinish reads mustGenerate directly.
	 */
	private Object mustGenerateLock = new Object();
	private boolean mustGenerate = true;

	private ImageView imageView = null;

	private CountDownTimer timer;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        self = this;
        
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		} catch (Exception e) {
			Log.e("Controller_customedgamelauncher", "Full screen failed");
		}
		
		
		try {		
			// ACQUIRE A REFERENCE TO THE SYSTEM LOCATION MANAGER
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// The minimum time between fixes is five times GPS_SAMPLING_TIME in milliseconds. The
			// minimum distance is 0, so fixes arrive even when the player stands still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.getApplicationContext().getResources().getInteger(R.integer.GPS_SAMPLING_TIME)*5, 0, this);
	
			//LOAD LAYOUT
			setContentView(R.layout.creatingmap);

			imageView = (ImageView) findViewById(R.id.imageViewExit);
			
			//Show message
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.MSG_CUSTOMED_GAME), Toast.LENGTH_LONG).show();


			// Counts down MAX_CUSTOMEDGAME_WAIT ms and ticks every WAIT_STEPS ms. For example,
			// with a 60000 ms wait, every tick with less than 30000 ms left switches the picture
			// to the no-location image.
			timer = new CountDownTimer(this.getApplicationContext().getResources().getInteger(R.integer.MAX_CUSTOMEDGAME_WAIT), this.getApplicationContext().getResources().getInteger(R.integer.WAIT_STEPS)) {
				public void onTick(long millisUntilFinished) {
					if(imageView != null && getApplicationContext().getResources().getInteger(R.integer.MAX_CUSTOMEDGAME_WAIT) /2 > millisUntilFinished)
						imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.creatingmap_nolocation));
				}

				public void onFinish() {		
					// A successful fix has already set this to false, so a countdown that ends
					// after the game has started does nothing.
					if(mustGenerate){
						Toast.makeText(getApplicationContext(), getString(R.string.MSG_NOT_ABLE_TO_START_CUSTOMEDGAME), Toast.LENGTH_LONG).show();
						self.finish();
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e("Controller_customedgamelauncher - get location", e.toString());
			Toast.makeText(this.getApplicationContext(), getString(R.string.MSG_NOT_ABLE_TO_START), Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Either field stays null if onCreate failed before setting it. Removing updates and
	    // cancelling the timer stop callbacks into a destroyed activity.
	    if(locationManager != null)
	        locationManager.removeUpdates(this);
	    if(timer != null)
	        timer.cancel();
	}
	
	/* Called when the location has changed. */
	/* (non-Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	public void onLocationChanged(Location location) {
		synchronized (mustGenerateLock) {
			// The post-decrement starts from 5, so the sixth fix is the one that sees 0. The
			// accuracy check below still runs for that fix.
			if(maxRetries-- == 0){
				locationManager.removeUpdates(this);
				Toast.makeText(this.getApplicationContext(), getString(R.string.MSG_NOT_ABLE_TO_START_CUSTOMEDGAME), Toast.LENGTH_LONG).show();
				this.finish();
			}
	
			//Is there is a good location?
			if(mustGenerate && location != null && location.getAccuracy() < this.getApplicationContext().getResources().getInteger(R.integer.MIN_GPS_ACCURACY)) {
	
				//Avoid regeneration
				mustGenerate = false;
				
				//Create map
				String json = createRandomMap(location);
	
				// Updates are removed before the hand-off so that no later fix arrives. The flag
				// already blocks building the map twice.
				try {
					//STOP LISTENER
					locationManager.removeUpdates(this);
	
					// Create the Bundle
					Intent mainController = new Intent(this, MainControllerLauncher.class);
					// The JSON goes into an inner Bundle, which is stored as an extra under the
					// same JSON_MAPS key. Controller_mapdetail.play uses the same shape, so the
					// launcher reads the bundle first and then the string.
					Bundle bundle = new Bundle();		
					bundle.putString(getString(R.string.JSON_MAPS), json);
	
					// Add the Bundle to the Intent
					mainController.putExtra(getString(R.string.JSON_MAPS), bundle);
	
					//FINISH THIS PAGE AND START MAIN ACTIVITY
					this.finish();
					// finish() only marks the activity to close, so this call still runs.
					startActivity(mainController);
				} catch (Exception e) {
					//exit					
					e.printStackTrace();
				}
	
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	public void onProviderDisabled(String provider) {}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	public void onProviderEnabled(String provider) {}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/** This function create a map applying the default values in the values strings */
	private String createRandomMap(Location location) {
		
		// The template comes from resources, and other string resources name its placeholders.
		// String.replace swaps every literal occurrence of a placeholder.
		String result = this.getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP);
				
		// The X placeholders take longitude and the Y placeholders take latitude, both for the
		// centre and for each point.
		result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_CENTREX), String.valueOf(location.getLongitude()));
		result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_CENTREY), String.valueOf(location.getLatitude()));
  
		SlenderMovementUtils movementUtils = new SlenderMovementUtils();
		if(movementUtils != null){
			//Create the 8 point needed to launch a custom map
			int contPoint = 1;
						
	    	// Points are numbered 1 to 8. Each placeholder is the resource prefix with the number
	    	// appended, so the third point replaces the X prefix followed by "3".
	    	while(contPoint <= 8){
	    		
	    		// Asks for a random location around the player, with 900.0 as the range argument.
	    		Location randomNoteLocation = movementUtils.getRandomLocation(location, 900.0);
	    		
	    		if(randomNoteLocation != null){
					result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_X) + contPoint, String.valueOf(randomNoteLocation.getLongitude()));
					result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_Y) + contPoint, String.valueOf(randomNoteLocation.getLatitude()));
	    		} else {
	    			//No random location: use the player's location
	    			result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_X) + contPoint, String.valueOf(location.getLongitude()));
	    			// Without a random location, the point sits on the player, so the map stays
	    			// fully filled in.
	    			result = result.replace(getApplicationContext().getResources().getString(R.string.JSON_CUSTOMED_MAP_Y) + contPoint, String.valueOf(location.getLatitude()));
				}
	    		
	    		contPoint++;
	    	}	
	    	return result;
		} else
			return null; 
	}
}
