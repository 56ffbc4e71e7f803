package app.game.cars;

class DelayedSelectRunnable implements Runnable {
	
	final MainGameActivity activity;
	private final int slot;
	
	DelayedSelectRunnable (MainGameActivity theActivity, int   slot)
	{
		this.activity = theActivity;
		this.slot = slot;
	}

	@Override
	public void run() {
		// Each run starts a new thread so that playing the slot sound does not run on the caller's
		// thread.
		new Thread(new SelectCategoryRunnable(this, slot)).start();
	}
}
