package net.ralrera.slender.soundcontroller;

/**
 * Loop values passed to SoundController.play as the SoundPool loop count.
 */
public class Constants {

	/**
	 * Tipos de reproducci√≥n de audio.
	 */
	public interface PLAY_TYPE {

		/**
		 * Play the sound normally.
		 */
		public static final int NORMAL = 0;

		/**
		 * Plays the sound in a loop indefinitely.
		 */
		public static final int LOOP_FOREVER = -1;
	}
}
