/*
 * Three independent checks decide whether a game may start: whether it is dark, whether headphones
 * are connected, and whether the player stands inside the map area. Each reads its answer from
 * system services or resources through the stored Context. When the DEBUG_MODE resource is 1, the
 * dark and headphone checks always pass.
 */
package net.ralrera.slenderman.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.location.Location;
import android.media.AudioManager;
import android.util.Log;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

import java.util.Calendar;

public class SlenderGameStartChecker {
	
	private Context context = null;

	public SlenderGameStartChecker(Context context){
		this.context = context;
	}
	
	public boolean isDark(){
		boolean result = false;
		try{
			UiModeManager uiManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
			// System night mode counts as dark at once; otherwise the hour range from resources
			// decides.
			if (uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES){
				result = true;
			}else{
				Calendar c = Calendar.getInstance(); 
				// Both bounds are inclusive on the 0-23 hour, so a range that wraps past midnight
				// never matches.
				if (c.get(Calendar.HOUR_OF_DAY) >= context.getResources().getInteger(R.integer.MIN_PLAYING_TIME)){
					if (c.get(Calendar.HOUR_OF_DAY) <= context.getResources().getInteger(R.integer.MAX_PLAYING_TIME)){
					result = true;
					}
				}
			}

		}catch(Exception e){
			Log.e("SlenderGameStartChecker - isDark", e.toString());
		}
		// This runs after the try block, so debug mode also overrides a failed lookup.
		if(context.getResources().getInteger(R.integer.DEBUG_MODE)==1){
			result = true;
		}
		return result;
	}
	
	public boolean isEarplug(){
		boolean result = false;
		try{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// The check unmutes the music stream as a side effect.
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC,false);
			if((audioManager.isWiredHeadsetOn())||(audioManager.isBluetoothA2dpOn())){
				result = true;
			}else{
				result = false;
			}
		}catch(Exception e){
			Log.e("SlenderGameStartChecker - isEarplug", e.toString());
		}
		if(context.getResources().getInteger(R.integer.DEBUG_MODE)==1){
			result = true;
		}
		return result;
	}
	
	public boolean isInMap(Location currentLocation, Location mapCentreLocation, double radius){
		// This starts true, so if the distance check throws, the player counts as inside the map.
		boolean result = true;
		SlenderMovementUtils slenderMovementUtils = null;
		try{
			slenderMovementUtils = new SlenderMovementUtils();
			Location[] playerArrayLocations = {currentLocation};
			// The radius is scaled by ten before the comparison.
			result = slenderMovementUtils.isInRadius(mapCentreLocation, playerArrayLocations, radius*10);
		}catch(Exception e){
			Log.e("SlenderGameStartChecker - isInMap", e.toString());
		}
		return result;
	}
	
}
