/*
 * Closes the puzzle screen's About popup. It dismisses the popup, clears the activity's popup
 * field so later code sees none open, and plays the close sound.
 */
package app.game.cars;

import android.view.View;

class CloseAboutClickListener implements View.OnClickListener {

	final TaskSelectorActivity activity;

	CloseAboutClickListener(TaskSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.popup.dismiss();
		this.activity.popup = null;
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.SOUND_CLICK_CLOSE);
	}
}
