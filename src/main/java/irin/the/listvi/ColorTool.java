package irin.the.listvi;

import android.graphics.Color;

/**
 * Compares colours read from a hotspot map.
 */
public class ColorTool {

	/**
	 * True when the red, green and blue parts of the two colours each differ by no more than the
	 * tolerance.
	 */
	public boolean closeMatch(int color1, int color2, int tolerance) {
		return Math.abs(Color.red(color1) - Color.red(color2)) <= tolerance
				&& Math.abs(Color.green(color1) - Color.green(color2)) <= tolerance
				&& Math.abs(Color.blue(color1) - Color.blue(color2)) <= tolerance;
	}
}
