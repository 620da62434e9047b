// Stand-in for the ad SDK's AdSize, which no registry here serves: only the size that
// CalculationActivity asks for.
package com.google.ads;

public class AdSize {
	/**
	 * Carries no dimensions, unlike the SDK's banner size.
	 */
	public static final AdSize BANNER = new AdSize();
}
