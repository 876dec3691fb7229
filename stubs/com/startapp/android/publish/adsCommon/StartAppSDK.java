/* Stand-in for the StartApp ads SDK: no ad network is reached, and nothing is kept. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, SDKAdPreferences preferences) {
	}
}
