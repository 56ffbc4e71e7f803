package app.game.cars;

class ShowBoardRunnable implements Runnable {
	
	final MainGameActivity activity;
	private final int row;
	private final int column;
	
	ShowBoardRunnable (MainGameActivity theActivity, int row, int column) {
		this.activity = theActivity;
		this.row = row;
		this.column = column;
	}

	@Override
	public void run() {
		// The cell values are captured at construction and passed through unchanged when this
		// runs.
		this.activity.showWinPopup(this.row, this.column);
	}
}
