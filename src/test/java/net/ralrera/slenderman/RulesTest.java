/*
 * Checks the game rules that sit below the screens: the movement geometry, the stalker's round
 * loop, the parsing of a map's JSON into BeanMap, the darkness check and the sound controller.
 * Locations come from at, which turns metre offsets from GameTest's fixed point into degrees with
 * the game's own conversion, so every distance in the assertions is in metres. runStalker drives a
 * SlenderMovement to the end on the test thread, with a controller that only records action codes,
 * so each stalker test asserts on the full ordered list of codes. The sound controller's private
 * state is read with ReflectionHelpers.
 */
package net.ralrera.slenderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.Constants;
import com.velrodor.slender.slendermovementcontroller.IMainController;
import com.velrodor.slender.slendermovementcontroller.SlenderMovement;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.ralrera.slender.soundcontroller.SoundController;
import net.ralrera.slenderman.beans.BeanMap;
import net.ralrera.slenderman.utils.SlenderGameStartChecker;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The Robolectric application context, shared by the map, darkness and sound tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SlenderMovementUtils utils = new SlenderMovementUtils();

	/**
	 * Both offsets are converted with getDeltaAlpha, the same conversion the game uses, so the
	 * assertions can be written in metres.
	 */
	private Location at(double metresEast, double metresNorth) {
		Location location = new Location("");
		location.setLongitude(GameTest.LON + utils.getDeltaAlpha(metresEast));
		location.setLatitude(GameTest.LAT + utils.getDeltaAlpha(metresNorth));
		return location;
	}

	@Test
	public void movementUtilsMeasureAndStepTowardThePlayer() {
		// A point 111.317 m east must measure 111.317 m back, so the distance is the inverse of
		// the conversion used by at; a null first location yields -1 rather than an exception.
		assertEquals(111.317, utils.getDistanceBetweenLocations(at(0, 0), at(111.317, 0)), 1e-6);
		assertEquals(-1, utils.getDistanceBetweenLocations(null, at(0, 0)), 0);
		// The conversion is a plain division by this factor, so 50 m comes to about 0.000449
		// degrees.
		assertEquals(50 / 111317.09969219835, utils.getDeltaAlpha(50), 1e-12);

		// From the centre toward a player in each quadrant: 10 m of a 50 m gap.
		double[][] quadrants = { { 30, 40 }, { 30, -40 }, { -30, 40 }, { -30, -40 } };
		// Each player sits 30 m and 40 m off on the two axes, a 3-4-5 triangle and so a 50 m gap;
		// a 10 m step must leave 40 m, and trying all four sign pairs checks the step's direction
		// on each axis.
		for (double[] q : quadrants) {
			Location player = at(q[0], q[1]);
			Location step = utils.moveSlenderToPlayer(at(0, 0), new Location[] { player }, 10);
			assertEquals(10, utils.getDistanceBetweenLocations(at(0, 0), step), 1e-6);
			assertEquals(40, utils.getDistanceBetweenLocations(step, player), 1e-6);
		}

		// The point at (3, 4) lies exactly 5 m away: it is inside 5.01 but not inside 5, so a
		// point on the radius counts as outside, and one point inside is enough even when another
		// is far.
		assertTrue(utils.isInRadius(at(0, 0), new Location[] { at(3, 4), at(100, 0) }, 5.01));
		assertFalse(utils.isInRadius(at(0, 0), new Location[] { at(3, 4) }, 5));
		// A null or empty array of players is not in radius.
		assertFalse(utils.isInRadius(at(0, 0), null, 5));
		assertFalse(utils.isInRadius(at(0, 0), new Location[0], 5));
	}

	/** Runs the stalker on this thread, standing at the centre of a map of radius 0. */
	private List<Integer> runStalker(SlenderMovement stalker, Location player, double rSight, double rCapture, int rounds) {
		// Records each action code in the order the stalker sends it; the outcome is the last
		// entry.
		List<Integer> actions = Collections.synchronizedList(new ArrayList<Integer>());
		// Only setAction records anything; the other callbacks do nothing and report success, so
		// the result depends only on the stalker's own rules.
		IMainController controller = new IMainController() {
			public void setAction(int type) { actions.add(type); }
			public void updatePlayerLocation(Location location) { }
			public void enterGeofenceNote(int noteId) { }
			public void exitGeofenceNote(int noteId) { }
			public boolean pause() { return true; }
			public boolean start() { return true; }
			public boolean stop() { return true; }
			public boolean finishOK() { return true; }
		};
		stalker.loadMainController(controller);
		stalker.setScreen(at(0, 0), 0);
		stalker.setSpeed(1, 0.5, 1);
		stalker.setSleepTime(0, 1, 2);
		stalker.setMoveTime(0, 0, 0);
		stalker.setRadius(rSight, 10, rCapture, 1);
		stalker.setSlenderRounds(rounds);
		// A stalker given hit points before this call keeps them; only one with none is set to 8.
		if (stalker.getCurrentHitpoint() == 0) {
			stalker.setHitPoints(8);
		}
		stalker.setPlayersLocation(new Location[] { player });
		// run() is called directly rather than on a thread, so it returns only after the game
		// ends, with the list complete.
		stalker.run();
		return actions;
	}

	@Test
	public void stalkerSendsTheDistanceBandAndCatchesOnTheLastRound() {
		// Parallel arrays: each distance from the stalker maps to the band code it must send on
		// every round, down to 0 at 100 m.
		double[] distances = { 10, 30, 45, 60, 75, 90, 100 };
		int[] codes = { 7, 6, 5, 4, 3, 2, 0 };
		for (int i = 0; i < distances.length; i++) {
			// Sight and capture radii of 0 let the game run all ten rounds.
			List<Integer> actions = runStalker(new SlenderMovement(0), at(distances[i], 0), 0, 0, 10);
			// Ten rounds: alerts on reaching 8, 6, 4 and 2, the catch on reaching 1.
			assertEquals(Constants.CODE_SLENDER_CATCHES, (int) actions.remove(actions.size() - 1));
			assertEquals(4, Collections.frequency(actions, Constants.CODE_SLENDER_ROUNDDEGRADED));
			// Once the catch and the four alerts are removed, nine band codes remain, one for each
			// round before the catching one.
			actions.removeAll(Collections.singleton(Constants.CODE_SLENDER_ROUNDDEGRADED));
			assertEquals(Collections.nCopies(9, codes[i]), actions);
		}
		// Fewer rounds: the last one still catches.
		List<Integer> actions = runStalker(new SlenderMovement(0), at(100, 0), 0, 0, 7);
		assertEquals(Constants.CODE_SLENDER_CATCHES, (int) actions.get(actions.size() - 1));
		// Seven rounds pass 6, 4 and 2 on the way down, so there are three alerts instead of four.
		assertEquals(3, Collections.frequency(actions, Constants.CODE_SLENDER_ROUNDDEGRADED));
	}

	@Test
	public void stalkerChasesCatchesGrowsAndLosesWhenAllPointsAreIn() {
		// In sight and within capture range after its step: caught at once.
		List<Integer> actions = runStalker(new SlenderMovement(0), at(3, 0), 10, 5, 10);
		// The list is compared whole, so any band code or alert sent alongside the chase codes
		// would fail here.
		assertEquals(List.of(Constants.CODE_SLENDER_C, Constants.CODE_SLENDER_C, Constants.CODE_SLENDER_CATCHES), actions);

		// Two points gained: speed, sight and sleep by two steps, capture by one.
		SlenderMovement stalker = new SlenderMovement(0);
		// Hit points set before runStalker survive it, because runStalker only fills them in when
		// they are zero.
		stalker.setHitPoints(8);
		stalker.setUpgradePoints(2);
		runStalker(stalker, at(100, 0), 0, 0, 10);
		// The expected values are the deltas runStalker passes, taken twice for speed and sight
		// and once for capture: speed 1 + 2 × 0.5 = 2, sight 0 + 2 × 10 = 20, capture 0 + 1 × 1 =
		// 1.
		assertEquals(2, stalker.getCurrentSpeed(), 0);
		assertEquals(20, stalker.getSightRadius(), 0);
		assertEquals(0, stalker.getCurrentSleepTime());
		assertEquals(1, stalker.getCaptureRadius(), 0);

		// Every point in: the player wins and is not caught.
		stalker = new SlenderMovement(0);
		// Upgrade points equal to the hit points put every point in before the game starts.
		stalker.setHitPoints(3);
		stalker.setUpgradePoints(3);
		actions = runStalker(stalker, at(100, 0), 0, 0, 10);
		// One band code of 0 for 100 m, then the win: the game ends after the first round, with no
		// catch.
		assertEquals(List.of(0, Constants.CODE_PLAYER_WINS), actions);
	}

	/**
	 * NOTE2 is a placeholder that each case replaces with a second note, or with a null followed
	 * by another note; rounds is 13.7 and deltaTm 7.5, to show which fields keep their fraction.
	 */
	private static final String FULL_MAP = "{\"map\":{\"id\":\"m1\",\"version\":2.5,\"centreX\":2.0,\"centreY\":41.0,\"radius\":300,"
			+ "\"notes\":[{\"id\":4,\"x\":2.001,\"y\":41.002,\"radius\":15},NOTE2],"
			+ "\"slender\":{\"x\":2.0,\"y\":41.0,\"vo\":1,\"deltaV\":2,\"v\":3,\"tso\":4,\"deltaTs\":5,\"ts\":6,\"tmo\":7,\"deltaTm\":7.5,\"tm\":8,"
			+ "\"rSight\":9,\"deltaRsight\":10,\"rCapture\":11,\"deltaRCapture\":12,\"rounds\":13.7}}}";

	@Test
	public void beanMapReadsAMapStopsAtANullNoteAndKeepsWhatItReadBeforeAMissingKey() throws Exception {
		BeanMap map = new BeanMap("ES", "Madrid", "Retiro", "http://x");
		// The city passed to the constructor is still returned after setMap, so parsing keeps the
		// fields the constructor set.
		map.setMap(FULL_MAP.replace("NOTE2", "{\"id\":5,\"x\":2.002,\"y\":41.001,\"radius\":20}"), app);
		assertEquals("m1", map.getId());
		assertEquals(2.5, map.getVersion(), 0);
		assertEquals(300, map.getRadius(), 0);
		assertEquals(2, map.getArrayNote().size());
		assertEquals(5, map.getArrayNote().get(1).getIdNote());
		assertEquals(41.001, map.getArrayNote().get(1).getY(), 0);
		assertEquals(20, map.getArrayNote().get(1).getRadiusNote(), 0);
		assertEquals(7.5, map.getSlender_deltaTm(), 0);
		assertEquals(9, map.getSlender_rSight(), 0);
		assertEquals(12, map.getSlender_deltaRCapture(), 0);
		// 13.7 comes back as 13, so rounds is truncated, not rounded.
		assertEquals(13, map.getSlender_rounds());
		assertEquals("Madrid", map.getCity());

		// A null entry ends the note list: the note after it is dropped, leaving only the first.
		map.setMap(FULL_MAP.replace("NOTE2", "null,{\"id\":6,\"x\":2.0,\"y\":41.0,\"radius\":15}"), app);
		assertEquals(1, map.getArrayNote().size());

		BeanMap partial = new BeanMap("", "", "", "");
		try {
			// Removing the radius key makes setMap throw JSONException; the catch block then
			// inspects the half-filled bean.
			partial.setMap(FULL_MAP.replace("\"radius\":300,", ""), app);
			fail();
		} catch (JSONException expected) {
			// Values read before the missing key stay set: centre Y is 41, the radius keeps its
			// default of 0, and the notes, read after it, stay null.
			assertEquals(41.0, partial.getCentrePointY(), 0);
			assertEquals(0, partial.getRadius(), 0);
			assertNull(partial.getArrayNote());
		}
	}

	@Test
	public void darkIsNightModeOrThePlayingHours() {
		SlenderGameStartChecker checker = new SlenderGameStartChecker(app);
		UiModeManager uiMode = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
		// Night mode on is enough for dark, whatever the hour.
		uiMode.setNightMode(UiModeManager.MODE_NIGHT_YES);
		assertTrue(checker.isDark());
		// With night mode off, the answer comes from the hour on the local clock.
		uiMode.setNightMode(UiModeManager.MODE_NIGHT_NO);
		TimeZone original = TimeZone.getDefault();
		try {
			// The clock is read in the default time zone: one is chosen for each hour tried.
			int[] hours = { 19, 20, 22, 23, 0 };
			// Dark from 20 through 23, but not at 19 or at midnight.
			boolean[] dark = { false, true, true, true, false };
			for (int i = 0; i < hours.length; i++) {
				int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
				// The offset moves the current UTC hour to the hour wanted; floorMod gives 0 to
				// 23, so offsets fall from -11 to +12. For example, at 05 UTC for hour 20: (20 - 5
				// + 11) mod 24 = 2, offset -9, and GMT-09:00 reads 05 UTC as 20.
				int offset = Math.floorMod(hours[i] - utcHour + 11, 24) - 11;
				TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
				assertEquals("hour " + hours[i], dark[i], checker.isDark());
			}
		} finally {
			// Restoring the zone keeps later tests from running under the last zone set here.
			TimeZone.setDefault(original);
		}
	}

	@Test
	public void soundControllerPlaysStopsAndLoopsTheBackground() {
		// The shadow player opens only registered sources, so the background songs s1 and s2 must
		// be registered before the controller can play them.
		TestSupport.mediaFor(app, R.raw.s1, R.raw.s2);
		SoundController sounds = new SoundController();
		sounds.start(app);
		// Each slot holds the stream id of the sound playing at that index, -1 when none; both
		// fields are private, hence the reflection.
		Integer[] slots = ReflectionHelpers.getField(sounds, "soundPlaying");
		SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");

		// Index 0 plays the slender sound and index 1, below, the noise.
		assertTrue(sounds.play(0, 0));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.slender));
		assertNotEquals(-1, (int) slots[0]);
		assertTrue(sounds.pause(0) && sounds.resume(0) && sounds.pause(1));
		assertTrue(sounds.play(1, -1));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.noise));
		// Stopping index 0 clears only its own slot, and the noise's stream id stays in slot 1.
		assertTrue(sounds.stop(0));
		assertEquals(-1, (int) slots[0]);
		assertNotEquals(-1, (int) slots[1]);
		assertTrue(sounds.stopAll());
		// Index 3 has no sound, and stop reports false for it rather than throwing.
		assertFalse(sounds.stop(3));

		sounds.setBackgroundMusic(R.raw.s1);
		// The first player is kept so it can be checked after the music changes: once a new song
		// is set, this earlier player is no longer playing.
		MediaPlayer song = ReflectionHelpers.getField(sounds, "song");
		assertTrue(song.isPlaying() && song.isLooping());
		sounds.setBackgroundMusic(R.raw.s2);
		assertFalse(song.isPlaying());
		sounds.removeBackgroundMusic();
		// Removal nulls the field, and a second removal with no song must not throw.
		assertNull(ReflectionHelpers.getField(sounds, "song"));
		sounds.removeBackgroundMusic();
	}
}
