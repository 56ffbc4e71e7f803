package app.game.cars;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays short sounds through a SoundPool. Each sound is added under the caller's id, which maps
 * to the id the pool gave when loading it; an id never added plays nothing.
 */
public class SoundPlayer {
	private Context context;
	private SoundPool soundPool;
	private SparseIntArray soundIds = new SparseIntArray();
	private SparseIntArray streamIds = new SparseIntArray();

	public void init(Context context) {
		this.context = context;
	}

	public void prepare() {
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
	}

	public void addSound(int id, int resId) {
		soundIds.put(id, soundPool.load(context, resId, 1));
	}

	public void play(int id) {
		int soundId = soundIds.get(id);
		if (soundId != 0)
			streamIds.put(id, soundPool.play(soundId, 1f, 1f, 1, 0, 1f));
	}

	public void stopSounds() {
		for (int i = 0; i < streamIds.size(); i++)
			soundPool.stop(streamIds.valueAt(i));
		streamIds.clear();
	}

	public void releaseSounds() {
		soundPool.release();
		soundIds.clear();
	}
}
