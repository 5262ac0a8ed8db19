/*
 * Keeps one geofence per note and, on each GPS fix, checks the player against every note with
 * SlenderMovementUtils.isInRadius, broadcasting an enter or exit only when a note's inside state
 * changes. start must run first, because it sets the context and LocationManager that loadNotes,
 * removeAllGeofences and sendTransition use. loadNotes fills the note map and subscribes to
 * updates, and removeAllGeofences empties both collections and unsubscribes. start, loadNotes, the
 * two removals and onLocationChanged are synchronized, so changes to the collections never
 * interleave with a pass over them.
 */
package net.ralrera.geofencecontroller;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.Constants;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.ralrera.slenderman.beans.BeanNote;

/**
 * Follows the player's location updates and decides with the game's own distances whether the
 * player is inside each note's geofence (x is longitude, y latitude, radiusNote metres).
 */
public class GeofencingController implements IGeofencingController, LocationListener {

	private Context context;
	private LocationManager locationManager;
	private SlenderMovementUtils utils = new SlenderMovementUtils();

	/**
	 * Notes keyed by id. A later note with the same id replaces the earlier one in loadNotes.
	 */
	private HashMap<Integer, BeanNote> geofences = new HashMap<Integer, BeanNote>();
	/**
	 * Ids of the notes the player was inside at the last fix. The boolean from add and remove
	 * tells whether the set changed, and that is what limits broadcasts to real transitions.
	 */
	private HashSet<Integer> insideGeofences = new HashSet<Integer>();

	@Override
	public synchronized void start(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public synchronized void loadNotes(ArrayList<BeanNote> notes) {
		for (BeanNote note : notes) {
			geofences.put(note.getIdNote(), note);
		}
		// A minimum time of 0 and a minimum distance of 0 ask for every GPS fix to reach
		// onLocationChanged.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public synchronized void removeGeofence(int id) {
		geofences.remove(id);
		// The id is dropped here too, so a note later loaded again with that id starts as outside
		// and gets a fresh enter.
		insideGeofences.remove(id);
	}

	@Override
	public synchronized boolean removeAllGeofences() {
		geofences.clear();
		insideGeofences.clear();
		locationManager.removeUpdates(this);
		return true;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		// isInRadius takes an array of player positions, so the single fix is wrapped in one.
		Location[] playerLocations = { location };
		for (BeanNote note : geofences.values()) {
			Location noteLocation = new Location("");
			noteLocation.setLongitude(note.getX());
			noteLocation.setLatitude(note.getY());
			boolean inside = utils.isInRadius(noteLocation, playerLocations, note.getRadiusNote());
			// Example: a note that was outside at one fix and is inside at the next gets added,
			// add returns true, and one enter is sent. At a third fix still inside, add returns
			// false and nothing is sent.
			if (inside && insideGeofences.add(note.getIdNote())) {
				sendTransition(R.string.MSG_SLENDER_SERVICE_GEOFENCEENTER, Constants.TIPO_OPERACION_SERVICE_GEOFENCEENTER, note.getIdNote());
			} else if (!inside && insideGeofences.remove(note.getIdNote())) {
				sendTransition(R.string.MSG_SLENDER_SERVICE_GEOFENCEEXIT, Constants.TIPO_OPERACION_SERVICE_GEOFENCEEXIT, note.getIdNote());
			}
		}
	}

	/**
	 * The transition type travels beside the id, which tells it apart from the service's own
	 * broadcasts of the same actions.
	 */
	private void sendTransition(int action, int transition, int id) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.TIPO_OPERACION_SERVICE, transition);
		bundle.putInt(Constants.PARAMETER_ID_GEOFENCE, id);

		Intent intent = new Intent(context.getString(action));
		intent.putExtra(Constants.PARAMETER_ID_GEOFENCE, bundle);
		context.sendBroadcast(intent);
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
}
