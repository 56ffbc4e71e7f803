package app.game.cars;

class SelectCategoryRunnable implements Runnable {
	
	final DelayedSelectRunnable owner;
	private final int slot;
	
	SelectCategoryRunnable (DelayedSelectRunnable owner, int slot)
	{
		this.owner = owner;
		this.slot = slot;
	}

	@Override
	public void run() {
		// Plays the sound for the slot given at construction.
		CategorieSelectorActivity.getInstance().getSoundPlayer().playSound(slot);
	}
}
