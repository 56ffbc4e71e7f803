/*
 * Plays the OK sound and opens the app's site. The URL comes from the myUrl string resource and is
 * sent as an ACTION_VIEW intent to whatever app handles it.
 */
package app.game.cars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class VisitSiteClickListener implements View.OnClickListener {

	final Activity activity;

	VisitSiteClickListener(Activity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(View v) {
		CategorieSelectorActivity.getInstance().getSoundManager().playSound(SoundManager.SOUND_CLICK_OK);
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(R.string.myUrl)));
		this.activity.startActivity(browser);
	}
}
