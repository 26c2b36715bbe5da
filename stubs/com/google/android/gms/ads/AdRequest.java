// Stand-in for the AdMob SDK's ad request: it asks for nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	/**
	 * Unlike the SDK's builder, this one offers no options to set.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
