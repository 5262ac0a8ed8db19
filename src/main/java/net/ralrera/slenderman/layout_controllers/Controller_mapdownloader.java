/*
 * Fetches the list of maps as JSON from a REST address, shows one row per map, and opens a detail
 * screen for the tapped map. onCreate shows a single loading row and starts the request.
 * getRestResult removes that row and appends one row text to MAPS and one BeanMap to arrayMaps for
 * each map. onItemClick relies on the two lists staying in step.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrodor.games.slenderman.R;
import com.velrodor.utils.rest.AsyncTaskRESTController;
import com.velrodor.utils.rest.IRESTListener;

import java.util.ArrayList;

import net.ralrera.slenderman.beans.BeanMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Controller_mapdownloader extends Activity  implements IRESTListener,AdapterView.OnItemClickListener{

	private ListView mMapList=null;
	private SlenderListAdapter adapter=null;
	/**
	 * MAPS holds the row texts bound to the adapter, and arrayMaps holds the bean for each row at
	 * the same index once the loading row is removed.
	 */
	private ArrayList MAPS=null;
	private ArrayList arrayMaps=new ArrayList();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}catch(Exception e){
			Log.e("Controller_mapdownloader","Full screen failed");
		}

		setContentView(R.layout.maplist);

		// Loads Ghastly Panic font from assets
		Typeface.createFromAsset(getAssets(),"fonts/GhastlyPanic.ttf");

		mMapList=(ListView)findViewById(R.id.maplist);


		MAPS=new ArrayList();

		MAPS.add(getString(R.string.loading));
		MAPS.trimToSize();
		arrayMaps.clear();

		adapter=new SlenderListAdapter(this,R.layout.custom_maplist_layout,MAPS);

		mMapList.setAdapter(adapter);

		AsyncTaskRESTController asyncTaskRESTController = new AsyncTaskRESTController(this);

		asyncTaskRESTController.execute(getString(R.string.URL_MAPS));
	}

	@Override
	public void getRestResult(String... result){
		try{
			
			// A missing or null response is treated as no connection. The activity closes, and
			// because of the early return no click listener is set.
			if(result==null||result.length<=0||result[0]==null){
				Toast.makeText(this, R.string.MSG_NO_CONNECTION, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			// The loading row is dropped before any map row is added, so a row's position equals
			// its bean's index in arrayMaps.
			cleanUselessListItem();
			JSONObject global = new JSONObject(result[0]);
			JSONArray arrayCountries = global.getJSONArray(getString(R.string.JSON_COUNTRIES));

			String idCountry;
			
			BeanMap beanMap;
			int i=0;
			// JSONArray.isNull is true past the end of the array, so this loop stops at the first
			// index that is out of range or holds null. The inner loop over maps ends the same
			// way.
			while(!arrayCountries.isNull(i)){
				JSONObject countryElements = arrayCountries.getJSONObject(i);

				idCountry=countryElements.getString(getString(R.string.JSON_ID_COUNTRY));

				JSONArray maps = countryElements.getJSONArray(getString(R.string.JSON_MAPS));

				String mapName;
				String city;
				String url;

				int mapIndex=0;
				JSONObject map;
				while(!maps.isNull(mapIndex)){
					map = maps.getJSONObject(mapIndex++);

					mapName = map.getString(getString(R.string.JSON_MAP_NAME));
					city = map.getString(getString(R.string.JSON_CITY));
					url = map.getString(getString(R.string.JSON_SITE));

					// Row text is the country id, city and map name joined by single spaces, for
					// example "UK London Park".
					String element=idCountry+" "+city+" "+mapName;

					beanMap=new BeanMap(idCountry,city,mapName,url);
					beanMap.setCentrePointX(map.getDouble(getString(R.string.JSON_X)));
					beanMap.setCentrePointY(map.getDouble(getString(R.string.JSON_Y)));
					
					// Every field of the map is read before either list grows. A map with a
					// missing field therefore throws with both lists still the same length, and
					// that exception also stops parsing of all later maps.
					MAPS.add(element);
					MAPS.trimToSize();
					adapter.notifyDataSetChanged();
					
					arrayMaps.add(beanMap);
				}
				i++;
			}
		}catch(Exception e){
			Log.e("MapList",e.toString());
		}
		// The click listener is set only once parsing ends, also on failure, so rows cannot be
		// tapped while only the loading row is shown, and the rows parsed before a failure can.
		mMapList.setOnItemClickListener(this);
	}

	/**
	 * Rebuilds MAPS in order without any entry whose text contains the loading string. An entry
	 * that is not a String fails the cast and is dropped silently.
	 */
	private void cleanUselessListItem(){
		String primaryString=getString(R.string.loading);
		ArrayList aux=(ArrayList)MAPS.clone();

		// MAPS is cleared and refilled from a copy rather than replaced, so the list object handed
		// to the adapter stays the same.
		MAPS.clear();

		for(int i=0;i<aux.size();i++){
			try{
				if(!((String)aux.get(i)).contains(primaryString)){
					MAPS.add(aux.get(i));
				}
			}catch(Exception e){

			}
		}
		MAPS.trimToSize();
		arrayMaps.trimToSize();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		try{

			// The row position indexes arrayMaps directly. A position with no bean throws, is
			// logged, and nothing opens.
			BeanMap beanMap=(BeanMap)arrayMaps.get(position);

			// Each bean field is stored under the string resource used as its JSON key, and the
			// whole Bundle is attached to the intent under the JSON_MAPS key.
			Bundle value = new Bundle();

			value.putString(getString(R.string.JSON_COUNTRIES),beanMap.getCountry());
			value.putString(getString(R.string.JSON_CITY),beanMap.getCity());
			value.putString(getString(R.string.JSON_MAP_NAME),beanMap.getName());
			value.putString(getString(R.string.JSON_SITE),beanMap.getURL());

			value.putDouble(getString(R.string.JSON_CENTRE_X),beanMap.getCentrePointX());
			value.putDouble(getString(R.string.JSON_CENTRE_Y),beanMap.getCentrePointY());

			Intent intentMapDetail = new Intent(this,Controller_mapdetail.class);

			intentMapDetail.putExtra(getString(R.string.JSON_MAPS),value);

			startActivity(intentMapDetail);
		}catch(Exception e){
			Log.e("Map list",e.toString());
		}
	}

}
