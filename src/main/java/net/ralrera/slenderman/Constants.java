/*
 * Groups the shared codes and texts of the game as static fields: a message string, a string key
 * with the operation codes sent under it, a geofence id key, handler message codes, geofence
 * operation codes, short status texts and two play modes.
 */
package net.ralrera.slenderman;

/**
 * Variables and constants used by the application
 * 
 */
public class Constants {
	
    /**
     * Texts sent by the service
     */
    /** - Indicate Slenderman is approaching */
    public static final String MSG_SLENDER_SERVICE_SLENDERAPPROCHING = "SLENDER_SERVICE_SLENDERAPPROCHING";
    
    
    /**
     * These are non-final, so unlike the final ints here they cannot serve as switch case labels.
     */
    public static int STATE_CONNECTION_SUCCESS = 0;
	public static int STATE_CONNECTION_ERROR = 1;
    
    /**
     * Key under which one of the operation codes below is passed; the codes run 0 to 13 and each
     * must stay distinct.
     */
    public static final String TIPO_OPERACION_SERVICE = "TIPO_OPERACION_SERVICE";
    public static final int TIPO_OPERACION_SERVICE_ENDSERVICE = 0;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEENTER = 1;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEEXIT = 2;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEALLLOADED = 3;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEALLDELETED = 4;
    public static final int TIPO_OPERACION_SERVICE_SLENDERACTION = 5;
    public static final int TIPO_OPERACION_SERVICE_SLENDERAPPROCHING = 6;
    public static final int TIPO_OPERACION_SERVICE_SLENDERDISAPPROCHING = 7;
    public static final int TIPO_OPERACION_SERVICE_SLENDERCATCHESYOU = 8;
    public static final int TIPO_OPERACION_SERVICE_STARTMOVEMENT = 9;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEERROR = 10;
    public static final int TIPO_OPERACION_SERVICE_GEOFENCEDELETED = 11;
    public static final int TIPO_OPERACION_SERVICE_TAKENOTE = 12;
    public static final int TIPO_OPERACION_SERVICE_CAMERALOADED = 13;
    
    public static final String PARAMETER_ID_GEOFENCE = "id_geofence";
    
    /**
     * Codes for Handlers
     */    
	public static final int CODE_ERASEALL = 0;
	/**
	 * Handler codes run 0 to 11 with no gaps; a new code needs an unused number.
	 */
	public static final int CODE_GAMESTART = 1;
	
	public static final int CODE_WHITENOISE_A = 2;
	public static final int CODE_WHITENOISE_B = 3;
	public static final int CODE_WHITENOISE_C = 4;
	
	public static final int CODE_SLENDER_A = 5;
	public static final int CODE_SLENDER_B = 6;
	public static final int CODE_SLENDER_C = 7;
	public static final int CODE_SLENDER_CATCHES = 8;
	public static final int CODE_GAME_OVER = 9;
	public static final int CODE_PLAYER_WINS = 10;
	
	public static final int CODE_GAMESTOP = 11;
    
    /**
     * These reuse 0, 1 and 2, so codes are unique only within their own group and must not be
     * mixed with the handler codes.
     */
    public static final int TIPO_OPERACION_ADD_GEOFENCE = 0;
    public static final int TIPO_OPERACION_DELETE_ALL = 1;
    public static final int TIPO_OPERACION_DELETE = 2;
       
	public static final String STOPPING_GPS_PREVIOUSLY = "GPS previously off.";
	public static final String STOPPING_GPS = "GPS off.";
	public static final String STOPPING_GEOFENCES = "Geofences off.";
	public static final String STOPPING_MOVEMENT = "Slenderman ignores you.";
	public static final String STOPPING_SOUNDS = "Sounds off.";
	public static final String STOPPING_NO_GPS = "Cannot stop GPS";
	
	/**
	 * Same values as the sound controller's PLAY_TYPE: 0 plays once, -1 is the SoundPool loop
	 * count for endless looping.
	 */
	public static int NORMAL = 0;
	public static int LOOP_FOREVER = -1;
    
}
