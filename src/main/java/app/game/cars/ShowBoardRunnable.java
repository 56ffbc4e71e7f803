package app.game.cars;

class ShowBoardRunnable implements Runnable {
	
	final MainGameActivity activity;
	private final int time;
	private final int steps;
	
	ShowBoardRunnable (MainGameActivity theActivity, int time, int steps) {
		this.activity = theActivity;
		this.time = time;
		this.steps = steps;
	}

	@Override
	public void run() {
		// The result is captured at construction and passed through unchanged when this runs.
		this.activity.showWinPopup(this.time, this.steps);
	}
}
