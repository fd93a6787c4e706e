// Stand-in for the Google Mobile Ads AdView: an empty View that can be placed in the layout,
// shown and hidden; loadAd reports a load to the listener. No ad is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
