// Stand-in for the ad service's banner sizes: ads are not rebuilt here.
package com.google.ads;

public class AdSize {

	/** The banner size. */
	public static final AdSize BANNER = new AdSize();
}
