/*
 * Drives the game under Robolectric: first the launcher's start checks, then the camera screen
 * bound to a MainControllerService that the test starts itself. Player positions are fed through
 * the shadow LocationManager, and progress is polled with waitUntil. Each game test builds its own
 * JSON map through map and calls startGame. startGame creates the service before the screen, so
 * its binder can be handed out when the screen binds. Private state is read by reflection through
 * field. stopGame destroys the service and quits its looper after each test.
 */
package net.ralrera.slenderman;

import static net.ralrera.slenderman.TestSupport.mediaFor;
import static net.ralrera.slenderman.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velrodor.games.slenderman.R;
import com.velrodor.slender.slendermovementcontroller.SlenderMovement;
import com.velrodor.slender.slendermovementcontroller.SlenderMovementUtils;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.ralrera.slender.soundcontroller.SoundController;
import net.ralrera.slenderman.cameracontroller.BeanAnimation;
import net.ralrera.slenderman.cameracontroller.CameraController;
import net.ralrera.slenderman.cameracontroller.CameraPreview;
import net.ralrera.slenderman.cameracontroller.DrawView;
import net.ralrera.slenderman.layout_controllers.MainControllerLauncher;
import net.ralrera.slenderman.services.MainControllerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8-14: the start checks, and the game as the camera screen and the service play it together. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Centre of every test map. east turns metres along this latitude into a longitude near LON.
	 */
	static final double LON = 2.0, LAT = 41.0;

	private final Application app = RuntimeEnvironment.getApplication();
	private MainControllerService service;
	private ActivityController<CameraController> camera;

	/**
	 * A map of the tests' own: its notes 100 m apart eastwards from the centre, short times. The
	 * service starts the sounds just after the stalker's thread, so tso, the stalker's first wait,
	 * is kept long enough for them.
	 */
	static String map(int notes, double radius, long tso, double rSight, double rCapture) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 1; i <= notes; i++) {
			// Note i sits 100*i metres east of the centre, so walking to 100*id puts the player on
			// note id. Each note's radius is 15.
			array.put(new JSONObject().put("id", i).put("x", east(100 * i)).put("y", LAT).put("radius", 15));
		}
		JSONObject slender = new JSONObject().put("x", LON).put("y", LAT).put("vo", 1).put("deltaV", 0).put("v", 1)
				.put("tso", tso).put("deltaTs", 0).put("ts", 50).put("tmo", 50).put("deltaTm", 0).put("tm", 50).put("rSight", rSight)
				.put("deltaRsight", 0).put("rCapture", rCapture).put("deltaRCapture", 0).put("rounds", 100000);
		return new JSONObject().put("map", new JSONObject().put("id", "test").put("version", 1).put("centreX", LON)
				.put("centreY", LAT).put("radius", radius).put("notes", array).put("slender", slender)).toString();
	}

	static double east(double metres) {
		// Uses the game's own SlenderMovementUtils conversion, so the test's distances agree with
		// the ones the game measures.
		return LON + new SlenderMovementUtils().getDeltaAlpha(metres);
	}

	static Intent withMap(Intent intent, String json) {
		// The JSON travels under the key maps, inside a bundle that is itself stored under maps.
		// startChecksOpenTheCameraWithTheMap reads it back in the same shape.
		Bundle bundle = new Bundle();
		bundle.putString("maps", json);
		return intent.putExtra("maps", bundle);
	}

	/** The player's position, metres east of the map's centre, from the given provider. */
	void walkTo(String provider, double metresEast) {
		Location location = new Location(provider);
		location.setLongitude(east(metresEast));
		location.setLatitude(LAT);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper delivers the simulated fix to listeners on that looper before the
		// method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- Job 8: the start checks ----

	private Activity launch(boolean headphones, double metresEast) throws Exception {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(headphones);
		((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(UiModeManager.MODE_NIGHT_YES);
		// The map has radius 200 and one note 100 m east, so 50 m east is inside it and 5000 m
		// east is outside. The headset flag and night mode are set before the launcher is built so
		// its checks see them.
		Activity launcher = Robolectric.buildActivity(MainControllerLauncher.class,
				withMap(new Intent(app, MainControllerLauncher.class), map(1, 200, 0, 0, 0))).setup().get();
		walkTo(LocationManager.NETWORK_PROVIDER, metresEast);
		// Polls until the launcher finishes, whether it opened the camera or showed a failure.
		waitUntil(launcher::isFinishing);
		return launcher;
	}

	@Test
	public void startChecksOpenTheCameraWithTheMap() throws Exception {
		Activity launcher = launch(true, 50);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CameraController.class.getName(), started.getComponent().getClassName());
		// The map string must pass through unchanged. map builds identical JSON here because its
		// arguments are the same as in launch.
		assertEquals(map(1, 200, 0, 0, 0), started.getBundleExtra("maps").getString("maps"));
	}

	@Test
	public void startChecksShowTheFirstFailingCheck() throws Exception {
		// With headphones off, that check fails first even though the position is inside the map.
		// With headphones on, the far position becomes the failing check.
		Activity launcher = launch(false, 50);
		assertEquals(app.getString(R.string.MSG_NOT_EARPLUG), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		launcher = launch(true, 5000);
		assertEquals(app.getString(R.string.MSG_NOT_INMAP), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	// ---- Jobs 9-14: the camera screen bound to the game service ----

	private CameraController startGame(String json) {
		mediaFor(app, R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5, R.raw.s6, R.raw.s7);
		// startCommand(0, 1) gives start id 1, the id that takingEveryNoteWins later checks
		// stopSelf against.
		service = Robolectric.buildService(MainControllerService.class).create().startCommand(0, 1).get();
		// The player starts at the map's centre before the screen exists.
		walkTo(LocationManager.GPS_PROVIDER, 0);
		// Robolectric returns this service's binder to any bind for MainControllerService, so the
		// screen talks to the same instance the test inspects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainControllerService.class),
				service.onBind(new Intent(app, MainControllerService.class)));
		camera = Robolectric.buildActivity(CameraController.class, withMap(new Intent(app, CameraController.class), json)).setup();
		return camera.get();
	}

	@After
	public void stopGame() {
		if (service != null) {
			// The service's looper is quit explicitly after onDestroy, so its thread does not
			// outlive the test.
			service.onDestroy();
			((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).quit();
		}
	}

	private <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	private DrawView drawView() {
		return field(camera.get(), "dv");
	}

	/** The resource the image shown by the DrawView was decoded from, or 0. */
	private int shownImage() {
		Bitmap image = field(drawView(), "image");
		// Counts only while the view paints in image mode. getCreatedFromResId tells which
		// drawable the bitmap was decoded from.
		return drawView().getTypePainting() == DrawView.MASK_IMAGE && image != null ? shadowOf(image).getCreatedFromResId() : 0;
	}

	private Thread stalker() {
		// A static field, so it is read from the class rather than from the service instance.
		return ReflectionHelpers.getStaticField(MainControllerService.class, "tSlenderMovement");
	}

	private SlenderMovement slenderMovement() {
		return field(service, "slenderMovement");
	}

	private boolean played(int rawId) {
		SoundController sounds = field(service, "soundController");
		// False until the service has made its SoundController. After that, it asks the shadow
		// SoundPool whether that raw id was played.
		return sounds != null && shadowOf((SoundPool) field(sounds, "soundPool")).wasResourcePlayed(rawId);
	}

	/** A camera that another app holds: opening it throws, as on a device. */
	@Implements(Camera.class)
	public static class CameraInUse {
		@Implementation
		protected static Camera open() {
			// Replaces Camera.open in the tests that use this shadow, so the screen meets the
			// failure during setup.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** Job 9: with the camera in use the screen says so and closes. */
	@Test
	@Config(shadows = CameraInUse.class)
	public void cameraInUseClosesTheScreen() {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainControllerService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		camera = Robolectric.buildActivity(CameraController.class, withMap(new Intent(app, CameraController.class), "{}")).setup();
		assertEquals("Unable to find camera. Closing.", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.get().isFinishing());
		camera.pause().stop().destroy();
	}

	/** Job 9. */
	@Test
	public void cameraScreenShowsThePreviewUnderTheDrawingAndBackAsksBeforeLeaving() throws Exception {
		// A first wait of 60000 keeps the stalker idle while the screen is checked.
		CameraController game = startGame(map(2, 200, 60000, 0, 0));
		// The preview must sit below the DrawView: a FrameLayout draws child 0 first.
		FrameLayout layers = (FrameLayout) drawView().getParent();
		assertTrue(layers.getChildAt(0) instanceof CameraPreview);
		assertSame(drawView(), layers.getChildAt(1));
		waitUntil(() -> (boolean) field(service, "isBeanMapLoaded"));

		game.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must dismiss the dialog and keep the game open. OK, pressed below, must finish
		// it.
		dialog.findViewById(R.id.imageButtonExitGameCancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		game.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageButtonExitGameOk).performClick();
		assertTrue(game.isFinishing());
		camera.pause().stop().destroy();
		// Leaving must shut the service down: the stopped flag is set, the stalker thread has
		// ended, the foreground state is dropped and its LocationManager is cleared.
		waitUntil(() -> (boolean) field(service, "isServiceStopped") && !stalker().isAlive());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(field(service, "locationManager"));
	}

	/** Job 10. */
	@Test
	public void gameStartsOnceTheGeofencesAreLoaded() throws Exception {
		startGame(map(3, 200, 60000, 0, 0));
		// note_catch on screen marks the game's start. By then all three notes must be registered
		// as geofences and the stalker thread must be running.
		waitUntil(() -> shownImage() == R.drawable.note_catch);
		Map<?, ?> geofences = field(field(service, "geofenceController"), "geofences");
		assertEquals(3, geofences.size());
		assertTrue(stalker().isAlive());
	}

	/** Job 11. */
	@Test
	public void stalkerNearbyBringsItsAnimationsAndSounds() throws Exception {
		startGame(map(1, 2, 500, 0, 0));
		// Near the player, the test expects the slender sound and a frame animation of three
		// bitmaps.
		waitUntil(() -> played(R.raw.slender) && drawView().getTypePainting() == DrawView.MASK_FRAME_ANIMATION);
		BeanAnimation near = drawView().getBeanAnimation();
		assertEquals(3, near.getArrayBitmap().length);

		// The service takes a new position once its sampling time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// After that wait, a fix 70 m east is expected to switch the view to the scroll animation
		// and play the noise sound.
		walkTo(LocationManager.GPS_PROVIDER, 70);
		waitUntil(() -> played(R.raw.noise) && drawView().getTypePainting() == DrawView.MASK_SCROLL_ANIMATION);
	}

	private void takeNoteAt(int id) throws Exception {
		walkTo(LocationManager.GPS_PROVIDER, 100 * id);
		// The touch is sent only once the DrawView shows this note. It must then make the note the
		// stalker model's current hitpoint.
		waitUntil(() -> drawView().getBeanNote() != null && drawView().getBeanNote().getIdNote() == id);
		drawView().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		waitUntil(() -> slenderMovement().getCurrentHitpoint() == id);
	}

	/** Job 12. */
	@Test
	public void walkingIntoANoteShowsItAndTouchingItTakesIt() throws Exception {
		startGame(map(2, 200, 60000, 0, 0));
		waitUntil(() -> stalker() != null && stalker().isAlive());
		walkTo(LocationManager.GPS_PROVIDER, 100);
		// Walking onto note 1 shows it. Walking back to 50 m, outside its radius of 15, must hide
		// it again.
		waitUntil(() -> drawView().getBeanNote() != null && drawView().getBeanNote().getIdNote() == 1);
		walkTo(LocationManager.GPS_PROVIDER, 50);
		waitUntil(() -> drawView().getBeanNote() == null);

		takeNoteAt(1);
		// Taking the first note is expected to show its page, drop its geofence, switch the
		// background to s1 and loop the song.
		assertEquals(R.drawable.note_1, shownImage());
		Map<?, ?> geofences = field(field(service, "geofenceController"), "geofences");
		assertFalse(geofences.containsKey(1));
		assertEquals(R.raw.s1, (int) field(service, "currentBackground"));
		MediaPlayer song = field(field(service, "soundController"), "song");
		assertTrue(song.isPlaying() && song.isLooping());
	}

	/** Job 13: taking the last note wins; the service winds down, stops itself and plays no music on. */
	@Test
	public void takingEveryNoteWins() throws Exception {
		startGame(map(2, 200, 60000, 0, 0));
		waitUntil(() -> stalker() != null && stalker().isAlive());
		for (int id = 1; id <= 2; id++) {
			takeNoteAt(id);
		}
		// note_youwin shown after the second note marks the win.
		waitUntil(() -> shownImage() == R.drawable.note_youwin);

		CountDownLatch handled = new CountDownLatch(1);
		// A runnable posted to the service's looper runs only after the work queued before it, so
		// once the latch opens the service has handled everything pending.
		new Handler((Looper) field(service, "mServiceLooper")).post(handled::countDown);
		assertTrue(handled.await(20, TimeUnit.SECONDS));
		// stopSelf(id) stops the service only for its latest start id, 1 here; stopSelf() records 0.
		assertTrue(shadowOf(service).isStoppedBySelf() && shadowOf(service).getStopSelfId() <= 1);
		// No song may remain after the win.
		assertNull(field(field(service, "soundController"), "song"));
	}

	/** Job 14. */
	@Test
	public void stalkerCatchesThePlayer() throws Exception {
		// With rSight 100 and rCapture 5, the test expects a frame animation lasting 10000 and
		// then the game-over page.
		startGame(map(1, 2, 500, 100, 5));
		waitUntil(() -> drawView().getTypePainting() == DrawView.MASK_FRAME_ANIMATION
				&& drawView().getBeanAnimation() != null && drawView().getBeanAnimation().getDuration() == 10000);
		waitUntil(() -> shownImage() == R.drawable.note_gameover);
	}
}
