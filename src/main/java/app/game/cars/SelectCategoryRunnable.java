/*
 * The task DelayedSelectRunnable starts on a new thread; running it plays the stored sound through
 * the selector activity's shared sound manager.
 */
package app.game.cars;

class SelectCategoryRunnable implements Runnable {
	
	final DelayedSelectRunnable owner;
	private final int sound;
	
	SelectCategoryRunnable (DelayedSelectRunnable owner, int sound)
	{
		this.owner = owner;
		this.sound = sound;
	}

	@Override
	public void run() {
		// Plays the sound given at construction.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(sound);
	}
}
