package app.game.cars;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Shows a progress dialog, then sets the main screen up on the UI thread.
 */
class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

	final CategorieSelectorActivity activity;

	LoadHistoryTask(CategorieSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	protected void onPreExecute() {
		activity.dialog = ProgressDialog.show(activity, activity.getString(R.string.pleasewait),
				activity.getString(R.string.loading_categories), true, false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.setupLayout();
		activity.dialog.cancel();
	}
}
