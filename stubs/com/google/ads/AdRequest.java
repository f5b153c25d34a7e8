// Stand-in for the ad service's AdRequest: the ad service is not rebuilt here.
package com.google.ads;

/** A request for an ad; the stand-in service asks nothing more of it. */
public class AdRequest {
}
