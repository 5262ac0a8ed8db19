package net.ralrera.slenderman.beans;

import android.content.Context;

import com.velrodor.games.slenderman.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class managing the basic properties of the MAPS 
 * 
 */
public class BeanMap {

	/**
	 * setMap fills these fields. country, city, name and URL are set only by the constructor or
	 * their setters.
	 */
	private String id;
	private double version;
	private String country;
	private String city;
	private String name;
	private String URL;
	private double centrePointX;
	private double centrePointY;
	private double radius;
	
	/**
	 * Notes in JSON order. This stays null until setMap or setArrayNote runs.
	 */
	private ArrayList<BeanNote> arrayNote;
	
	/**
	 * Slenderman settings, read by setMap from the nested slender JSON object.
	 */
	private double slender_x;
	private double slender_y;
	private double slender_vo;
	private double slender_deltaV;
	private double slender_v;
	private double slender_tso;
	private double slender_deltaTs;
	private double slender_ts;
	private double slender_tmo;
	private double slender_deltaTm;
	private double slender_tm;
	private double slender_rSight;
	private double slender_deltaRsight;
	private double slender_rCapture;
	private double slender_deltaRCapture;
	private int slender_rounds;
	
	/**
	 * Get Delta of Capture Radius
	 */
	public double getSlender_deltaRCapture() {
		return slender_deltaRCapture;
	}

	/**
	 * Set Delta of Capture Radius
	 */
	public void setSlender_deltaRCapture(double slender_deltaRCapture) {
		this.slender_deltaRCapture = slender_deltaRCapture;
	}

	/**
	 * Get Number Rounds of Slenderman
	 */
	public int getSlender_rounds() {
		return slender_rounds;
	}

	/**
	 * Set Number Rounds of Slenderman
	 */
	public void setSlender_rounds(int slender_rounds) {
		this.slender_rounds = slender_rounds;
	}

	/**
	 * Get Delta Waiting Time of Movement
	 */
	public double getSlender_deltaTm() {
		return slender_deltaTm;
	}

	/**
	 * Set Delta Waiting Time of Movement
	 */
	public void setSlender_deltaTm(double slender_deltaTm) {
		this.slender_deltaTm = slender_deltaTm;
	}

	/**
	 * Get Waiting Time of Movement
	 */
	public double getSlender_tm() {
		return slender_tm;
	}

	/**
	 * Set Waiting Time of Movement
	 */
	public void setSlender_tm(double slender_tm) {
		this.slender_tm = slender_tm;
	}

	/**
	 * Get Radius of sight
	 */
	public double getSlender_rSight() {
		return slender_rSight;
	}

	/**
	 * Set Radius of sight
	 */
	public void setSlender_rSight(double slender_rSight) {
		this.slender_rSight = slender_rSight;
	}

	/**
	 * Get Delta Radius of Sight
	 */
	public double getSlender_deltaRsight() {
		return slender_deltaRsight;
	}

	/**
	 * Set Delta Radius of sight
	 */
	public void setSlender_deltaRsight(double slender_deltaRsight) {
		this.slender_deltaRsight = slender_deltaRsight;
	}

	/**
	 * Get Radius of Capture
	 */
	public double getSlender_rCapture() {
		return slender_rCapture;
	}

	/**
	 * Set Radius of Capture
	 */
	public void setSlender_rCapture(double slender_rCapture) {
		this.slender_rCapture = slender_rCapture;
	}

	/**
	 * Only the listing fields are set here. The rest stay 0 or null until setMap runs.
	 */
	public BeanMap(String country, String city, String name, String URL) {
		this.country = country;
		this.city = city;
		this.name = name;
		this.URL = URL;
	}

	/**
	 * Set a MAP.
	 * 
	 * @param mapString
	 *            - JSON text of the MAP
	 * @param context
	 *            - Context from where it is called the function.
	 * @throws JSONException
	 *             - Exception in processing JSONObjects
	 */
	public void setMap(String mapString, Context context) throws JSONException {

		// Every JSON key name comes from a string resource, so renaming a resource changes which
		// key is read. A missing key or a wrong type throws JSONException partway through. Fields
		// set before that point keep their new values.
		JSONObject jsonObject = new JSONObject(mapString);
		JSONObject map = jsonObject.getJSONObject(context
				.getString(R.string.JSON_MAP));

		// Set map variables
		this.setId(map.getString(context.getString(R.string.JSON_ID)));
		this.setVersion(map.getDouble(context.getString(R.string.JSON_VERSION)));
		this.setCentrePointX(map.getDouble(context
				.getString(R.string.JSON_CENTRE_X)));
		this.setCentrePointY(map.getDouble(context
				.getString(R.string.JSON_CENTRE_Y)));
		this.setRadius(map.getDouble(context.getString(R.string.JSON_RADIUS)));

		// Reading NoteArray
		ArrayList<BeanNote> arrayNote = new ArrayList<BeanNote>();
		JSONArray notearray = map.getJSONArray(context
				.getString(R.string.JSON_NOTEARRAY));
		JSONObject note;
		BeanNote beanNote;
		int index = 0;
		// isNull is true both past the end and for a null entry, so the loop stops at the first of
		// either. For example, [a, null, b] yields only one note.
		while (!notearray.isNull(index)) {
			// Throws JSONException if an entry is not a JSON object.
			note = notearray.getJSONObject(index);
			beanNote = new BeanNote();
			// Inside each note object, the id and radius reuse the same JSON_ID and JSON_RADIUS
			// keys as the map.
			beanNote.setIdNote(note.getInt(context.getString(R.string.JSON_ID)));
			beanNote.setX(note.getDouble(context.getString(R.string.JSON_X)));
			beanNote.setY(note.getDouble(context.getString(R.string.JSON_Y)));
			beanNote.setRadiusNote(note.getDouble(context
					.getString(R.string.JSON_RADIUS)));
			arrayNote.add(beanNote);
			index++;
		}
		arrayNote.trimToSize();
		// The list is stored only after every note has parsed. A failure above leaves the previous
		// list in place.
		this.setArrayNote(arrayNote);

		// Reading Slenderman variables
		JSONObject slender = map.getJSONObject(context
				.getString(R.string.JSON_SLENDER));
		// All Slenderman values are required. The first one missing throws and leaves the later
		// ones unchanged.
		this.setSlender_x(slender.getDouble(context
				.getString(R.string.JSON_X)));
		this.setSlender_y(slender.getDouble(context
				.getString(R.string.JSON_Y)));
		this.setSlender_vo(slender.getDouble(context
				.getString(R.string.JSON_VO)));
		this.setSlender_deltaV(slender.getDouble(context
				.getString(R.string.JSON_DELTAV)));
		this.setSlender_v(slender.getDouble(context.getString(R.string.JSON_V)));
		this.setSlender_tso(slender.getDouble(context
				.getString(R.string.JSON_TSO)));
		this.setSlender_deltaTs(slender.getDouble(context
				.getString(R.string.JSON_DELTATS)));
		this.setSlender_ts(slender.getDouble(context
				.getString(R.string.JSON_TS)));
		this.setSlender_tmo(slender.getDouble(context
				.getString(R.string.JSON_TMO)));
		this.setSlender_deltaTm(slender.getDouble(context
				.getString(R.string.JSON_DELTATM)));
		this.setSlender_tm(slender.getDouble(context
				.getString(R.string.JSON_TM)));
		this.setSlender_rSight(slender.getDouble(context
				.getString(R.string.JSON_RSIGHT)));
		this.setSlender_deltaRsight(slender.getDouble(context
				.getString(R.string.JSON_DELTARSIGHT)));
		this.setSlender_rCapture(slender.getDouble(context
				.getString(R.string.JSON_RCAPTURE)));
		this.setSlender_deltaRCapture(slender.getDouble(context
				.getString(R.string.JSON_DELTARCAPTURE)));
		// Read as an int. org.json truncates a fractional number here, so 2.7 becomes 2.
		this.setSlender_rounds(slender.getInt(context
				.getString(R.string.JSON_SLENDERROUNDS)));

	}

	/**
	 * Get the ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the ID.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the version.
	 */
	public double getVersion() {
		return version;
	}

	/**
	 * Set the version.
	 */
	public void setVersion(double version) {
		this.version = version;
	}

	/**
	 * Obtiene el X del centro.
	 */
	public double getCentrePointX() {
		return centrePointX;
	}

	/**
	 * Ajusta el valor X del centro.
	 */
	public void setCentrePointX(double centrePointX) {
		this.centrePointX = centrePointX;
	}

	/**
	 * Obtiene el Y del centro.
	 */
	public double getCentrePointY() {
		return centrePointY;
	}

	/**
	 * Ajusta el valor Y del centro.
	 */
	public void setCentrePointY(double centrePointY) {
		this.centrePointY = centrePointY;
	}

	/**
	 * Obtiene el radio.
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * Ajusta el valor del radio.
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	/**
	 * Obtiene el array de "notas" del mapa
	 */
	public ArrayList<BeanNote> getArrayNote() {
		// Returns the stored list itself, so changes the caller makes show up in this map.
		return arrayNote;
	}

	/**
	 * Ajusta el array de "notas" del mapa.
	 */
	public void setArrayNote(ArrayList<BeanNote> arrayNote) {
		this.arrayNote = arrayNote;
	}

	/**
	 * Get X-position of Slenderman.
	 */
	public double getSlender_x() {
		return slender_x;
	}

	/**
	 * Set X-position of Slenderman.
	 */
	public void setSlender_x(double slender_x) {
		this.slender_x = slender_x;
	}

	/**
	 * Get Y position of Slenderman.
	 */
	public double getSlender_y() {
		return slender_y;
	}

	/**
	 * Set Y-position of Slenderman.
	 */
	public void setSlender_y(double slender_y) {
		this.slender_y = slender_y;
	}

	/**
	 * Get the initial Velocity of Slenderman.
	 */
	public double getSlender_vo() {
		return slender_vo;
	}

	/**
	 * Set the initial Velocity of Slenderman.
	 */
	public void setSlender_vo(double slender_vo) {
		this.slender_vo = slender_vo;
	}

	/**
	 * Get Delta Velocity Slenderman.
	 */
	public double getSlender_deltaV() {
		return slender_deltaV;
	}

	/**
	 * Set Delta Velocity Slenderman.
	 */
	public void setSlender_deltaV(double slender_deltaV) {
		this.slender_deltaV = slender_deltaV;
	}

	/**
	 * Get Velocity of Slenderman.
	 */
	public double getSlender_v() {
		return slender_v;
	}

	/**
	 * Set Velocity of Slenderman.
	 */
	public void setSlender_v(double slender_v) {
		this.slender_v = slender_v;
	}

	/**
	 * Get initial Waiting Time Slenderman
	 */
	public double getSlender_tso() {
		return slender_tso;
	}

	/**
	 * Set initial Waiting Time Slenderman
	 */
	public void setSlender_tso(double slender_tso) {
		this.slender_tso = slender_tso;
	}

	/**
	 * Get Delta Waiting Time Slenderman
	 */
	public double getSlender_deltaTs() {
		return slender_deltaTs;
	}

	/**
	 * Set Delta Waiting Time Slenderman
	 */
	public void setSlender_deltaTs(double slender_deltaTs) {
		this.slender_deltaTs = slender_deltaTs;
	}

	/**
	 * Get Waiting Time Slenderman
	 */
	public double getSlender_ts() {
		return slender_ts;
	}

	/**
	 * Set Waiting Time Slenderman
	 */
	public void setSlender_ts(double slender_ts) {
		this.slender_ts = slender_ts;
	}

	/**
	 * Get initial Moving Time Slenderman
	 */
	public double getSlender_tmo() {
		return slender_tmo;
	}

	/**
	 * Set initial Moving Time Slenderman
	 */
	public void setSlender_tmo(double slender_tmo) {
		this.slender_tmo = slender_tmo;
	}

	/**
	 * Get the country of the map.
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * Set the country of the map.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Get the city of the map.
	 */
	public String getCity() {
		return city;
	}

	/**
	 * Set the city of the map.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Get the name of the MAP.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the Map.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the URL of the MAP.
	 */
	public String getURL() {
		return URL;
	}

	/**
	 * Set the URL of the MAP.
	 */
	public void setURL(String uRL) {
		URL = uRL;
	}
}
