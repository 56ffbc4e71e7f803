package app.game.cars;

import android.view.View;

class CategoryClearClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	
	CategoryClearClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		// Plays sound 4, closes the popup, then replays the solution on the game view.
		CategorieSelectorActivity.getInstance().getSoundPlayer().playSound(4);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.startSolution();
	}
}
