package com.velrodor.slender.slendermovementcontroller;

/**
 * Codes are grouped by meaning, not by value: 0 is used in three groups, so a number only means
 * something alongside the intent key or method that carries it.
 */
public class Constants {
	
	
	//Definición de los posibles modos de operación del servicio
	//ADD_GEOFENCE : Se añade/carga un geofence nuevo
	//DELETE_GEOFENCE : Se borra un geofence asociado al id1
	//DELETE_ALL_GEOFENCE: Se borran todos los geofence
	public static final int TIPO_OPERACION_ADD_GEOFENCE = 0;
	public static final int TIPO_OPERACION_DELETE_ALL = 1;
	public static final int TIPO_OPERACION_DELETE = 2;
	
	//Constante asociadas a el grupo de parametros
	//del intent que identifican el tipo de operación
	//del servicio
	public static final String TIPO_OPERACION_SERVICE = "TIPO_OPERACION_SERVICE";

	/**
	 * Intent extra key for the geofence id; sender and receiver must use this same string.
	 */
	public static final String PARAMETER_ID_GEOFENCE = "id_geofence";
	
	//Definición de las acciones posibles que puede 
	//hacer el servicio. Se utilizan por la interfaz de usuario
	public static final int TIPO_OPERACION_SERVICE_ENDSERVICE = 0;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEENTER = 1;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEEXIT = 2;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEALLLOADED = 3;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEALLDELETED = 4;
	public static final int TIPO_OPERACION_SERVICE_SLENDERACTION = 5;
	public static final int TIPO_OPERACION_SERVICE_SLENDERAPPROCHING = 6;
	public static final int TIPO_OPERACION_SERVICE_SLENDERDISAPPROCHING = 7;
	public static final int TIPO_OPERACION_SERVICE_SLENDERCATCHESYOU  = 8;
	public static final int TIPO_OPERACION_SERVICE_STARTMOVEMENT  = 9;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEERROR  = 10;
	public static final int TIPO_OPERACION_SERVICE_GEOFENCEDELETED  = 11;
	public static final int TIPO_OPERACION_SERVICE_TAKENOTE  = 12;
	public static final int TIPO_OPERACION_SERVICE_CAMERALOADED  = 13;
	
	
	
	//Definición de los posibles estados de los threads
	public static int STATE_CONNECTION_SUCCESS=0;
	public static int STATE_CONNECTION_ERROR=1;
	
	//lista de Códigos asociados a las acciones del servicio
	public static final int CODE_ERASEALL = 0;
	public static final int CODE_GAMESTART = 1;
	/**
	 * WHITENOISE_A through SLENDER_C are the distance bands upgradeUI sends, from farthest (under
	 * 95 m) to nearest (under 20 m). At 95 m or more it sends 0, the value of CODE_ERASEALL.
	 */
	public static final int CODE_WHITENOISE_A = 2;
	public static final int CODE_WHITENOISE_B = 3;
	public static final int CODE_WHITENOISE_C = 4;
	public static final int CODE_SLENDER_A = 5;
	public static final int CODE_SLENDER_B = 6;
	public static final int CODE_SLENDER_C = 7;
	public static final int CODE_SLENDER_CATCHES = 8;
	public static final int CODE_GAME_OVER = 9;
	public static final int CODE_PLAYER_WINS = 10;
	public static final int CODE_SLENDER_ROUNDDEGRADED = 11;
	
}
