package app.game.cars;

import android.view.View;

class CategoryApplyClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	CategoryApplyClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		// Plays sound 4, closes the popup, then applies the game view state.
		CategorieSelectorActivity.getInstance().getSoundPlayer().playSound(4);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
	}
}
