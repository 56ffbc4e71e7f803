/*
 * Handles Next after a solution replay. It plays the LEVELUP sound, closes the popup, resets the
 * launcher's shared game view, detaches that view and the ad from this screen, finishes the
 * screen, and then moves the puzzle screen on to the next puzzle.
 */
package app.game.cars;

import android.view.View;

class PauseAssistNextLevelListener implements View.OnClickListener {

	final MainGameActivity activity;

	PauseAssistNextLevelListener(MainGameActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
		// The game view and the ad belong to the launcher and are reused. A View that still has a
		// parent cannot be added to the next game's layout, so both are removed first.
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().gameView);
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().adView);
		this.activity.finish();
		// The replay already posted its result, so the kept one is handed on unchanged.
		TaskSelectorActivity tasks = TaskSelectorActivity.getInstance();
		tasks.recordAndAdvance(tasks.times[tasks.getSelectedTask()], tasks.steps[tasks.getSelectedTask()]);
	}
}
