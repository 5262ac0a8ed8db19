package net.ralrera.slenderman.beans;

import android.graphics.Bitmap;

/**
 * Information about a note placed on the map
 * 
 */
public class BeanNote {

	/**
	 * BeanMap.setMap fills these fields from each note entry. imageNote is never set there, so it
	 * stays null until setImageNote is called.
	 */
	private int idNote;
	private double x;
	private double y;
	private double radiusNote;
	private Bitmap[] imageNote;
	
	/**
	 * Get all the bitmaps asociated with this Note.
	 */
	public Bitmap[] getImageNote() {
		// Returns the stored array itself, not a copy.
		return imageNote;
	}
	
	/**
	 * Sets all the bitmaps asociated with this note.
	 */
	public void setImageNote(Bitmap[] imageNote) {
		this.imageNote = imageNote;
	}
	
	/**
	 * Get the ID of MEssage.
	 */
	public int getIdNote() {
		return idNote;
	}
	
	/**
	 * Set the ID of Message.
	 */
	public void setIdNote(int idNote) {
		this.idNote = idNote;
	}
	/**
	 * Get Longitude of the message.
	 */
	public double getX() {
		return x;
	}
	/**
	 * Set Longitude of the message.
	 */
	public void setX(double x) {
		this.x = x;
	}
	/**
	 * Get Latitude of Message
	 */
	public double getY() {
		return y;
	}
	/**
	 * Set Latitude of Message
	 */
	public void setY(double y) {
		this.y = y;
	}
	/**
	 * Get Radius of Message
	 */
	public double getRadiusNote() {
		return radiusNote;
	}
	/**
	 * Set Radius of Message
	 */
	public void setRadiusNote(double radiusNote) {
		this.radiusNote = radiusNote;
	}
}
