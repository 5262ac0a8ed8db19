/*
 * Shows a full-screen help screen as swipeable pages. A HelpPagerAdapter is built with the current
 * screen orientation, and a circle indicator bound to the pager shows which page is in view.
 */
package net.ralrera.slenderman.layout_controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velrodor.games.slenderman.R;
import com.viewpagerindicator.CirclePageIndicator;

import net.ralrera.slenderman.adapter.HelpPagerAdapter;

public class Controller_help extends Activity {

	private PagerAdapter mAdapter;
	private ViewPager mPager;
	private CirclePageIndicator circleIndicator;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		} catch (Exception e) {
			Log.e("LauncherActivity", "Full screen failed");
		}
		
		setContentView(R.layout.help);

		// The adapter gets the current orientation when the screen is created.
		mAdapter = new HelpPagerAdapter(getApplicationContext(), getResources().getConfiguration().orientation);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		circleIndicator = (CirclePageIndicator) findViewById(R.id.indicatorCircle);
		// The indicator must be bound after the pager has its adapter. bringToFront keeps the
		// indicator drawn above the pager's pages.
		circleIndicator.setViewPager(mPager);
		circleIndicator.bringToFront();
	}
}
