/*
 * A Runnable whose run only plays a sound through the launcher's sound manager; it changes no
 * activity state.
 */
package app.game.cars;

class PopupDelayRunnable implements Runnable {

	final TaskSelectorActivity activity;

	PopupDelayRunnable(TaskSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		// Plays the LOSE sound.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LOSE);
	}
}
