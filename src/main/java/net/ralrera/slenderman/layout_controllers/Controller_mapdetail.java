/*
 * Shows the details of a chosen map and lets the player start it. loadUI reads the map summary
 * from the launching intent into a BeanMap. It then starts two independent REST tasks: a static
 * map preview built from the centre point, and the map JSON from the site URL. The JSON callback
 * stores and parses the result, fills in the labels and enables play. The image callback shows the
 * preview in black and white. play sends the stored JSON to MainControllerLauncher and closes this
 * screen.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.games.slenderman.R;
import com.velrodor.utils.rest.AsyncTaskRESTController;
import com.velrodor.utils.rest.AsyncTaskRESTImageController;
import com.velrodor.utils.rest.IRESTImageListener;
import com.velrodor.utils.rest.IRESTListener;

import net.ralrera.slenderman.beans.BeanMap;
import net.ralrera.slenderman.utils.ImageUtils;

public class Controller_mapdetail extends Activity implements IRESTListener, IRESTImageListener{

	private BeanMap beanMap = null;
	/**
	 * Stays empty until the JSON download returns. play sends whatever is stored here.
	 */
	private String json = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		} catch (Exception e) {
			Log.e("Controller_mapdetail", "Full screen failed");
		}
		
		setContentView(R.layout.map_detail);
		this.loadUI();
	}

	
	/**
	 * Change the labels with the character's custom font.
	 * Get the intent info and update the label with them.
	 */
	private void loadUI (){
		TextView textViewMapIdLabel = (TextView) findViewById(R.id.textViewParkLabel);
		TextView textViewMapVersionLabel = (TextView) findViewById(R.id.textViewVersionLabel);
		TextView textViewMapDetailLabel = (TextView) findViewById(R.id.textViewCityLabel);
		TextView textViewMapId = (TextView) findViewById(R.id.textViewPark);
		TextView textViewMapVersion = (TextView) findViewById(R.id.textViewVersion);
		TextView textViewMapDetail = (TextView) findViewById(R.id.textViewCity);
		// Play stays unclickable until updateUI succeeds after the JSON has been parsed.
		ImageButton buttonPlay = (ImageButton) findViewById(R.id.button_play);
		
		//disable button until json download
		buttonPlay.setClickable(false);
		
		// One font from assets is applied to all six labels and values.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/GhastlyPanic.ttf");
		
		textViewMapIdLabel.setTypeface(font);
		textViewMapVersionLabel.setTypeface(font);
		textViewMapDetailLabel.setTypeface(font);
		
		textViewMapId.setTypeface(font);
		textViewMapVersion .setTypeface(font);
		textViewMapDetail .setTypeface(font);

		//Recuperar intent		
		Intent intent = getIntent();
		// The launching intent must carry a Bundle under JSON_MAPS. That bundle holds the country,
		// city, name, site URL and centre coordinates.
		Bundle bundle = intent.getBundleExtra(getString(R.string.JSON_MAPS));

		String country = bundle.getString(getString(R.string.JSON_COUNTRIES));
		String city = bundle.getString(getString(R.string.JSON_CITY));
		String name = bundle.getString(getString(R.string.JSON_MAP_NAME));
		String url = bundle.getString(getString(R.string.JSON_SITE));
		
		beanMap = new BeanMap(country, city, name, url);

		// Bundle.getDouble returns 0.0 for a missing key, so a missing centre becomes 0.0.
		beanMap.setCentrePointX(bundle.getDouble(getString(R.string.JSON_CENTRE_X)));
		beanMap.setCentrePointY(bundle.getDouble(getString(R.string.JSON_CENTRE_Y)));


		/** Get google map*/
		String imageUrl = getResources().getString(R.string.GOOGLESTATICMAP);
		// replaceAll treats the placeholder resource as a regular expression, so placeholders must
		// not contain regex metacharacters. X and Y each fill their own placeholder in the static
		// map URL.
		imageUrl = imageUrl.replaceAll(this.getResources().getString(R.string.JSON_CENTRE_X), String.valueOf(beanMap.getCentrePointX()));
		imageUrl = imageUrl.replaceAll(this.getResources().getString(R.string.JSON_CENTRE_Y), String.valueOf(beanMap.getCentrePointY()));
		// The image and JSON tasks run independently, so their callbacks can arrive in either
		// order.
		AsyncTaskRESTImageController asyncTaskRESTImageController = new AsyncTaskRESTImageController(this);
		asyncTaskRESTImageController.execute(imageUrl);
		

		/** Get JSON*/
		AsyncTaskRESTController asyncTaskRESTController = new AsyncTaskRESTController(this);
		asyncTaskRESTController.execute(url);
	}

	@Override
	public void getRestResult(String... result) {
		try {
			// The JSON is stored before parsing. If setMap throws, the error is only logged and
			// play stays disabled.
			json = result[0];
			//Processing JSON file
			beanMap.setMap(result[0], this);			
			//Update UI
			updateUI();
		} catch (Exception e) {
			Log.e("Map detail", e.toString());
		}		
	}

	@Override
	public void getRestResult(Bitmap... result) {
		// A null or empty result, or a null first bitmap, leaves the preview unchanged.
		if(result != null && result.length > 0 && result[0] != null)
		try {
			ImageView imgMapPreview = (ImageView) findViewById(R.id.imgMapPreview);
			ImageUtils imageUtils = new ImageUtils();
			// The downloaded preview is converted to black and white before it is shown.
			imgMapPreview.setImageBitmap(imageUtils.convertColorIntoBlackAndWhiteImage(result[0]));
		} catch (Exception e) {
			Log.e("Controller_mapdetail - getRestImageResult", e.toString());
		}
	}	
	
	/**
	 * Update textview labels. Park, City and Version numbers.
	 */
	private void updateUI(){
		try {
			TextView textViewMapId = (TextView) findViewById(R.id.textViewPark);
			TextView textViewMapVersion = (TextView) findViewById(R.id.textViewVersion);
			TextView textViewMapDetail = (TextView) findViewById(R.id.textViewCity);

			//Update UI
			textViewMapId.setText(beanMap.getName());
			// The version is shown as text through String.valueOf.
			textViewMapVersion.setText(String.valueOf(beanMap.getVersion()));
			// A null country shows as the text "null".
			textViewMapDetail.setText(beanMap.getCountry() + " " + beanMap.getCity());
			
			//Enable play button
			ImageButton buttonPlay = (ImageButton) findViewById(R.id.button_play);
			// Reached only if every label update above succeeded.
			buttonPlay.setClickable(true);
		} catch (Exception e) {
			Log.e("updateUI", e.toString());
		}

	}
	
	/**
	 * Create intent and redirect the user to the game.
	 * @param view
	 * @throws Exception
	 */
	public void play(View view) throws Exception{
		try {
			// Create the Bundle
			Intent mainController = new Intent(this, MainControllerLauncher.class);
			Bundle bundle = new Bundle();		
			// Same nested-bundle shape as the custom game launcher: the JSON string goes inside a
			// Bundle stored under JSON_MAPS.
			bundle.putString(getString(R.string.JSON_MAPS), json);

			// Add the Bundle to the Intent
			mainController.putExtra(getString(R.string.JSON_MAPS), bundle);
			
			//Start game
			startActivity(mainController);
			
			//finish map specs activity
			this.finish();
		} catch (Exception e) {
			Log.e("Controller_mapdetail - play", e.toString());
		}
	}
}
