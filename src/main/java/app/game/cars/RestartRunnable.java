/*
 * A task that, when run, asks the activity to show its solution confirmation popup.
 */
package app.game.cars;

class RestartRunnable implements Runnable {
	
	final MainGameActivity activity;
	
	RestartRunnable (MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		this.activity.showSolutionConfirmPopup();
	}
}
