package net.ralrera.slenderman.cameracontroller;

import android.graphics.Bitmap;
import android.graphics.Movie;

public class BeanAnimation {

	// ATRIBUTOS
	private Bitmap [] arrayBitmap; // Bitmap que contiene la informacion del a
									// imagen png con transparencia.
	private int animationType; // Tipo de animacion que se desea visualizar.
	private long minDelta; // Tiempo que debe esperar la animacion para ser
							// visualizada el siguiente frame.
	private int numLoops; // Numero de frames que tiene la animacion.
	private Movie movie; // Animacion en el formato nativo de Android.

	private int alpha; // Cantidad de transparencia para el pintado del frame.

	private long duration; // Estimacion de la duracion de un evento.

	public Bitmap[] getArrayBitmap() {
		return arrayBitmap;
	}

	public void setArrayBitmap(Bitmap[] arrayBitmap) {
		this.arrayBitmap = arrayBitmap;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public long getMinDelta() {
		return minDelta;
	}

	public void setMinDelta(long minDelta) {
		this.minDelta = minDelta;
	}

	public int getNumLoops() {
		return numLoops;
	}

	public void setNumLoops(int numLoops) {
		this.numLoops = numLoops;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
