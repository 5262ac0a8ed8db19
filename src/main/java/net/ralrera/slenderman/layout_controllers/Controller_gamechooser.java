/*
 * Shows two image buttons: one builds a custom game and one downloads maps. Their size comes from
 * the screen height, and they fade in in a random order. Layout clicks reach playMyMap and
 * downloadMaps, and each opens its activity. If sizing or animation fails, the plain menu layout
 * replaces the chooser.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.velrodor.games.slenderman.R;

import java.util.Random;

/**
 * This page redirect the user to the page of creating custom game or download a custom map.
 *
 */
public class Controller_gamechooser extends Activity {

	private Animation animFadeInShort;
	private Animation animFadeInLong;
	
	private Animation animFadeOutShort;
	private Animation animFadeOutLong;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Get animation
		animFadeInLong  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_long);
		// Both short and long fades are loaded so that one button can appear before the other.
		animFadeInShort  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_short);
		
		
		animFadeOutLong  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_long);
		animFadeOutShort  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_short);
		
		
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		} catch (Exception e) {
			Log.e("LauncherActivity", "Full screen failed");
		}
		
		setContentView(R.layout.game_mode_chooser);
		
		try {
			ImageButton imgButtonPlay = (ImageButton) findViewById(R.id.imageButtonPlayMyMap);
			ImageButton imgButtonDownloader = (ImageButton) findViewById(R.id.imageButtonPlayDowload);
			
			//Get display info
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			
			// Each option gets a share of the screen height divided by twice the option count. For
			// example, 1920 px with 2 options gives 480.
			int displayHeight = displaymetrics.heightPixels / (this.getResources().getInteger(R.integer.NUM_GAME_OPTIONS)*2);
			
            Bitmap auxBitmapOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.new_play);

			ViewGroup.LayoutParams currentParams = imgButtonPlay.getLayoutParams();
			// The height is the share plus a sixth, so 480 gives 560. The width keeps the bitmap's
			// aspect ratio at the plain share: a 300 by 200 bitmap gives 300 * 480 / 200 = 720.
			// Multiplying before dividing keeps integer precision.
			currentParams.height = displayHeight + displayHeight/6 ;
            currentParams.width = auxBitmapOrigin.getWidth() * displayHeight / auxBitmapOrigin.getHeight();
            imgButtonPlay.setImageBitmap(Bitmap.createScaledBitmap(auxBitmapOrigin, currentParams.width, currentParams.height, true));
            imgButtonPlay.setLayoutParams(currentParams);

            auxBitmapOrigin = BitmapFactory.decodeResource(getResources(), R.drawable.download);
            currentParams = imgButtonDownloader.getLayoutParams();
            currentParams.height = displayHeight + displayHeight/6;
            currentParams.width = auxBitmapOrigin.getWidth() * displayHeight / auxBitmapOrigin.getHeight();
            imgButtonDownloader.setImageBitmap(Bitmap.createScaledBitmap(auxBitmapOrigin, currentParams.width, currentParams.height, true));
            imgButtonDownloader.setLayoutParams(currentParams);

            Random random = new Random();
			// nextInt can be negative. Any even value gives 0 here and any odd value gives 1 or
			// -1, so each order appears about half the time.
			if(random.nextInt() % 2 == 0){
				imgButtonPlay.startAnimation(animFadeInShort);
				imgButtonDownloader.startAnimation(animFadeInLong);

			} else {
				imgButtonPlay.startAnimation(animFadeInLong);
				imgButtonDownloader.startAnimation(animFadeInShort);
			}		
			
		} catch (Exception e) {
			Log.e("Controller_menu", e.toString());
			// On any failure above, the menu layout is shown in place of the chooser.
			setContentView(R.layout.menu);			
		}	
	}
	
	/**
	 * This function will redirect the user to the create game page.
	 * @param view
	 */
	public void playMyMap(View view){
		// Opens the launcher that waits for a GPS fix and builds a map around the player.
		Intent customedGameLauncher = new Intent(this, Controller_customedgamelauncher.class);
		startActivity(customedGameLauncher);
	}

	/**
	 * This function will redirect the user to the map downloader page.
	 * @param view
	 */
	public void downloadMaps(View view){
		// Opens the map downloader activity.
		Intent listIntent = new Intent(this, Controller_mapdownloader.class);
		startActivity(listIntent);		
	}

}
