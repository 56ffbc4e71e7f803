// Stand-in for the ad service's banner view: ads are not rebuilt here. It keeps its listener and
// shows nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		setVisibility(View.GONE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
