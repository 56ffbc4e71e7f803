/*
 * Confirms deletion on the level screen: it plays the OK sound, calls clearHistory on the
 * activity, then dismisses popupWindow and sets that field to null.
 */
package app.game.cars;

import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {

	final LevelSelectorActivity activity;

	ConfirmDeleteListener(LevelSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.SOUND_CLICK_OK);
		this.activity.clearHistory();
		this.activity.popupWindow.dismiss();
		this.activity.popupWindow = null;
	}
}
