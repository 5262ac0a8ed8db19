/*
 * Operations a camera screen controller offers: starting and stopping the camera, showing text,
 * images, Movie and bean-driven animations, and showing, taking, hiding or checking notes.
 * DrawView calls takeNote on its hosting Context when a displayed note is touched.
 */
package net.ralrera.slenderman.cameracontroller;

import android.graphics.Bitmap;
import android.graphics.Movie;

import net.ralrera.slenderman.beans.BeanNote;

public interface ICameraController {
	public boolean loadCamera();
	public boolean stop();
	
	// TEXTO
	public boolean showText(String text, long showTime, int charSize);

	// IMAGEN
	public boolean showTextImage(Bitmap image, long showTime);

	// ANIMACION
	public boolean showAnimationMovie(Movie movie, int alpha, long showTime);
	public boolean stopCurrentAnimation();

	// NOTA
	public boolean showNote(BeanNote note);
	public boolean takeNote(BeanNote note);
	public boolean hideNote(BeanNote note);
	public boolean isNoteOnDisplay(BeanNote note);
	public boolean showAnimationProgrammatically(BeanAnimation beanAnimation);
	
}
