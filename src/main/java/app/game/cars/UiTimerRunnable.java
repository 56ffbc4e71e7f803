package app.game.cars;

class UiTimerRunnable implements Runnable {

	final MainGameActivity activity;

	UiTimerRunnable(MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		// Shown when the solution replay ends.
		this.activity.showPauseAssistPopup();
	}
}
