/*
 * A Runnable that shows the game screen's pause popup when run.
 */
package app.game.cars;

class UiBoardRunnable implements Runnable {

	final MainGameActivity activity;

	UiBoardRunnable(MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		this.activity.showPausePopup();
	}
}
