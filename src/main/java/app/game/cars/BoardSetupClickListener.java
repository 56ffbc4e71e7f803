package app.game.cars;

import android.view.View;

class BoardSetupClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	BoardSetupClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.LEVELUP);
		// The result is posted before the popup closes and the game view applies its state.
		this.activity.postResult();
		this.activity.popupWindow.dismiss();
		CategorieSelectorActivity.getInstance().gameView.reset();
	}
}
