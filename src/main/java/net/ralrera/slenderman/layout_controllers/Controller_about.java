/*
 * Shows the about screen in full screen and turns taps on its credit entries into outside actions.
 * onButtonClicked takes the tapped view and switches on its id. The maps email entry opens a send
 * intent addressed to the text shown in that same view. Each typography or sound entry opens a
 * view intent on a URL kept in string resources.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrodor.games.slenderman.R;

public class Controller_about extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView runs. A failure here is only
		// logged, so the layout still loads, just not in full screen.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		} catch (Exception e) {
			Log.e("Controller_about", e.toString());
		}
		setContentView(R.layout.about);
	}
	
    public void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.aboutMapsEmail:
            	TextView t = (TextView) findViewById(R.id.aboutMapsEmail);
            	Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
            	myIntent.setType("text/plain");
            	// EXTRA_EMAIL takes an array of addresses, so the one shown address is wrapped in
            	// a one-element array.
            	String[] emails = new String[] {t.getText().toString()};
            	myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
            	// The subject comes from the same string resource that the map detail screen uses.
            	myIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.MSG_MAP_DETAIL_NAME));
            	startActivity(myIntent);
                break;
            case R.id.aboutTypography1:
            	Intent myIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ABOUT_URL_1)));
            	startActivity(myIntent1);            	
            	break;
            case R.id.aboutSounds1:
            	Intent myIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ABOUT_URL_2)));
            	startActivity(myIntent2);
            	break;
            case R.id.aboutSounds2:
            	Intent myIntent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ABOUT_URL_3)));
            	startActivity(myIntent3);
            	break;
            case R.id.aboutSounds3:
            	Intent myIntent4 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.ABOUT_URL_4)));
            	startActivity(myIntent4);
            	break;
        // Any other id does nothing.
        default:
            break;
        }

	}

	
}
