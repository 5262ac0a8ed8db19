package net.ralrera.slenderman.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.Toast;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.IMainController;
import com.velrodor.slender.slendermovementcontroller.SlenderMovement;

import net.ralrera.geofencecontroller.GeofenceDataUpdateReceiver;
import net.ralrera.geofencecontroller.GeofencingController;
import net.ralrera.geofencecontroller.IGeofencingController;
import net.ralrera.slender.soundcontroller.SoundController;
import net.ralrera.slenderman.Constants;
import net.ralrera.slenderman.beans.BeanMap;
import net.ralrera.slenderman.cameracontroller.CameraController;

import org.json.JSONException;

/**
 * 
 * <h1>SlenderMan</h1>
 * 
 * <p>
 * Servicio para controlar el juego Slenderman.
 * <ul>
 * <li>Movimiento del enemigo: {@link SlenderMovement}.</li>
 * <li>Movimiento del jugador: {@link LocationManager}:</li>
 * 		<li>{@link android.location.LocationListener#onLocationChanged LocationListener.onLocationChanged}</li>
 * 		<li>{@link android.location.LocationListener#onProviderDisabled LocationListener.onProviderDisabled}</li>
 * 		<li>{@link android.location.LocationListener#onProviderEnabled LocationListener.onProviderEnabled}</li>
 * 		<li>{@link android.location.LocationListener#onStatusChanged LocationListener.onStatusChanged}</li>
 * <li>Sonido: {@link SoundController}.</li>
 * <li>Geofences: {@link GeofencingController}.</li>
 * <li>Cámara: {@link CameraController}.</li>
 * </ul>
 * 
 * 
 */
public class MainControllerService extends Service implements
		LocationListener, IMainController {

	/**
	 * Single thread de {@link SlenderMovement}.-
	 */
	private static Thread tSlenderMovement;

	/**
	 * Movement del enemigo.-
	 */
	private SlenderMovement slenderMovement;
	
	/**
	 * Manage geofences.-
	 */
	private IGeofencingController geofenceController;
	
	private BeanMap beanMap;
	
	/**
	 * Needed for geofences.-
	 */
	private GeofenceDataUpdateReceiver geofenceDataReceiver;
	
	/**
	 * Declared void, so this is an ordinary method and not a constructor; instance creation never
	 * runs it.
	 */
	public void MainControllerService() {
		isServiceStopped  = false;
	}
	
	/**
	 * Runs at most once per service lifetime, because isGeofenceLaunched is set before parsing and
	 * is reset only in onCreate and onDestroy.
	 */
	public void loadGeofences(Message msg) {
		if (msg.getData() != null) {
			if (!isGeofenceLaunched) {
				isGeofenceLaunched = true;
				// Obtenemos la nota JSON.-
				String JSON_Map = msg.getData().getString(getString(R.string.JSON_MAPS));
				
				beanMap = new BeanMap("", "", "", "");
				try {
					beanMap.setMap(JSON_Map, getApplication().getApplicationContext());
					
					// Geofence.-
					geofenceController = new GeofencingController();
					geofenceController.start(getApplication().getApplicationContext());
					geofenceController.loadNotes(this.beanMap.getArrayNote());
					
					// Set only after geofences are started; launchSlenderMovement reuses this map
					// instead of parsing again.
					isBeanMapLoaded = true;
					mServiceHandler.sendEmptyMessage(Constants.TIPO_OPERACION_SERVICE_GEOFENCEALLLOADED);
				} catch (JSONException e) {
					Log.e("MainControllerService - launch Slender", e.toString());
					isBeanMapLoaded = false;
				}

			}
		}
		
	}

	/**
	 * Para tratar los mensajes de las colas de mensajes.-
	 */
	private final class ServiceHandler extends Handler {
		/**
		 * Bound to the HandlerThread looper, so all messages are handled one at a time off the
		 * main thread.
		 */
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Los posibles tipos de mensajes son:
		 * <ul>
		 * <li>Camera loaded:</li>
		 * <ul>
		 * 	<li><i>MessageTyoe</i> = 13</li>
		 * </ul>
		 * <li>Add Geofences:</li>
		 * <ul>
		 * 	<li><i>MessageTyoe</i> = 3</li>
		 * </ul>
		 * <li>Take a Note:</li>
		 * <ul>
		 * 	<li> <i>MessageTyoe</i> = 12 </li>
		 * 	<li>
		 * 		El identificador de la nota viene en el <i>Bundle data</i> de la siguiente manera:
		 * 		<ul>
		 * 			<li><i>Bundle.putInt</i>("id_geofence", id_mapa)</li>
		 * 		</ul>
		 * 	</li>
		 * </ul>
		 * <li>Delete note Geofence:</li>
		 * <ul>
		 * 	<li><i>MessageTyoe</i> = 11</li>
		 * </ul>
		 * <li>Remove all geofences:</li>
		 * <ul>
		 * 	<li><i>MessageTyoe</i> = 4</li>
		 * </ul>
		 * <li>Finish:</li>
		 * <ul>
		 * 	<li><i>MessageTyoe</i> = 0</li>
		 * </ul>
		 * @see {@link android.os.Handler#handleMessage(android.os.Message)}
		 */
		@Override
		public void handleMessage(Message msg) {
			Log.d("MainControllerService - handleMessage", "Message: " + msg.what);
			switch (msg.what) {
			case Constants.TIPO_OPERACION_SERVICE_CAMERALOADED:
				Log.d("MainControllerService - handleMessage", "Se ha cargado la cámara.");
				isCameraLoaded = true;
				loadGeofences(msg);
				
				// stopLocation nulls the manager, so a later camera-loaded message turns GPS back
				// on.
				if (locationManager == null)
				{
					isServiceStopped = false;
					loadGPS();
				}				
				break;
			case Constants.TIPO_OPERACION_SERVICE_GEOFENCEALLLOADED:
				// The flag is set before the attempt, so a failed launch is not retried by a later
				// message 3 until onDestroy resets it.
				if (!isGeofenceLoaded) {
					isGeofenceLoaded = true;
					// Slenderman Movement.-
					if (launchSlenderMovement(msg)) {
						Log.d("MainControllerService - handleMessage", "Game started correctly");
						// Must run before any setAction that plays a sound (2 to 8), since those
						// call soundController directly.
						launchSounds();
						setAction(Constants.CODE_GAMESTART);						
					} else {
						Log.e("MainControllerService - handleMessage", "Game could not start");	
					}
				}
				break;
			// Valid only after message 3 succeeded; takeNote needs geofenceController,
			// slenderMovement and soundController.
			case Constants.TIPO_OPERACION_SERVICE_TAKENOTE:
				Log.d("MainControllerService - handleMessage", "Se toma una nota.");				
				takeNote(msg);
				break;
			case Constants.TIPO_OPERACION_SERVICE_GEOFENCEDELETED:
				String notas = "";
				if (msg.getData() != null) {
					notas = msg.getData().getString(Constants.PARAMETER_ID_GEOFENCE);
				}
				Log.d("MainControllerService - handleMessage", "Nota borrada: " + notas);
				break;
			case Constants.TIPO_OPERACION_SERVICE_GEOFENCEALLDELETED:
				// Aqui se recibe el ACK del borrado de todas las geofences.-
				Log.d("MainControllerService - handleMessage", "All geofences removed ACK");
				break;
			case Constants.TIPO_OPERACION_SERVICE_ENDSERVICE:
				// Action 11 tears everything down and drops the foreground notification.
				setAction(Constants.CODE_GAMESTOP);
				break;
			default:
				break;
			}
		}
	}

	private boolean isCameraLoaded = false;
	private boolean isGeofenceLaunched = false; // Avisar de que las geofence empiezan a cargase.-
	private boolean isGeofenceLoaded = false; // Avisar de que las geofence se han cargado.-
	private boolean isSlenderMovementLaunched = false; // Si ya se ha lanzado o no.-
	private boolean isOnStartCommandaFirstExe = true; // Si ya se ha creado la notificación o no.-
	private boolean isServiceStopped = false; // Si el juego se ha parado o no.-
	
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	private Messenger mMessenger;

	@Override
	public void onCreate() {
		try {
			this.isCameraLoaded = false; 
			this.isGeofenceLaunched = false;
			this.isGeofenceLoaded = false;
			this.isSlenderMovementLaunched = false;
			this.isOnStartCommandaFirstExe = true;
			this.isServiceStopped = false;
			   
			// Called on the main thread, which has a Looper, as requestLocationUpdates requires.
			loadGPS();
			
			//	Required for geofence.-					
			this.geofenceDataReceiver = new GeofenceDataUpdateReceiver();
			this.geofenceDataReceiver.loadMainController(this);
			// Filtro para los intent de DATA UPDATED.
			IntentFilter intentFilterEnter = new IntentFilter(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEENTER));
			// The same receiver is registered for both geofence enter and exit actions.
			registerReceiver(this.geofenceDataReceiver, intentFilterEnter);
			// Filtro para los intent de LOCATION UPDATED.
			IntentFilter intentFilterExit = new IntentFilter(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEEXIT));
			registerReceiver(this.geofenceDataReceiver, intentFilterExit);
		    
			// Servicio.-
			// Start up the thread running the service.  Note that we create a
			// separate thread because the service normally runs in the process's
			// main thread, which we don't want to block.  We also make it
			// background priority so CPU-intensive work will not disrupt our UI.
			HandlerThread thread = new HandlerThread("ServiceStartArguments", 5);
			thread.start();
			// Get the HandlerThread's Looper and use it for our Handler 
			mServiceLooper = thread.getLooper();
			mServiceHandler = new ServiceHandler(mServiceLooper);
			// Clients reach this second handler through the Messenger; both handlers share one
			// looper, so their messages are serialized.
			mMessenger = new Messenger(new ServiceHandler(mServiceLooper));
		} catch (Exception e) {
			Log.e("MainControllerService - onCreate", e.toString());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If we get killed, after returning from here, restart
		
		if (isOnStartCommandaFirstExe) {
			Notification note = new Notification(R.drawable.splash, getResources().getString(R.string.service_active1), System.currentTimeMillis());
			Intent service = new Intent(this, CameraController.class);
			service.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, service, 0);
			note.setLatestEventInfo(this, getResources().getString(R.string.app_name), getResources().getString(R.string.service_active1), pi);
			// Keeps the notification from being removed by the user's clear action while the game
			// runs.
			note.flags |= Notification.FLAG_NO_CLEAR;
			// stopForeground(true) in action 11 removes this notification again.
			startForeground(1337, note);	
			isOnStartCommandaFirstExe = false;
		}
		
		// After a kill the system recreates the service and may redeliver a null intent; the
		// intent is not read here.
		return START_STICKY;
	}

	/**
	 *  A client can bind to the service by calling bindService(). When it does, it must provide an implementation of onBind() that returns an IBinder that
	 *  defines the programming interface that clients can use to interact with the service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// mMessenger is null if onCreate threw before it was created.
		return mMessenger.getBinder(); 
	}

	@Override
	public void onDestroy() {
		// Also called directly from setAction 8, 10 and 11, so every stop step tolerates null
		// members and repeated calls.
		stopGeofences();
		stopLocation();
		stopSlenderMovement();
		stopSounds();
		
		this.isCameraLoaded = false; 
		this.isGeofenceLaunched = false;
		this.isGeofenceLoaded = false;
		this.isSlenderMovementLaunched = false;
		this.isOnStartCommandaFirstExe = true;
		// Makes any late onLocationChanged remove the location updates.
		this.isServiceStopped = true;
	}

	private void stopSounds() {
		if (this.soundController != null) {			
			try {
				this.soundController.removeBackgroundMusic();
				if (this.soundController.stopAll()) {
					if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
						Toast.makeText(getApplicationContext(), Constants.STOPPING_SOUNDS, Toast.LENGTH_SHORT).show();
						try {
							Thread.sleep(0);
						} catch (Exception e) {
							Log.i("MainControllerService", e.toString());
						}
					}
				}
			} catch (Exception e) {
				Log.e("MainControllerService - onDestroy - soundController", e.toString());
			}
		}
	}

	/**
	 * tSlenderMovement is static, so this reaches the thread started by any instance.
	 */
	private void stopSlenderMovement() {
		try {
			if (tSlenderMovement != null) {
				if (tSlenderMovement.isAlive()) {
					if (!tSlenderMovement.isInterrupted()) {
						try {
							// interrupt only asks the thread to stop; the launched flag is cleared
							// right away either way.
							tSlenderMovement.interrupt();
							this.isSlenderMovementLaunched = false;
							if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
								Toast.makeText(getApplicationContext(), Constants.STOPPING_MOVEMENT, Toast.LENGTH_SHORT).show();
								try {
									Thread.sleep(0);
								} catch (Exception e) {
									Log.i("MainControllerService", e.toString());
								}
							}
						} catch (Exception e) {
							Log.e("MainControllerService - onDestroy", e.toString());
						}
					}
				}						
			}
		} catch (Exception e) {
			Log.e("MainControllerService - onDestroy - tSlenderMovement", e.toString());
		}
	}

	private void stopLocation() {
		// Quitamos el GPS.-
		try {
			if (this.locationManager != null) {
				this.locationManager.removeUpdates(this);
				// Nulling the manager lets case 13 call loadGPS again.
				this.locationManager = null;
				if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
					Toast.makeText(getApplicationContext(), Constants.STOPPING_GPS, Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(0);
					} catch (Exception e) {
						Log.i("MainControllerService", e.toString());
					}
				}
				
			} else {
				if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
					Toast.makeText(getApplicationContext(), Constants.STOPPING_GPS_PREVIOUSLY, Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(0);
					} catch (Exception e) {
						Log.i("MainControllerService", e.toString());
					}
				}
			}
		} catch (Exception e) {					
			Log.e("MainControllerService - onDestroy - LocationManager", e.toString());
			if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
				Toast.makeText(getApplicationContext(), Constants.STOPPING_NO_GPS, Toast.LENGTH_SHORT).show();
				try {
					Thread.sleep(0);
				} catch (Exception ex) {
					Log.i("MainControllerService", ex.toString());
				}
			}
		}	
	}

	private void stopGeofences() {
		// Quitamos TODAS las geofences.-
		try {
			if (geofenceController != null) {
				if (geofenceController.removeAllGeofences()) {
					Log.i("MainControllerService - onDestroy", "all geofences removed successfully");
					if (getApplicationContext().getResources().getInteger(R.integer.DEBUG_MODE) > 0) {
						Toast.makeText(getApplicationContext(), Constants.STOPPING_GEOFENCES, Toast.LENGTH_SHORT).show();
						try {
							Thread.sleep(0);
						} catch (Exception e) {
							Log.i("MainControllerService", e.toString());
						}
					}
				} else {
					Log.e("MainControllerService - onDestroy", "could not remove geofences");
				}
			}
		} catch (Exception e) {					
			Log.e("MainControllerService - onDestroy", e.toString());
		}
	}

	/**
	 * Listener del movimiento del player.-
	 */
	private LocationManager locationManager;
	private Location playerLocation;
	private SoundController soundController;

	@Override
	public void onLocationChanged(Location location) {
		updatePlayerLocation(location);
		
		// Updates can still arrive after a stop; the first one after it unregisters the listener.
		if (this.isServiceStopped) {
			stopLocation();
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Returns true only when the movement thread was actually started.
	 */
	private boolean launchSlenderMovement(Message msg) {
		boolean result = false;
		
		try {
			if (!this.isSlenderMovementLaunched) {
				
				// Falls back to the map JSON in this message when loadGeofences did not load one.
				if (!isBeanMapLoaded) {
					Bundle messageBundle = msg.getData();
					if (messageBundle != null) {
						beanMap = new BeanMap("", "", "", "");
						beanMap.setMap(messageBundle.getString(getApplication().getApplicationContext().getResources().getString(R.string.JSON_MAPS)), getApplication().getApplicationContext());
						
						isBeanMapLoaded = true;
					}
				}
				
				if (isBeanMapLoaded) {
					this.slenderMovement = new SlenderMovement(0);
					this.slenderMovement.loadMainController(this);
					
					// Creamos el "centro" de la pantalla.-
					Location centrePoint = new Location("");
					// X is longitude and Y latitude.
					centrePoint.setLongitude(beanMap.getCentrePointX());
				    centrePoint.setLatitude(beanMap.getCentrePointY());
					this.slenderMovement.setScreen(centrePoint, beanMap.getRadius());
					
					// Asignamos la velocidad de slender.-
					this.slenderMovement.setSpeed(beanMap.getSlender_vo(), beanMap.getSlender_deltaV(), beanMap.getSlender_v());
					// Asignamos el tiempo de espera.-
					this.slenderMovement.setSleepTime((long) beanMap.getSlender_tso(), (long) beanMap.getSlender_deltaTs(), (long) beanMap.getSlender_ts());
					// Tiempo de movimiento.-
					this.slenderMovement.setMoveTime((long) beanMap.getSlender_tmo(), (long) beanMap.getSlender_deltaTm(), (long) beanMap.getSlender_tm());
					
					// Asignamos el radio.-
					this.slenderMovement.setRadius(beanMap.getSlender_rSight(), beanMap.getSlender_deltaRsight(), 
							beanMap.getSlender_rCapture(), beanMap.getSlender_deltaRCapture());
					
					this.slenderMovement.setSlenderRounds(beanMap.getSlender_rounds());
					
					// Asignamos los jugadores.-
					Location[] playerArrayLocations = { this.playerLocation };
					this.slenderMovement.setPlayersLocation(playerArrayLocations);
					
					// Configuramos el game.-
					this.slenderMovement.setHitPoints(beanMap.getArrayNote().size());
					this.slenderMovement.setUpgradePoints(0);
					
					// Se guarda el valor.-
					tSlenderMovement = new Thread(this.slenderMovement);
					tSlenderMovement.start();								
					result = true;
					this.isSlenderMovementLaunched = true;
				}					
			}
		} catch (Exception e) {
			Log.e("MainControllerService - launch Slender", e.toString());
			// Forces the next attempt to parse the map again.
			isBeanMapLoaded = false;
		}
		
		return result;
	}

	private void launchSounds() {
		this.soundController = new SoundController();
		this.soundController.start(this);
	}

	@Override
	public boolean start() {
		return true;
	}

	@Override
	public boolean pause() {
		return true;
	}

	/**
	 * Returns true only if a live movement thread was interrupted; removing GPS updates does not
	 * change the result.
	 */
	@Override
	public boolean stop() {
		boolean result = false;
		// Se decide terminar.-
		try {
			if (tSlenderMovement != null) {
				if (tSlenderMovement.isAlive()) {					
					tSlenderMovement.interrupt();
					result = true;					
				}					
			}
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				this.locationManager = null;
			}
		} catch (Exception e) {					
			Log.e("Error - MainControllerService", e.toString());
		}
		return result;
	}

	@Override
	public void updatePlayerLocation(Location playerLocation) {
		this.playerLocation = playerLocation;
		if (this.slenderMovement != null) {
			Location[] arrayLocations = { this.playerLocation };
			this.slenderMovement.setPlayersLocation(arrayLocations);
		}
	}

	/**
	 * The id is nested in a Bundle under "id_geofence", not a plain int extra, and this service's
	 * own receiver also gets this broadcast.
	 */
	@Override
	public void enterGeofenceNote(int idGeofence) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.PARAMETER_ID_GEOFENCE, idGeofence); 
		
		Intent broadcastCameraDataUpdate = new Intent(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEENTER));
		broadcastCameraDataUpdate.putExtra(Constants.PARAMETER_ID_GEOFENCE, bundle);
		sendBroadcast(broadcastCameraDataUpdate);		
	}

	@Override
	public void exitGeofenceNote(int idGeofence) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.PARAMETER_ID_GEOFENCE, idGeofence); 
		
		Intent broadcastCameraDataUpdate = new Intent(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEEXIT));
		broadcastCameraDataUpdate.putExtra(Constants.PARAMETER_ID_GEOFENCE, bundle);
		sendBroadcast(broadcastCameraDataUpdate);
	}
	
	/**
	 * Every action is broadcast first; the sound follows only for 2 to 8.
	 */
	@Override
	public void setAction(int idAction) {
		// Enviamos intent al MainActivity para que realice la acción.

		Bundle bundle = new Bundle();
		bundle.putInt(Constants.TIPO_OPERACION_SERVICE, idAction); 
		
		Intent broadCastIntent = new Intent(getString(R.string.MSG_SLENDER_SERVICE_SLENDERAPPROCHING));
		broadCastIntent.putExtra(Constants.TIPO_OPERACION_SERVICE, bundle);			
		sendBroadcast(broadCastIntent); 
		
		// Lanzamos el sonido.-
		switch (idAction) {
		case Constants.CODE_WHITENOISE_A:
		case Constants.CODE_WHITENOISE_B:
		case Constants.CODE_WHITENOISE_C:
			// soundController is null until message 3 starts the game, so these actions need it
			// launched first.
			this.soundController.play(1, Constants.NORMAL);
			break;
		case Constants.CODE_SLENDER_A:
		case Constants.CODE_SLENDER_B:
			this.soundController.play(0, Constants.NORMAL);
			break;
		case Constants.CODE_SLENDER_C:			
			this.soundController.play(0, Constants.NORMAL);
			break;
		case Constants.CODE_SLENDER_CATCHES:
			try {
				// Slender caza al jugador.-
				this.soundController.play(0, Constants.NORMAL);
				
				// Dejamos 15 segundos de "descansito".-
				Thread.sleep(15000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Liberamos lo necesario.-
			onDestroy();
			stopSelf();			
			break;
		case Constants.CODE_PLAYER_WINS:
			 // Dejamos que termine la última acción.-
			try {
				// Blocks the calling thread for 10000 ms so the last action can finish.
				Thread.sleep(10000); // Esperamos un tiempo.-
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Liberamos lo necesario.-
			onDestroy();
			
			stopSelf();		
			break;
		case Constants.CODE_GAMESTOP:		
			// Liberamos lo necesario.-
			onDestroy();
			// Tears down without stopSelf, so the service keeps running while started or bound.
			stopForeground(true);
			break;
		default:
			break;
		}

	}

	/**
	 * The bundle must carry an int "id_geofence"; with -1 or lower no geofence is removed, but the
	 * note still counts.
	 */
	public void takeNote(Message msg) {
		int idGeofence = msg.getData().getInt(Constants.PARAMETER_ID_GEOFENCE); 
		
		if (idGeofence > -1) {
			this.geofenceController.removeGeofence(idGeofence);
		}
		
		this.slenderMovement.setUpgradePoints(this.slenderMovement.getCurrentHitpoint() + 1);
		
		// Comprobamos si ha terminado el juego.-
		if (this.slenderMovement.getCurrentHitpoint() >= this.beanMap.getArrayNote().size()) {
			setAction(Constants.CODE_PLAYER_WINS);						
			return;
		}
		
		// -1 means no background track has been set yet.
		if (this.currentBackground != -1) {
			this.soundController.removeBackgroundMusic();
		}
		
		this.currentBackground = getCurrentBackground(this.slenderMovement.getCurrentHitpoint());
		
		// Past the last track there is none to change to.
		if (this.currentBackground != -1) {
			this.soundController.setBackgroundMusic(this.currentBackground);
		}
	}
	
	private int currentBackground = -1;
	private boolean isBeanMapLoaded = false;
	
	/**
	 * Obtiene el siguiente sonido de background por puntos.-
	 * @param currentHitpoint - Vidas actuales.-
	 * @return int - Identificador del fichero.-
	 */
	private int getCurrentBackground(int currentHitpoint) {
		int result = -1;
		
		switch (currentHitpoint) {
		case 1:
			result = R.raw.s1;			
			break;
		case 2:
			result = R.raw.s2;			
			break;
		case 3:
			result = R.raw.s3;			
			break;
		case 4:
			result = R.raw.s4;			
			break;
		case 5:
			result = R.raw.s5;
			break;
		case 6:
			result = R.raw.s6;
			break;
		case 7:
			result = R.raw.s7;			
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public boolean finishOK() {
		return true;
	}

	/**
	 * Both providers feed the same listener; GPS fixes come at most every 7500 ms and network
	 * fixes every 5000 ms, each only after 10 m of movement.
	 */
	private void loadGPS() {
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 7500, 10, this);
	    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this); // TODO ¿Cuál es mejor?
	}
	
}
