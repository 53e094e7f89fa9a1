/* Stand-in for the ad network's ad request (not rebuilt here): it carries nothing. */
package com.google.ads;

public class AdRequest {
}
