/* Stand-in for the Audience Network ads SDK (com.facebook.ads): no ad network is reached. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view in the banner's place; loadAd does nothing. */
public class AdView extends View implements Ad {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void loadAd() {
	}
}
