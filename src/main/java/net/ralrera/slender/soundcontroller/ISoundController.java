package net.ralrera.slender.soundcontroller;

import android.content.Context;

/**
 * To manage sounds and albums in the game
 * 
 */
public interface ISoundController {

	/**
	 * To play an audio or game album
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @param type
	 *            - Loop mode of the playback (see Constants.PLAY_TYPE)
	 * @return - "true" if it has reproduced successfully
	 */
	public boolean play(int idAudio, int type);

	/**
	 * To pause reproducing an audio or game album
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if it has been successfully paused
	 */
	public boolean pause(int idAudio);

	/**
	 * For resuming an audio or game album playing from where you left
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if it has been resumed successfully
	 */
	public boolean resume(int idAudio);

	/**
	 * To end playing an audio
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if successfully stopped
	 */
	public boolean stop(int idAudio);

	/**
	 * To stop all the sounds being played
	 * 
	 * @return - "true" if it has been successfully stopped
	 */
	public boolean stopAll();

	/**
	 * Start SoundPool that contains all the sounds of the game.
	 * 
	 * @param context
	 *            - Context of application to get resource fr the app
	 */
	public void start(Context context);

	/**
	 * Sets and starts playing an audio as background music
	 * 
	 * @param rawId
	 *            - id of the RAW music
	 */
	public void setBackgroundMusic(int rawId);

	/**
	 * Stops and removes the current background music
	 */
	public void removeBackgroundMusic();
}
