package net.ralrera.geofencecontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrodor.slender.slendermovementcontroller.Constants;
import com.velrodor.slender.slendermovementcontroller.IMainController;

/**
 * Turns a geofence transition of GeofencingController into a call on the main controller.
 */
public class GeofenceDataUpdateReceiver extends BroadcastReceiver {

	private IMainController handlerMainController;

	public void loadMainController(IMainController controller) {
		handlerMainController = controller;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getBundleExtra(Constants.PARAMETER_ID_GEOFENCE);
		// The main controller's own broadcasts carry no transition type and are left alone.
		if (extras == null || !extras.containsKey(Constants.TIPO_OPERACION_SERVICE)) {
			return;
		}
		int id = extras.getInt(Constants.PARAMETER_ID_GEOFENCE);
		switch (extras.getInt(Constants.TIPO_OPERACION_SERVICE)) {
		case Constants.TIPO_OPERACION_SERVICE_GEOFENCEENTER:
			handlerMainController.enterGeofenceNote(id);
			break;
		case Constants.TIPO_OPERACION_SERVICE_GEOFENCEEXIT:
			handlerMainController.exitGeofenceNote(id);
			break;
		default:
			break;
		}
	}
}
