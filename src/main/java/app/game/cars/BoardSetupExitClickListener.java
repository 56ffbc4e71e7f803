/*
 * Ends the game from the popup: it plays the level-up sound, posts the result, closes the popup,
 * resets the game view, then removes the shared game and ad views from the root layout and
 * finishes.
 */
package app.game.cars;

import android.view.View;

class BoardSetupExitClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	BoardSetupExitClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.postResult();
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().gameView);
		this.activity.rootLayout.removeView(CategorieSelectorActivity.getInstance().adView);
		this.activity.finish();
	}

}
