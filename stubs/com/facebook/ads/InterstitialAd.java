/* Stand-in for the Audience Network ads SDK (com.facebook.ads): no ad network is reached. */
package com.facebook.ads;

import android.content.Context;

/** Loads at once and shows nothing: loadAd reports onAdLoaded, show reports onInterstitialDisplayed. */
public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		// Fires inside loadAd; the real SDK fires later.
		listener.onAdLoaded(this);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean isAdInvalidated() {
		return false;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		listener.onInterstitialDisplayed(this);
		return true;
	}
}
