/*
 * Forwards a tapped view's id to the puzzle screen's onButtonClicked, so one instance can serve
 * every button.
 */
package app.game.cars;

import android.view.View;

class TaskButtonClickListener implements View.OnClickListener {

	final TaskSelectorActivity activity;

	TaskButtonClickListener(TaskSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onButtonClicked(v.getId());
	}
}
