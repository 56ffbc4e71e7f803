/*
 * Closes the level screen's About popup the same way: it dismisses it, sets the activity's
 * popupWindow field to null, then plays the close click sound.
 */
package app.game.cars;

import android.view.View;

class CloseAboutListener implements View.OnClickListener {

	final LevelSelectorActivity activity;

	CloseAboutListener(LevelSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.popupWindow.dismiss();
		this.activity.popupWindow = null;
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.SOUND_CLICK_CLOSE);
	}
}
