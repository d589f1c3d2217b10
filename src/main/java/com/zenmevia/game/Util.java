/*
 * Static helpers for colour blending, fixed-width digit writing, distances, range normalisation
 * and blank-string checks. They keep no state, and only invertedRangePercent calls another helper,
 * rangePercent.
 */
package com.zenmevia.game;

import android.graphics.Color;

import java.util.Random;

public class Util {
	
	/**
	 * Per-channel linear blend with position clamped to 0..1 and results truncated; alpha from 0
	 * to 255 at 0.5 gives 127.
	 */
	public static int colorTransition(int from, int to, float position) {
		if(position > 1f) {
			position = 1f;
		}
		if(position < 0) {
			position = 0;
		}
		int a = (int)((float)Color.alpha(from) + ((float)(Color.alpha(to) - Color.alpha(from)) * position));
		int r = (int)((float)Color.red(from) + ((float)(Color.red(to) - Color.red(from)) * position));
		int g = (int)((float)Color.green(from) + ((float)(Color.green(to) - Color.green(from)) * position));
		int b = (int)((float)Color.blue(from) + ((float)(Color.blue(to) - Color.blue(from)) * position));
		return Color.argb(a, r, g, b);
	}

	/**
	 * Writes n as digitCount decimal digits starting at array[startIndex], left-padded with zeros.
	 * For example, n=42 with digitCount=4 gives "0042".
	 */
	public static void insert(char[] array, int startIndex, int n, int digitCount) {
		for(int i = startIndex; i < startIndex + digitCount; i++) {
			// The quotient by the current place value decides the char: below 1 writes '0', 1 to 9
			// writes that digit and removes it from n; a quotient of 10 or more writes nothing,
			// leaving that slot unchanged. For n=42 and width 4, places 1000 and 100 give '0',
			// place 10 gives '4' and leaves n=2, and place 1 gives '2'.
			if((int)(n / (Math.pow(10, digitCount - 1 - (i - startIndex)))) < 1) {
				array[i] = '0';
			}
			else if((int)(n / (Math.pow(10, digitCount - 1 - (i - startIndex)))) < 10) {
				array[i] = Character.forDigit((int)(n / (Math.pow(10, digitCount - 1 - (i - startIndex)))), 10);
				n -= (int)(n / (Math.pow(10, digitCount - 1 - (i - startIndex)))) * Math.pow(10, digitCount - 1 - (i - startIndex));
			}
		}
	}
	
	public static int getRandomColor(Random random) {
		// Fully opaque; each colour channel is uniform over 0..255 inclusive.
		return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
	
	/**
	 * Multiplies channels as fractions of 255 and truncates: 255 with 128 gives 128, and 128 with
	 * 128 gives 64.
	 */
	public static int colorMultiply(int color1, int color2) {
		int a = (int)(((float)Color.alpha(color1) / 255f) * ((float)Color.alpha(color2) / 255f) * 255f);
		int r = (int)(((float)Color.red(color1) / 255f) * ((float) Color.red(color2) / 255f) * 255f);
		int g = (int)(((float)Color.green(color1) / 255f) * ((float) Color.green(color2) / 255f) * 255f);
		int b = (int)(((float)Color.blue(color1) / 255f) * ((float) Color.blue(color2) / 255f) * 255f);
		return Color.argb(a,r,g,b);
	}
	
	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
	}
	
	public static float dist(float x1, float y1, float z1, float x2, float y2, float z2) {
		return (float) Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)) + ((z1 - z2) * (z1 - z2)));
	}
	
	public static float invertedRangePercent(float x, float start, float end) {
		return 1f - rangePercent(x, start, end);
	}
	
	/**
	 * Maps start..end to 0..1 and clamps outside it; start 10, end 20, x 15 gives 0.5.
	 */
	public static float rangePercent(float x, float start, float end) {
		return Math.min(1f, Math.max(0f, (x - start) / (end - start)));
	}
	
	public static boolean isEmpty(String s) {
		boolean empty = true;
		try {
			// A null s throws on trim, and the catch leaves empty true, so both null and
			// whitespace-only strings count as empty.
			if(s.trim().length() != 0) {
				empty = false;
			}
		} catch (Exception ex) {
		}
		return empty;
	}
}
