/*
 * Like the exit listeners, it plays the level-up sound, closes the popup, resets the game view,
 * removes the game and ad views and finishes the activity, and then calls recordAndAdvance on it.
 */
package app.game.cars;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	FinishClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().gameView);
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().adView);
		// finish() only asks Android to close the activity, so recordAndAdvance still runs after it.
		this.activity.finish();
		this.activity.recordAndAdvance();
	}
	
}
