// Stand-in for the ad service's banner sizes: ads are not rebuilt here.
package com.google.ads;

public class g {

	/** The banner size. */
	public static final g b = new g();
}
