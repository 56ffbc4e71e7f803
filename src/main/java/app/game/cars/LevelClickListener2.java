/*
 * Hands the clicked view's id to the level screen's onLevelClicked, so one instance can serve
 * several buttons.
 */
package app.game.cars;

import android.view.View;

class LevelClickListener2 implements View.OnClickListener {

	final LevelSelectorActivity activity;

	LevelClickListener2(LevelSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onLevelClicked(v.getId());
	}
}
