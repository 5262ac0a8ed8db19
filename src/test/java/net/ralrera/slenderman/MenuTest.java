/*
 * Robolectric tests that drive the menu and the screens it leads to through real clicks and
 * swipes, then check which activity each action starts. Started activities are read back through
 * nextStarted, which consumes the shadow's queue of started intents, so each check sees only what
 * the action just before it started. The menu tests pause the choreographer and advance the main
 * looper with runFrames, so a screen opens only after enough frames of the fade have run. The help
 * test feeds a hand-built touch gesture to the pager and then steps frames until its scroll
 * settles.
 */
package net.ralrera.slenderman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.ralrera.slenderman.TestSupport.runFrames;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrodor.games.slenderman.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import net.ralrera.slenderman.layout_controllers.Controller_about;
import net.ralrera.slenderman.layout_controllers.Controller_customedgamelauncher;
import net.ralrera.slenderman.layout_controllers.Controller_gamechooser;
import net.ralrera.slenderman.layout_controllers.Controller_help;
import net.ralrera.slenderman.layout_controllers.Controller_mapdownloader;
import net.ralrera.slenderman.layout_controllers.Controller_menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Takes the next intent from the activity's queue of started intents and returns its target
	 * class name, or null when nothing was started since the last call; each call consumes one
	 * intent.
	 */
	static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Job 1, started as the launcher does: the manifest's MAIN/LAUNCHER activity. */
	@Test
	public void launcherShowsSizedButtonsAndOpensTheChosenScreenWhenTheFadeEnds() throws Exception {
		// The query is limited to this app's package, so a count of one shows the manifest
		// declares a single launcher entry, and the next assertion shows it is the menu
		// controller.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		assertEquals(Controller_menu.class.getName(), launchers.get(0).activityInfo.name);

		// Frames advance only with the test's clock, so each fade takes its own time.
		ShadowChoreographer.setPaused(true);
		Activity menu = Robolectric.buildActivity(Controller_menu.class).setup().get();
		// The expected sizes derive from the display height: one sixth of it, by integer division.
		// For example, with 480 px, newHeight is 80, the expected height is 80 + 13 = 93 and the
		// expected width is 80 * 240 / 80 = 240.
		int newHeight = menu.getResources().getDisplayMetrics().heightPixels / (2 * 3);
		for (int id : new int[] { R.id.imageButtonPlay, R.id.imageButtonHelp, R.id.imageButtonAbout }) {
			ImageButton button = menu.findViewById(id);
			// The cast requires a BitmapDrawable, and comparing its bitmap height with the layout
			// height shows the image itself was scaled to the button, not just the view resized.
			Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
			assertEquals(newHeight + newHeight / 6, button.getLayoutParams().height);
			assertEquals(newHeight * 240 / 80, button.getLayoutParams().width);
			assertEquals(button.getLayoutParams().height, shown.getHeight());
		}

		menu.findViewById(R.id.imageButtonPlay).performClick();
		// runFrames steps in 16 ms frames, so 1000 ms is 63 frames (1008 ms); the fade has not
		// ended, so nothing has started yet.
		runFrames(1000);
		assertNull(nextStarted(menu));
		runFrames(1000);
		// After about two seconds in total the fade has ended and the chooser has started, so the
		// start follows the fade rather than the click.
		assertEquals(Controller_gamechooser.class.getName(), nextStarted(menu));

		// The same menu activity takes the next taps; each tap waits out a whole fade before its
		// screen is checked.
		menu.findViewById(R.id.imageButtonAbout).performClick();
		runFrames(2000);
		assertEquals(Controller_about.class.getName(), nextStarted(menu));
		menu.findViewById(R.id.imageButtonHelp).performClick();
		runFrames(2000);
		assertEquals(Controller_help.class.getName(), nextStarted(menu));
	}

	/** Job 1 on a screen too low for the buttons: sizing them fails, and a tap still opens the chooser. */
	@Test
	@Config(qualifiers = "w320dp-h4dp")
	public void menuStillOpensTheChosenScreenWhenSizingFails() {
		ShadowChoreographer.setPaused(true);
		// Four dp of height is too low for the sizing arithmetic, so the test expects the layout's
		// WRAP_CONTENT height to be left unchanged.
		Activity menu = Robolectric.buildActivity(Controller_menu.class).setup().get();
		View play = menu.findViewById(R.id.imageButtonPlay);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, play.getLayoutParams().height);
		play.performClick();
		// The fade-out runs on the buttons shown: a device animates no other view.
		assertNotNull(play.getAnimation());
		// Two seconds covers the fade, so the chooser opening shows the failed sizing did not
		// break the click path.
		runFrames(2000);
		assertEquals(Controller_gamechooser.class.getName(), nextStarted(menu));
	}

	/** Job 2. */
	@Test
	public void aboutMailsTheMapsAddressAndOpensEachCreditsPage() {
		Activity about = Robolectric.buildActivity(Controller_about.class).setup().get();
		// The expected recipient is whatever this view shows, so the array is built from its text
		// rather than from a constant.
		TextView email = about.findViewById(R.id.aboutMapsEmail);
		email.performClick();
		Intent send = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { email.getText().toString() }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.MSG_MAP_DETAIL_NAME), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());

		// The two arrays are parallel: the i-th credit view must open the i-th URL string, so both
		// must keep the same length and order.
		int[] credits = { R.id.aboutTypography1, R.id.aboutSounds1, R.id.aboutSounds2, R.id.aboutSounds3 };
		int[] urls = { R.string.ABOUT_URL_1, R.string.ABOUT_URL_2, R.string.ABOUT_URL_3, R.string.ABOUT_URL_4 };
		for (int i = 0; i < credits.length; i++) {
			about.findViewById(credits[i]).performClick();
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(about.getString(urls[i]), view.getDataString());
		}
	}

	/** Job 3. */
	@Test
	public void helpPagesSwipeAndTheIndicatorFollows() {
		Activity help = Robolectric.buildActivity(Controller_help.class).setup().get();
		ViewPager pager = help.findViewById(R.id.pager);
		CirclePageIndicator indicator = help.findViewById(R.id.indicatorCircle);
		// At least two pages are needed, or a swipe to page 1 would have nowhere to land.
		assertTrue(pager.getAdapter().getCount() > 1);
		assertEquals(0, pager.getCurrentItem());

		// The drag starts at 90% of the width and moves left by 8% ten times, ending at 10%: a
		// drag of 80% of the width, well past half a page.
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.9f;
		long down = SystemClock.uptimeMillis();
		// Every event of the gesture carries the same down time, so the pager treats them as one
		// touch.
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			x -= pager.getWidth() * 0.08f;
			// Advancing the clock 16 ms before each move gives the moves real time gaps, from
			// which the pager can measure the drag's velocity.
			runFrames(16);
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// After the finger lifts, the pager settles by scrolling; 60 frames of 16 ms, with
		// computeScroll after each, give it about a second to land.
		for (int frame = 0; frame < 60; frame++) {
			runFrames(16);
			pager.computeScroll();
		}

		assertEquals(1, pager.getCurrentItem());
		// The indicator's page is private, so it is read by reflection; a value of 1 shows the
		// indicator followed the pager's page change.
		assertEquals(1, (int) ReflectionHelpers.getField(indicator, "mCurrentPage"));
	}

	/** Job 4. */
	@Test
	public void chooserOpensTheCustomGameAndTheMapList() {
		Activity chooser = Robolectric.buildActivity(Controller_gamechooser.class).setup().get();
		// Each click is checked with no frames run, so these buttons must start their screens
		// during the click itself, with no fade.
		chooser.findViewById(R.id.imageButtonPlayMyMap).performClick();
		assertEquals(Controller_customedgamelauncher.class.getName(), nextStarted(chooser));
		chooser.findViewById(R.id.imageButtonPlayDowload).performClick();
		assertEquals(Controller_mapdownloader.class.getName(), nextStarted(chooser));
	}
}
