package app.game.cars;

class ResetCategoryRunnable implements Runnable {
	
	final MainGameActivity activity;
	
	ResetCategoryRunnable (MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void run() {
		// Plays sound 0.
		CategorieSelectorActivity.getInstance().getSoundPlayer().playSound(0);
	}
}
