package app.game.cars;

import android.view.View;

class CategoryRefreshClickListener implements View.OnClickListener {


	final MainGameActivity activity;

	CategoryRefreshClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick (View v){
		// Plays the click sound, closes the popup, then resumes the game view.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.resume();
	}
}
