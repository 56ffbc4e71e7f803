/*
 * Confirms deletion on the puzzle screen: it plays the OK sound, clears the activity's stored
 * history, then dismisses the popup and sets its field to null.
 */
package app.game.cars;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {

	final TaskSelectorActivity activity;

	ConfirmDeleteClickListener(TaskSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.SOUND_CLICK_OK);
		this.activity.clearHistory();
		this.activity.popup.dismiss();
		this.activity.popup = null;
	}
}
