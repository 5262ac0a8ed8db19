/*
 * Calls public entry points directly rather than through screens: the main-elements test task, the
 * blur helper and CameraController's display calls. Listener results are collected in lists and
 * checked only after the main looper is idled, because AsyncTask delivers progress and results on
 * that looper.
 */
package net.ralrera.slenderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ralrera.slenderman.asynctasks.AsyncTaskTestMainElements;
import net.ralrera.slenderman.beans.BeanNote;
import net.ralrera.slenderman.cameracontroller.CameraController;
import net.ralrera.slenderman.cameracontroller.DrawView;
import net.ralrera.slenderman.interfaces.ISimpleResultListener;
import net.ralrera.slenderman.services.MainControllerService;
import net.ralrera.slenderman.utils.StackBlurManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 16: the public calls that no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void testMainElementsReportsProgressThenTrue() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		List<Boolean> results = new ArrayList<Boolean>();
		ISimpleResultListener listener = new ISimpleResultListener() {
			public void getResult(boolean value) { results.add(value); }
			// Each progress call is expected to report a percent of 2, the same value given to the
			// task's constructor.
			public void setProgress(String name, int i, int percent) { progress.add(i); assertEquals(2, percent); }
		};
		AsyncTaskTestMainElements task = new AsyncTaskTestMainElements(listener, 2);
		task.execute();
		// get waits only for the background work. The progress and result callbacks stay queued on
		// the main looper until idle runs them.
		task.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		// Three progress calls are expected, the last with index 3, followed by a single true
		// result.
		assertEquals(3, progress.size());
		assertEquals(3, (int) progress.get(2));
		assertEquals(List.of(true), results);
	}

	@Test
	public void blurHandsTheBitmapBack() {
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		image.setPixel(4, 4, Color.WHITE);
		// Here RenderScript.create gives an object, but its blur intrinsic throws under
		// Robolectric: the error is logged and the bitmap comes back untouched.
		assertSame(image, new StackBlurManager(app).createBlurredImage(4, image, app));
		assertEquals(Color.WHITE, image.getPixel(4, 4));
		// The lone white pixel next to a transparent black one shows the bitmap was not blurred.
		assertEquals(0, image.getPixel(3, 4));
	}

	@Test
	public void cameraCallsSetTheDrawViewsPainting() throws Exception {
		// A bare messenger takes the service's place: these calls send it nothing.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainControllerService.class),
				new Messenger(new Handler(Looper.getMainLooper())).getBinder());
		CameraController game = Robolectric.buildActivity(CameraController.class, GameTest.withMap(new Intent(app, CameraController.class), "{}")).setup().get();
		DrawView view = ReflectionHelpers.getField(game, "dv");

		// showText must switch the view to text mode and keep the text.
		assertTrue(game.showText("Run", 2550, 30));
		assertEquals(DrawView.MASK_TEXT, view.getTypePainting());
		assertEquals("Run", view.getBeanText().getText());
		// The test pins partialDuration at 10 for these showText arguments.
		assertEquals(10L, (long) ReflectionHelpers.getField(view, "partialDuration"));

		// Robolectric decodes no GIF (Movie.decodeStream gives null): a Movie is made directly.
		Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
		// The animation's duration must read back as 3000, and the view must report animating
		// until stopCurrentAnimation.
		assertTrue(game.showAnimationMovie(movie, 128, 3000));
		assertEquals(DrawView.MASK_MOVIE_ANIMATION, view.getTypePainting());
		assertTrue(view.isAnimating());
		assertSame(movie, view.getBeanAnimation().getMovie());
		assertEquals(3000, view.getBeanAnimation().getDuration());
		assertTrue(game.stopCurrentAnimation());
		assertFalse(view.isAnimating());

		BeanNote note = new BeanNote();
		note.setIdNote(3);
		BeanNote other = new BeanNote();
		other.setIdNote(4);
		game.showNote(note);
		// isNoteOnDisplay is expected to be true only for the note shown, and false for every note
		// once hideNote runs.
		assertTrue(game.isNoteOnDisplay(note));
		assertFalse(game.isNoteOnDisplay(other));
		game.hideNote(note);
		assertFalse(game.isNoteOnDisplay(note));
	}
}
