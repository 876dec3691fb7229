/* Stand-in for the Audience Network ads SDK (com.facebook.ads): no ad network is reached. */
package com.facebook.ads;

public interface Ad {
}
