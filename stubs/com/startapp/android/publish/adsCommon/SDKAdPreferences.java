/* Stand-in for the StartApp ads SDK: no ad network is reached, and nothing is kept. */
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {
	public enum Gender {
		FEMALE
	}

	public SDKAdPreferences setAge(int age) {
		return this;
	}

	public SDKAdPreferences setGender(Gender gender) {
		return this;
	}
}
