package app.game.cars;

import android.view.View;

class CategoryResetClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	
	CategoryResetClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}
	
	@Override
	public void onClick (View v){
		// Plays sound 4, closes the popup, then refreshes the game view.
		CategorieSelectorActivity.getInstance().getSoundPlayer().playSound(4);
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.resume();
	}
}
