/*
 * A SurfaceView overlay that paints one kind of content at a time, chosen by typePainting: fading
 * text, a Movie, a note image, a timed centered image, or scroll, frame and fade-out bitmap
 * animations. Setters load a bean and reset per-item state, and the caller then sets the matching
 * MASK_ value (plus setAnimating for animations). onDraw dispatches to a draw method that calls
 * invalidate to keep redrawing, and each method returns typePainting to MASK_NONE when its item
 * ends. The orientation sensor is registered between onActivityResume and onActivityPause, and a
 * touch on a shown note goes to the hosting Context as an ICameraController.
 */
package net.ralrera.slenderman.cameracontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import net.ralrera.slenderman.beans.BeanNote;

public class DrawView extends SurfaceView implements
		SensorListener {

	/**
	 * The values are distinct bits, but onDraw compares typePainting with each one in a switch, so
	 * a combined value falls into the default branch and draws nothing.
	 */
	public final static int MASK_NONE = 0x00;
	public final static int MASK_TEXT = 0x01;
	public final static int MASK_MOVIE_ANIMATION = 0x02;
	public final static int MASK_NOTE = 0x04;
	public final static int MASK_SLENDER = 0x08;
	public final static int MASK_IMAGE = 0x10;
	public final static int MASK_SCROLL_ANIMATION = 0x20;
	public final static int MASK_FRAME_ANIMATION = 0x40;
	public final static int MASK_FADEOUT_ANIMATION = 0x80;

	private int orientation = 0;

	private boolean isNoteOn;

	// Type of painting
	private int typePainting = MASK_NONE;

	// Text
	private BeanText beanText;
	private Paint textPaint = new Paint();
	private long partialDuration;
	/**
	 * Uptime in milliseconds of the last timed step, shared by text, image and bitmap animations;
	 * -1 means the image timer has not started, and 0 makes the first animation step fire at once.
	 */
	private long lastNow;

	// Animations
	private BeanAnimation beanAnimation;
	private Movie mMovie;
	private long moviestart;
	private boolean isAnimating;
	private Paint animationPaint = new Paint();
	private int verticalScroll;
	private boolean firstAnimationFrame;

	// Note
	private BeanNote beanNote;
	private boolean firstNoteOn;

	// Image
	private Bitmap image;
	private long showTime;

	// Orientation sensor
	SensorManager sensorManager;
	private static final int sensor = SensorManager.SENSOR_ORIENTATION;

	private Context context;

	// FRAME ANIMATION
	// Image switch animation
	private int size;
	private int index;

	public void setTypePainting(int type) {
		this.typePainting = type;
	}

	public int getTypePainting() {
		return typePainting;
	}

	public BeanText getBeanText() {
		return beanText;
	}

	public void setBeanText(BeanText beanText) {
		// A fresh Paint starts at alpha 255, so each new text begins fully opaque before fading.
		this.textPaint = new Paint();
		this.textPaint.setARGB(255, 255, 255, 255);
		this.textPaint.setTextSize(beanText.getCharSize());
		// Spreads showTime over 255 alpha steps, e.g. 2550 ms gives one step every 10 ms; with
		// integer division, a showTime under 255 gives 0 and a step on any frame where time has
		// passed.
		this.partialDuration = beanText.getShowTime() / 255;
		this.beanText = beanText;
	}

	public BeanAnimation getBeanAnimation() {
		return beanAnimation;
	}

	public void setBeanAnimation(BeanAnimation beanAnimation) {
		this.beanAnimation = beanAnimation;
		animationPaint.setAlpha(beanAnimation.getAlpha());
		mMovie = beanAnimation.getMovie();
		// A moviestart of 0 makes drawAnimation record the start time on its first frame.
		moviestart = 0;
		verticalScroll = 0;
		firstAnimationFrame = true;
	}

	public BeanNote getBeanNote() {
		return beanNote;
	}

	public void setBeanNote(BeanNote beanNote) {
		this.beanNote = beanNote;
		// isNoteOn enables forwarding of touches to takeNote in onTouchEvent.
		isNoteOn = beanNote != null;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
		// -1 makes drawImage start the show timer on the first frame it actually draws.
		lastNow = -1;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	public void setSimpleImage(Bitmap image) {
		this.image = image;
	}

	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}

	public boolean isNoteOn() {
		return isNoteOn;
	}

	public void setNoteOn(boolean isNoteOn) {
		this.isNoteOn = isNoteOn;
	}

	public int getOrientation() {
		return orientation;
	}

	public boolean isFirstNoteOn() {
		return firstNoteOn;
	}

	public void setFirstNoteOn(boolean isFirstNoteOn) {
		this.firstNoteOn = isFirstNoteOn;
	}

	public DrawView(Context context) {
		super(context);
		this.context = context;
		// SurfaceView skips onDraw by default; without this none of the draw methods would run.
		setWillNotDraw(false);
	}

	public void onActivityResume() {
		try {
			if (sensorManager == null) {
				sensorManager = (SensorManager) context
						.getSystemService(Context.SENSOR_SERVICE);
			}
			// Exceptions such as a missing sensor service are logged rather than thrown.
			sensorManager.registerListener(this, sensor);
		} catch (Exception e) {
			Log.e("DrawView - onActivityResume", e.toString());
		}
	}

	public void onActivityPause() {
		try {
			// If onActivityResume never obtained sensorManager, the resulting NullPointerException
			// is caught and logged.
			sensorManager.unregisterListener(this, sensor);
		} catch (Exception e) {
			Log.e("DrawView - onActivityPause", e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			switch (typePainting) {
			// MASK_NONE and unknown values draw nothing but keep invalidating, so a later change
			// to typePainting is picked up on the next frame; MASK_SLENDER neither draws nor
			// invalidates.
			default:
				this.invalidate();
				break;
			case MASK_TEXT:
				drawText(canvas);
				break;
			case MASK_MOVIE_ANIMATION:
				drawAnimation(canvas);
				break;
			case MASK_NOTE:
				drawNote(canvas);
				break;
			case MASK_SLENDER:
				break;
			case MASK_IMAGE:
				drawImage(canvas);
				break;
			case MASK_SCROLL_ANIMATION:
				drawScrollAnimation(canvas);
				break;
			case MASK_FRAME_ANIMATION:
				drawFrameAnimation(canvas);
				break;
			case MASK_FADEOUT_ANIMATION:
				drawFadeoutAnimation(canvas);
				break;
			}
		} catch (Exception e) {
			// If a draw method throws before its invalidate, the redraw loop stops until something
			// else invalidates the view.
			Log.e("ERROR", e.toString());
		}
	}

	private void drawText(Canvas canvas) {
		if (beanText != null) {
			// Centers roughly by assuming 20 pixels per character, e.g. width 800 and 12
			// characters give x = 400 - 120 = 280.
			float x = canvas.getWidth() / 2 - (beanText.getText()
					.length() * 10);
			float y = canvas.getHeight() / 2;
			long now = android.os.SystemClock.uptimeMillis();
			// The text is drawn and its alpha lowered by 1 only on frames where a step is due;
			// going from 255 to 1 takes 254 steps, and the next step clears the text.
			if ((now - lastNow) > partialDuration) {
				canvas.drawText(beanText.getText(), x, y, textPaint);
				int alpha = textPaint.getAlpha() - 1;
				if (alpha > 0) {
					textPaint.setAlpha(alpha);
				} else {
					beanText = null;
					typePainting = MASK_NONE;
				}
				lastNow = now;
			}
			this.invalidate();
		}
	}

	private void drawAnimation(Canvas canvas) {
		if (beanAnimation != null && isAnimating) {
			long now = android.os.SystemClock.uptimeMillis();
			if (moviestart == 0) {
				moviestart = now;
			}

			// Playback ends once the elapsed time reaches the movie duration; a duration of 0 ends
			// it on the first frame.
			int relTime = (int) (now - moviestart);

			if (relTime < mMovie.duration())
			{ // measure against the duration of the movie

				// Drawing...
				mMovie.setTime(relTime);
				mMovie.draw(canvas, 10, 10, animationPaint);
				this.invalidate();
			} else {
				typePainting = MASK_NONE;
				beanAnimation = null;
			}
		}
	}

	private void drawScrollAnimation(Canvas canvas) {

		if (beanAnimation != null && isAnimating) {

			if (beanAnimation.getNumLoops() > 0) {
				if (firstAnimationFrame) {
					// On the first frame the bitmap array is replaced by one copy of its first
					// bitmap, scaled to canvas width and 1.5 times canvas height to leave room to
					// scroll, e.g. 480×800 becomes 480×1200.
					Bitmap auxBitmap = beanAnimation.getArrayBitmap()[0];
					auxBitmap = Bitmap.createScaledBitmap(auxBitmap,
							canvas.getWidth(),
							(int) (canvas.getHeight() * 1.5), true);
					Bitmap[] arrayBitmap = { auxBitmap };
					beanAnimation.setArrayBitmap(arrayBitmap);
					firstAnimationFrame = false;
					verticalScroll = 0;
					lastNow = 0;

				}

				long now = android.os.SystemClock.uptimeMillis();
				// Each step, due after more than getMinDelta ms, uses up one loop and lowers alpha
				// by 1, never below 0, so numLoops counts timed steps rather than frames.
				if ((now - lastNow) > beanAnimation.getMinDelta()) {
					beanAnimation.setNumLoops(beanAnimation.getNumLoops() - 1);
					beanAnimation
							.setAlpha((beanAnimation.getAlpha() - 1) > 0 ? beanAnimation
									.getAlpha() - 1 : 0);
					lastNow = now;
				}

				Paint paint = new Paint();
				paint.setAlpha(beanAnimation.getAlpha());
				canvas.drawBitmap(beanAnimation.getArrayBitmap()[0], 0,
						verticalScroll--, paint);
				this.invalidate();
			} else {
				beanAnimation = null;
				isAnimating = false;
				typePainting = MASK_NONE;
				// Resetting this makes the next animation rescale its bitmaps.
				firstAnimationFrame = true;
			}
		}
	}

	private void drawFrameAnimation(Canvas canvas) {
		if (beanAnimation != null && isAnimating) {

			if (beanAnimation.getNumLoops() > 0) {
				if (firstAnimationFrame) {
					Bitmap[] arrayBitmap = beanAnimation.getArrayBitmap();
					// size and index are fields so the current frame survives between onDraw
					// calls.
					size = arrayBitmap.length;
					for (index = 0; index < size; index++) {
						Bitmap auxBitmap = arrayBitmap[index];
						// Each frame is scaled to canvas size and written back into the same
						// array.
						arrayBitmap[index] = Bitmap.createScaledBitmap(
								auxBitmap, canvas.getWidth(),
								canvas.getHeight(), true);
					}
					beanAnimation.setArrayBitmap(arrayBitmap);
					firstAnimationFrame = false;
					index = 0;
					lastNow = 0;
				}

				long now = android.os.SystemClock.uptimeMillis();
				if ((now - lastNow) > beanAnimation.getMinDelta()) {
					// Cycles through the frames, e.g. with size 3 it goes 1, 2, 0, 1; because
					// lastNow is 0 the first step fires at once, so the first frame drawn is index
					// 1 when there are several.
					index = (index + 1) % size;
					beanAnimation.setNumLoops(beanAnimation.getNumLoops() - 1);
					lastNow = now;
				}

				Paint paint = new Paint();
				paint.setAlpha(beanAnimation.getAlpha());
				canvas.drawBitmap(beanAnimation.getArrayBitmap()[index], 0, 0,
						paint);
				this.invalidate();
			} else {
				beanAnimation = null;
				isAnimating = false;
				typePainting = MASK_NONE;
				firstAnimationFrame = true;
			}
		}
	}

	private void drawFadeoutAnimation(Canvas canvas) {

		if (beanAnimation != null && isAnimating) {

			if (beanAnimation.getNumLoops() > 0) {
				if (firstAnimationFrame) {
					Bitmap auxBitmap = beanAnimation.getArrayBitmap()[0];
					// Scaled to exactly the canvas size and drawn at the origin, with the same
					// step timing and alpha decay as the scroll animation but no movement.
					auxBitmap = Bitmap.createScaledBitmap(auxBitmap,
							canvas.getWidth(), canvas.getHeight(), true);
					Bitmap[] arrayBitmap = { auxBitmap };
					beanAnimation.setArrayBitmap(arrayBitmap);
					firstAnimationFrame = false;
					verticalScroll = 0;
					lastNow = 0;

				}

				long now = android.os.SystemClock.uptimeMillis();
				if ((now - lastNow) > beanAnimation.getMinDelta()) {
					beanAnimation.setNumLoops(beanAnimation.getNumLoops() - 1);
					beanAnimation
							.setAlpha((beanAnimation.getAlpha() - 1) > 0 ? beanAnimation
									.getAlpha() - 1 : 0);
					lastNow = now;
				}

				Paint paint = new Paint();
				paint.setAlpha(beanAnimation.getAlpha());
				canvas.drawBitmap(beanAnimation.getArrayBitmap()[0], 0, 0,
						paint);
				this.invalidate();
			} else {
				beanAnimation = null;
				isAnimating = false;
				typePainting = MASK_NONE;
				firstAnimationFrame = true;
			}
		}
	}

	private void drawImage(Canvas canvas) {

		// With a showTime of 0 or less nothing is drawn and no redraw is requested.
		if (image != null && showTime > 0) {
			// Center the image on the canvas
			float x = (canvas.getWidth() - image.getWidth()) / 2;
			float y = (canvas.getHeight() - image.getHeight()) / 2;
			if (lastNow == -1) {
				lastNow = android.os.SystemClock.uptimeMillis();
			}
			long now = android.os.SystemClock.uptimeMillis();
			// The image stays up for showTime ms from its first drawn frame, then all image state
			// is cleared.
			if ((lastNow + showTime) > now) {

				Paint paint = new Paint();
				paint.setAlpha(255);

				canvas.drawBitmap(image, x, y, paint);
				this.invalidate();
			} else {
				image = null;
				showTime = 0;
				typePainting = MASK_NONE;
			}

		}

	}

	private void drawNote(Canvas canvas) {

		if (beanNote != null) {
			if (firstNoteOn) {
				// Only image 8 is drawn; on the first frame after setFirstNoteOn(true) it is
				// scaled to 55% of canvas height keeping its aspect ratio, e.g. 400×600 on a
				// 1000-pixel canvas gives 366×550.
				Bitmap[] arrayImages = beanNote.getImageNote();
				float proportion = (float) arrayImages[8].getHeight()
						/ arrayImages[8].getWidth();
				int newHeight = (int) (canvas.getHeight() * 0.55);
				int newWidth = (int) (newHeight / proportion);
				Bitmap auxImg = Bitmap.createScaledBitmap(arrayImages[8],
						newWidth, newHeight, true);
				arrayImages[8] = auxImg;
				beanNote.setImageNote(arrayImages);
				firstNoteOn = false;
			}
			// Forcing isNoteOn true while the note is drawn keeps touches going to takeNote.
			isNoteOn = true;
			int middleHeight = canvas.getHeight() / 2;
			int middleWidth = canvas.getWidth() / 2;
			Bitmap[] arrayImages = beanNote.getImageNote();
			int imageHeight = arrayImages[8].getHeight();
			int imageWidth = arrayImages[8].getWidth();
			int startingX = middleWidth - imageWidth / 2;
			int startingY = middleHeight - imageHeight / 2;
			// This changes the shared animationPaint, which drawAnimation also uses and which
			// setBeanAnimation sets only when a bean is loaded.
			animationPaint.setAlpha(200);
			canvas.drawBitmap(arrayImages[8], startingX, startingY,
					animationPaint);
			this.invalidate();
		}

	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			// For the legacy orientation sensor, values[0] is the azimuth in degrees, truncated
			// here to an int.
			orientation = (int) values[0];
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isNoteOn) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The Context given to the constructor must implement this interface or the cast
				// throws; every touch is consumed by returning true.
				ICameraController cameraController = (ICameraController) context;
				cameraController.takeNote(this.beanNote);
			}
		}
		return true;
	}
}
