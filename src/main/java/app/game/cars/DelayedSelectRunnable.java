package app.game.cars;

class DelayedSelectRunnable implements Runnable {
	
	final MainGameActivity activity;
	private final int sound;
	
	DelayedSelectRunnable (MainGameActivity theActivity, int   sound)
	{
		this.activity = theActivity;
		this.sound = sound;
	}

	@Override
	public void run() {
		// Each run starts a new thread so that playing the sound does not run on the caller's
		// thread.
		new Thread(new SelectCategoryRunnable(this, sound)).start();
	}
}
