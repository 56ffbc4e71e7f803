package app.game.cars;

import android.view.View;

class CategoryApplyClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	CategoryApplyClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		// Plays the click sound, closes the popup, then resets the game view.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
	}
}
