/* Stand-in for the Audience Network ads SDK (com.facebook.ads): no ad network is reached. */
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
