package net.ralrera.geofencecontroller;

import android.content.Context;

import java.util.ArrayList;

import net.ralrera.slenderman.beans.BeanNote;

/**
 * One geofence per note of the map. Entering or leaving one is broadcast as
 * MSG_SLENDER_SERVICE_GEOFENCEENTER or MSG_SLENDER_SERVICE_GEOFENCEEXIT.
 */
public interface IGeofencingController {

	public void start(Context context);

	public void loadNotes(ArrayList<BeanNote> notes);

	public void removeGeofence(int id);

	public boolean removeAllGeofences();
}
