// Stand-in for the ad SDK's banner view, which no registry here serves. No ad ever loads, so,
// like a banner still waiting for its ad, it takes no room.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	/**
	 * Requests nothing, unlike the SDK's view, which fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
