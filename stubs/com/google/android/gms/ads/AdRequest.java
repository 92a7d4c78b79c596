/* Plain stand-in for the ad service's request (the ad SDK is not available). */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() { }

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
