/*
 * Dismisses the popup passed in at construction; unlike the About closers, it leaves the
 * activity's fields as they are and plays no sound.
 */
package app.game.cars;

import android.widget.PopupWindow;
import android.view.View;

class CloseGtinaClickListener implements View.OnClickListener {

	final TaskSelectorActivity activity;
	private final PopupWindow popup;

	CloseGtinaClickListener(TaskSelectorActivity theActivity, PopupWindow popup) {
		activity = theActivity;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		this.popup.dismiss();
	}
}
