/*
 * Registers five sound effects with a SoundPlayer under integer codes and plays them by code.
 * getSoundResource maps each code to a raw resource and returns 0 for any other code. The three
 * click constants all equal LEVELUP and play that sound.
 */
package app.game.cars;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

public class SoundManager {
	final static int WIN = 0;
	final static int LOSE = 1;
	final static int SWOOSH = 2;
	final static int GROWL = 3;
	final static int LEVELUP = 4;
	final static int SOUND_CLICK_OK = LEVELUP;
	final static int SOUND_CLICK_CLOSE = LEVELUP;
	final static int SOUND_CLICK_OUT = LEVELUP;
	
	private MediaPlayer mediaPlayer = null;	
	private ArrayList soundIds = new ArrayList();
	private SoundPlayer soundPlayer;
	
	public SoundManager(Context context){
		soundIds.clear();

		// The player is initialized and prepared before any sound is added.
		soundPlayer = new SoundPlayer();
		soundPlayer.init(context);
		soundPlayer.prepare();

        // win
        soundPlayer.addSound(WIN, getSoundResource(WIN));

        // lose
        soundPlayer.addSound(LOSE, getSoundResource(LOSE));

        soundPlayer.addSound(SWOOSH, getSoundResource(SWOOSH));

        soundPlayer.addSound(GROWL, getSoundResource(GROWL));

        soundPlayer.addSound(LEVELUP, getSoundResource(LEVELUP));
	}
	
	public void resetSounds(){
		// Stops playback before the sounds are released.
		soundPlayer.stopSounds();
		soundPlayer.releaseSounds();
	}
	
	public void playSound(int code){
		soundPlayer.play(code);
	}

	public int getSoundResource(int code) {
		if (code == WIN)
			return R.raw.win;
		if (code == LOSE)
			return R.raw.lose;
		if (code == SWOOSH)
			return R.raw.udar_perimtr;
		if (code == GROWL)
			return R.raw.udar_glass;
		if (code == LEVELUP)
			return R.raw.udar_wall;
		
		return 0;
	}	
	
}
