// Stand-in for the ad SDK's AdRequest, which no registry here serves: no ad service is asked.
package com.google.ads;

public class AdRequest {
	/**
	 * Ignores the flag; the SDK's request asks for test ads.
	 */
	public void setTesting(boolean testing) {
	}
}
