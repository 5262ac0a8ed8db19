/*
 * Shows the main menu with three image buttons sized to the screen height and faded in. A tap
 * fades the buttons out and then opens the game-mode chooser, about or help screen. The blocked
 * field carries the chosen target from a click handler to the fade-out listener. A handler sets it
 * only while it is 0 and gives the long fade-out to its own button. When that long fade ends, the
 * listener starts the matching intent and resets blocked to 0.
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

public class Controller_menu extends Activity{

	private ImageButton imgButtonPlay,imgButtonAbout,imgButtonHelp;

	private Intent gameModeChooser,intentAbout,intentHelp;

	//Animation
	private Animation animFadeInLong,animFadeInShort,animFadeOutLong,animFadeOutShort;

	/**
	 * 0 means no choice is pending, and 1, 2 and 3 select the game-mode chooser, about and help
	 * screens. While it is non-zero, further taps neither change the target nor restart the fades.
	 */
	private int blocked=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		animFadeInLong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_long);
		animFadeInShort = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_short);
		animFadeOutLong = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_long);
		animFadeOutShort = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_short);


		// Only the long fade-out carries this listener, and each accepted tap starts it on exactly
		// one button, so each accepted tap leads to one activity start.
		animFadeOutLong.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation){

				switch(blocked){
				case 1:startActivity(gameModeChooser);
					break;
				case 2:startActivity(intentAbout);
					break;
				case 3:startActivity(intentHelp);
					break;
				}
				// Resetting to 0 lets the buttons respond again when the user comes back to this
				// menu.
				blocked=0;
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		});


		try{
			// The title feature is requested before setContentView, which Android requires for
			// requestWindowFeature to take effect.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}catch(Exception e){
			Log.e("LauncherActivity","Full screen failed");
		}

		setContentView(R.layout.menu);

		try{
			imgButtonPlay = (ImageButton)findViewById(R.id.imageButtonPlay);
			imgButtonHelp = (ImageButton)findViewById(R.id.imageButtonHelp);
			imgButtonAbout = (ImageButton)findViewById(R.id.imageButtonAbout);

			Bitmap auxBitmapOrigin;

			//Resize button play
			int numButtons=getResources().getInteger(R.integer.NUM_MENU_BUTTONS);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Each button gets half of an equal share of the screen height. For example, 1280 px
			// with 3 buttons gives newHeight = 1280/6 = 213 in integer division.
			int newHeight=metrics.heightPixels/(2*numButtons);

			auxBitmapOrigin=BitmapFactory.decodeResource(getResources(),R.drawable.new_play);
			ViewGroup.LayoutParams currentParams = imgButtonPlay.getLayoutParams();
			// Height is newHeight plus a sixth (213 + 35 = 248), while width keeps the bitmap's
			// aspect ratio at newHeight. A 400x100 bitmap gives 213*400/100 = 852.
			currentParams.height=newHeight+newHeight/6;
			// Multiplying before dividing keeps precision in integer arithmetic. A null decode or
			// a zero-height bitmap throws here and goes to the catch below.
			currentParams.width=newHeight*auxBitmapOrigin.getWidth()/auxBitmapOrigin.getHeight();

			imgButtonPlay.setImageBitmap(Bitmap.createScaledBitmap(auxBitmapOrigin,currentParams.width,currentParams.height,true));
			imgButtonPlay.setLayoutParams(currentParams);

			//Resize button help
			auxBitmapOrigin=BitmapFactory.decodeResource(getResources(),R.drawable.new_help);
			currentParams = imgButtonHelp.getLayoutParams();
			currentParams.height=newHeight+newHeight/6;
			currentParams.width=newHeight*auxBitmapOrigin.getWidth()/auxBitmapOrigin.getHeight();

			imgButtonHelp.setImageBitmap(Bitmap.createScaledBitmap(auxBitmapOrigin,currentParams.width,currentParams.height,true));
			imgButtonHelp.setLayoutParams(currentParams);

			//Resize button about
			auxBitmapOrigin=BitmapFactory.decodeResource(getResources(),R.drawable.new_about);
			currentParams = imgButtonAbout.getLayoutParams();
			currentParams.height=newHeight+newHeight/6;
			currentParams.width=newHeight*auxBitmapOrigin.getWidth()/auxBitmapOrigin.getHeight();

			imgButtonAbout.setImageBitmap(Bitmap.createScaledBitmap(auxBitmapOrigin,currentParams.width,currentParams.height,true));
			imgButtonAbout.setLayoutParams(currentParams);

			// Play fades in with the long animation and the other two buttons with the short one.
			imgButtonPlay.startAnimation(animFadeInLong);
			imgButtonHelp.startAnimation(animFadeInShort);
			imgButtonAbout.startAnimation(animFadeInShort);
		}catch(Exception ex){
			Log.e("Controller_menu",ex.toString());
			// On failure the layout is loaded again without the resizing and the fade-in, and the
			// buttons are looked up in it again.
			setContentView(R.layout.menu);
			imgButtonPlay = (ImageButton)findViewById(R.id.imageButtonPlay);
			imgButtonHelp = (ImageButton)findViewById(R.id.imageButtonHelp);
			imgButtonAbout = (ImageButton)findViewById(R.id.imageButtonAbout);
		}
	}

	/**
	 * Click handler for play: records target 1 and gives the long fade-out to the play button.
	 */
	public void chooseGameMode(View v){
		if(blocked==0){
			blocked=1;

			imgButtonPlay.startAnimation(animFadeOutLong);
			imgButtonAbout.startAnimation(animFadeOutShort);
			imgButtonHelp.startAnimation(animFadeOutShort);
		}

		// The intent is assigned while still on the UI thread, before the fade-end callback can
		// run, so it is set when the listener reads it.
		gameModeChooser=new Intent(this, Controller_gamechooser.class);
	}

	/**
	 * Same pattern as chooseGameMode, with target 2 and the long fade-out on the about button.
	 */
	public void showAbout(View v){
		if(blocked==0){
			blocked=2;

			imgButtonPlay.startAnimation(animFadeOutShort);
			imgButtonAbout.startAnimation(animFadeOutLong);
			imgButtonHelp.startAnimation(animFadeOutShort);
		}

		intentAbout=new Intent(this,Controller_about.class);
	}
	/**
	 * Same pattern, with target 3 and the long fade-out on the help button.
	 */
	public void showHelp(View v){
		if(blocked==0){
			blocked=3;

			imgButtonPlay.startAnimation(animFadeOutShort);
			imgButtonAbout.startAnimation(animFadeOutShort);
			imgButtonHelp.startAnimation(animFadeOutLong);
		}

		intentHelp=new Intent(this,Controller_help.class);
	}
}
