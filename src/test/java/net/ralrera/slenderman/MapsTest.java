/*
 * Exercises the map screens: the custom-game launcher fed simulated GPS fixes, the map list and
 * detail screens against a stub HTTP server from TestSupport, and MapDownloaderUtils.getMapList
 * called directly. fix builds a fix with a chosen accuracy, and simulate delivers it by idling the
 * main looper. Any test that starts the server stores it in server, so stopServer shuts it after
 * the test and the port is free for the next one.
 */
package net.ralrera.slenderman;

import static net.ralrera.slenderman.TestSupport.startStubServer;
import static net.ralrera.slenderman.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import net.ralrera.slenderman.beans.BeanMap;
import net.ralrera.slenderman.beans.BeanNote;
import net.ralrera.slenderman.layout_controllers.Controller_customedgamelauncher;
import net.ralrera.slenderman.layout_controllers.Controller_mapdetail;
import net.ralrera.slenderman.layout_controllers.Controller_mapdownloader;
import net.ralrera.slenderman.layout_controllers.MainControllerLauncher;
import net.ralrera.slenderman.utils.MapDownloaderUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Accuracy is the value these tests vary: 5 counts as a good fix and 500 as a poor one.
	 */
	private static Location fix(double longitude, double latitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	private static void simulate(Activity activity, Location location) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 5. */
	@Test
	public void anAccurateFixOpensTheStartChecksWithAMapAroundIt() throws Exception {
		Activity launcher = Robolectric.buildActivity(Controller_customedgamelauncher.class).setup().get();
		// A single accurate fix is expected to open the start checks at once and finish this
		// screen.
		simulate(launcher, fix(-3.7, 40.4, 5));

		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainControllerLauncher.class.getName(), started.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		String json = started.getBundleExtra(launcher.getString(R.string.JSON_MAPS)).getString(launcher.getString(R.string.JSON_MAPS));
		BeanMap map = new BeanMap("", "", "", "");
		// setMap fills the bean from the JSON the launcher sent, so the generated map can be
		// inspected.
		map.setMap(json, launcher);
		// The map must be centred exactly on the fix, with a delta of 0.
		assertEquals(-3.7, map.getCentrePointX(), 0);
		assertEquals(40.4, map.getCentrePointY(), 0);
		assertEquals(8, map.getArrayNote().size());
		Location centre = fix(-3.7, 40.4, 0);
		Set<String> points = new HashSet<String>();
		for (BeanNote note : map.getArrayNote()) {
			points.add(note.getX() + "," + note.getY());
			Location[] at = { fix(note.getX(), note.getY(), 0) };
			// Every note must lie within the map radius of the centre, as measured by the game's
			// own isInRadius.
			assertTrue(new SlenderMovementUtils().isInRadius(centre, at, map.getRadius()));
		}
		// The positions go into a set of "x,y" strings, so 8 entries mean no two of the 8 notes
		// share a position.
		assertEquals(8, points.size());
	}

	/** Job 5: the wait running out, or poor fixes past the retries, close the screen. */
	@Test
	public void noAccurateFixGivesUp() throws Exception {
		Activity noFix = Robolectric.buildActivity(Controller_customedgamelauncher.class).setup().get();
		// After 31 seconds without a fix, the exit image is expected to be set while the screen is
		// still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertNotEquals(null, ((ImageView) noFix.findViewById(R.id.imageViewExit)).getDrawable());
		assertTrue(!noFix.isFinishing());
		// The screen opened again meanwhile has its own wait.
		Activity reopened = Robolectric.buildActivity(Controller_customedgamelauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Another 30 seconds finishes the first screen, while the second, built 30 seconds
		// earlier, is still waiting. Each screen therefore times its own wait.
		assertTrue(noFix.isFinishing());
		assertTrue(!reopened.isFinishing());
		assertEquals(noFix.getString(R.string.MSG_NOT_ABLE_TO_START_CUSTOMEDGAME), ShadowToast.getTextOfLatestToast());
		// The reset makes the next toast check read only the poor-fix screen's message.
		ShadowToast.reset();
		Activity poorFixes = Robolectric.buildActivity(Controller_customedgamelauncher.class).setup().get();
		// Six fixes with accuracy 500, 5 seconds apart, are expected to use up the retries without
		// ever opening the start checks.
		for (int i = 0; i < 6; i++) {
			simulate(poorFixes, fix(-3.7, 40.4, 500));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		assertTrue(poorFixes.isFinishing());
		assertEquals(poorFixes.getString(R.string.MSG_NOT_ABLE_TO_START_CUSTOMEDGAME), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(poorFixes).getNextStartedActivity());
	}

	private ListView openMapList(Activity[] list) throws Exception {
		list[0] = Robolectric.buildActivity(Controller_mapdownloader.class).setup().get();
		ListView rows = list[0].findViewById(R.id.maplist);
		// The adapter fills only after the download returns, so the count is polled. 3 is the
		// number of rows expected from the stub.
		waitUntil(() -> rows.getAdapter().getCount() == 3);
		return rows;
	}

	/** Job 6. */
	@Test
	public void mapListShowsTheServersMapsAndATapOpensTheDetail() throws Exception {
		server = startStubServer();
		Activity[] list = new Activity[1];
		ListView rows = openMapList(list);
		assertEquals("ES Madrid Retiro", rows.getAdapter().getItem(0));
		assertEquals("UK London Hyde Park", rows.getAdapter().getItem(2));

		// Clicking row 2 must start the detail screen, with that map's URL stored under JSON_SITE
		// inside the JSON_MAPS bundle.
		shadowOf(rows).performItemClick(2);
		Intent detail = shadowOf(list[0]).getNextStartedActivity();
		assertEquals(Controller_mapdetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://localhost:8765/maps/hydepark.json",
				detail.getBundleExtra(list[0].getString(R.string.JSON_MAPS)).getString(list[0].getString(R.string.JSON_SITE)));
	}

	/** Job 6, with nothing answering. */
	@Test
	public void mapListWithoutServerSaysSoAndCloses() throws Exception {
		Activity list = Robolectric.buildActivity(Controller_mapdownloader.class).setup().get();
		// With no server started, the download fails and the screen is expected to show the
		// no-connection toast and finish.
		waitUntil(list::isFinishing);
		assertEquals(list.getString(R.string.MSG_NO_CONNECTION), ShadowToast.getTextOfLatestToast());
	}

	/** Job 7, opened from the map list as the app does. */
	@Test
	public void mapDetailShowsTheMapAGreyPreviewAndPlays() throws Exception {
		server = startStubServer();
		Activity[] list = new Activity[1];
		shadowOf(openMapList(list)).performItemClick(0);
		// The detail screen is built from the very intent the list started, so it gets the same
		// extras it would in the app.
		Activity detail = Robolectric.buildActivity(Controller_mapdetail.class, shadowOf(list[0]).getNextStartedActivity()).setup().get();
		ImageView preview = detail.findViewById(R.id.imgMapPreview);
		TextView version = detail.findViewById(R.id.textViewVersion);
		// The version text and the preview image both load in the background, so the test waits
		// for both.
		waitUntil(() -> version.length() > 0 && preview.getDrawable() != null);

		assertEquals("Retiro", ((TextView) detail.findViewById(R.id.textViewPark)).getText().toString());
		assertEquals("1.2", version.getText().toString());
		assertEquals("ES Madrid", ((TextView) detail.findViewById(R.id.textViewCity)).getText().toString());
		Bitmap grey = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		int pixel = grey.getPixel(grey.getWidth() / 2, grey.getHeight() / 2);
		// Equal red, green and blue at the centre show the preview went through grey conversion. A
		// value above 0 rules out an all-black image.
		assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.red(pixel) > 0);

		detail.findViewById(R.id.button_play).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainControllerLauncher.class.getName(), play.getComponent().getClassName());
		// The map JSON must reach the launcher exactly as the stub served it from its file.
		String served = new String(Files.readAllBytes(Paths.get("stubs/maps/retiro.json")), "UTF-8");
		assertEquals(served, play.getBundleExtra(detail.getString(R.string.JSON_MAPS)).getString(detail.getString(R.string.JSON_MAPS)));
		assertTrue(detail.isFinishing());
	}

	/** MapDownloaderUtils.getMapList: the list as JSON, null when nothing answers. */
	@Test
	public void getMapListReturnsTheListOrNull() throws Exception {
		MapDownloaderUtils utils = new MapDownloaderUtils();
		// This call runs before the server starts, so nothing answers and the result must be null.
		assertNull(utils.getMapList("http://localhost:8765/maplist.json"));
		server = startStubServer();
		JSONObject list = utils.getMapList("http://localhost:8765/maplist.json");
		// The stub's list is expected to hold two countries.
		assertEquals(2, list.getJSONArray("countries").length());
	}
}
