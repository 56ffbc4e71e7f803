/*
 * Closes the popup without any sound and then clears the activity's reference to it.
 */
package app.game.cars;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final MainGameActivity activity;
	
	DismissClickListener(MainGameActivity  theActivity) {
		activity = theActivity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.popupWindow.dismiss();
		// Cleared only after dismiss, since dismiss is called through this same field.
		this.activity.popupWindow = null;
	}	
}
