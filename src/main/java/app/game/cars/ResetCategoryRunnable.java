/*
 * A task that, each time it runs, plays the win sound through the selector activity's shared sound
 * manager.
 */
package app.game.cars;

class ResetCategoryRunnable implements Runnable {
	
	final MainGameActivity activity;
	
	ResetCategoryRunnable (MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		// Plays the WIN sound.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.WIN);
	}
}
