package app.game.cars;

import android.os.AsyncTask;

/**
 * Opens the game screen for the selected puzzle on the UI thread.
 */
class StartLevelTask extends AsyncTask<Void, Void, Void> {

	final TaskSelectorActivity activity;

	StartLevelTask(TaskSelectorActivity theActivity) {
		activity = theActivity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.openMainGame();
	}
}
