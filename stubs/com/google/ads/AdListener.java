// Stand-in for the ad service's ad listener: ads are not rebuilt here, so it has no members.
package com.google.ads;

public class AdListener {
}
