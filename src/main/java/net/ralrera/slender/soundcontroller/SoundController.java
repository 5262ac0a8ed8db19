package net.ralrera.slender.soundcontroller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.velrodor.games.slenderman.R;

import java.util.HashMap;

/**
 * To manage sounds and albums in the game
 * 
 */
public class SoundController implements ISoundController {

	/**
	 * All fields stay null until start(Context) runs, so call it before any other method,
	 * including setBackgroundMusic, which needs the context.
	 */
	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;
	Context context;
	MediaPlayer song;
	/**
	 * Holds the stream ids returned by SoundPool.play, indexed by idAudio. A value of -1 means no
	 * stream is recorded for that sound.
	 */
	Integer[] soundPlaying;

	/** Default constructor */
	public SoundController() {

	}

	/**
	 * Start SoundPool that contains all the sounds of the game.
	 * 
	 * @param context
	 *            - Context of application to get resource fr the app
	 */
	@Override
	public void start(Context context) {

		this.context = context;

		// 01. Get available sounds
		String[] sounds = context.getResources().getStringArray(R.array.sounds);

		// 02. Start Soundpool with one stream per sound.
		soundPool = new SoundPool(sounds.length, AudioManager.STREAM_MUSIC, 100);
		// The listener only logs. Nothing here waits for loading to finish before play can be
		// called.
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						Log.i("OnLoadCompleteListener", "Sound " + sampleId
								+ " loaded.");
					}
				});

		// 03. Load sounds into SoundPool
		soundPoolMap = new HashMap<Integer, Integer>();
		int raw_id;
		// Key i is the position of the name in R.array.sounds, and it is the idAudio that callers
		// pass to play.
		for (int i = 0; i < sounds.length; i++) {
			raw_id = Utils.getRawIdByName(context, sounds[i]);
			soundPoolMap.put(i, soundPool.load(context, raw_id, 1));
		}

		// 04. Mark in "@soundPlaying" which sounds are being played.
		soundPlaying = new Integer[3];
		// There are only three slots. play, pause, resume and stop need idAudio from 0 to 2, or
		// indexing this array throws.
		for (int i = 0; i < soundPlaying.length; i++) {
			soundPlaying[i] = -1;
		}
	}

	/**
	 * Sets and starts playing an audio as background music
	 * 
	 * @param rawId
	 *            - id of the RAW music
	 */
	@Override
	public void setBackgroundMusic(int rawId) {
		// Stop the previous track first so two background players never overlap.
		if (song != null) {
			song.stop();
			song.release();
			song = null;
		}
		song = MediaPlayer.create(context, rawId);
		song.start();
		song.setLooping(true);
	}

	/**
	 * To play an audio or game album
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @param type
	 *            - Loop mode of the playback (see Constants.PLAY_TYPE)
	 * @return - "true" if it has reproduced successfully
	 */
	@Override
	public boolean play(int idAudio, int type) {
		// Unboxing throws NullPointerException if idAudio was never loaded into the map.
		int pista = soundPoolMap.get(idAudio);
		// Both volumes, the priority and the rate are 1. type is the loop count: 0 plays once and
		// -1 repeats forever.
		int stream = soundPool.play(pista, 1, 1, 1, type, 1);
		// Overwrites any earlier stream id for this sound without stopping that stream.
		soundPlaying[idAudio] = stream;
		return true;
	}

	/**
	 * To pause reproducing an audio or game album
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if it has been successfully paused
	 */
	@Override
	public boolean pause(int idAudio) {
		// When no stream is recorded, this does nothing and still returns true.
		if (soundPlaying[idAudio] != -1) {
			soundPool.pause(soundPlaying[idAudio]);
		}
		return true;
	}

	/**
	 * For resuming an audio or game album playing from where you left
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if it has been resumed successfully
	 */
	@Override
	public boolean resume(int idAudio) {
		if (soundPlaying[idAudio] != -1) {
			soundPool.resume(soundPlaying[idAudio]);
		}
		return true;
	}

	/**
	 * To end playing an audio
	 * 
	 * @param idAudio
	 *            - Index of the sound in the list of loaded sounds
	 * @return - "true" if successfully stopped
	 */
	@Override
	public boolean stop(int idAudio) {
		boolean result = false;
		try {
			// Any exception, including a bad index, is logged and turns into false.
			if (soundPlaying[idAudio] != -1) {
				soundPool.stop(soundPlaying[idAudio]);
			}
			// Mark sound as not present.
			soundPlaying[idAudio] = -1;
			result = true;

		} catch (Exception e) {
			Log.e("SoundController - stop", e.toString());
		}

		return result;
	}

	/**
	 * To stop all the sounds being played
	 * 
	 * @return - "true" if it has been successfully stopped
	 */
	@Override
	public boolean stopAll() {
		boolean result = false;
		try {

			// For every existent song, stops it.
			for (int i = 0; i < soundPlaying.length; i++) {
				// Stream ids stay in soundPlaying after this. Only stop(int) resets a slot to -1.
				if (soundPlaying[i] != -1) {
					soundPool.stop(soundPlaying[i]);
				}
			}

			result = true;
		} catch (Exception e) {
			Log.e("SoundController - stopAll", e.toString());
		}

		return result;
	}

	/**
	 * Stops and removes the current background music
	 */
	@Override
	public void removeBackgroundMusic() {
		// If no music was set, song is null, and the resulting NullPointerException is caught and
		// logged.
		try {
			song.stop();
			song.release();
			song = null;
		} catch (Exception e) {
			Log.e("SoundController - removeBackgroundMusic", e.toString());
		}
	}
}
