/*
 * Captures a game's time and step count at construction and passes them to the puzzle screen's
 * recordResult when run.
 */
package app.game.cars;

class PostResultRunnable implements Runnable {

	final TaskSelectorActivity activity;
	private final int timer;
	private final int stepCount;

	PostResultRunnable(TaskSelectorActivity theActivity, int timer, int stepCount) {
		this.activity = theActivity;
		this.timer = timer;
		this.stepCount = stepCount;
	}

	@Override
	public void run() {
		this.activity.recordResult(this.timer, this.stepCount);
	}
}
