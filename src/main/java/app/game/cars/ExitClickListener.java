/*
 * Plays the LEVELUP sound and finishes whichever activity it was built with, so any screen's exit
 * button can use it.
 */
package app.game.cars;

import android.app.Activity;
import android.view.View;

class ExitClickListener implements View.OnClickListener {

	final Activity activity;

	ExitClickListener(Activity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.finish();
	}
}
