package app.game.cars;

import android.view.View;

class CategoryClearClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	
	CategoryClearClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		// Plays the click sound, closes the popup, then replays the solution on the game view.
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.startSolution();
	}
}
