/*
 * Helpers that load an image (logging and returning null on failure), draw random ints, and
 * compute sine and cosine in whole degrees scaled by 256. The sine uses a 15-degree table and
 * linear interpolation between table points.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/** Pomocné funkcie: obrázky, náhoda, sínus a kosínus v stupňoch (x256). */
final class GameUtils
{
	static Class resourceClass;

	private static final Random rnd = new Random();

	/** sin 0..90 stupňov po 15, krát 256 */
	private static final int[] SIN = { 0, 66, 128, 181, 222, 247, 256 };

	static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			DebugLog.log("image " + name + ": " + e);
			return null;
		}
	}

	static void collectGarbage() {
		System.gc();
	}

	/** @return 0 .. n-1 */
	static int random(int n) {
		// The unsigned shift clears the sign bit, so the remainder lies in 0..n-1; n must be above
		// 0.
		return (rnd.nextInt() >>> 1) % n;
	}

	/** @return -n .. n */
	static int randomSpread(int n) {
		return random(2 * n + 1) - n;
	}

	static int sin(long angle) {
		// Brings any angle into 0..359; for example, -30 gives 330, which then returns -sin(150) =
		// -sin(30) = -128.
		int a = (int) (angle % 360 + 360) % 360;
		if (a > 180) {
			return -sin(a - 180);
		}
		if (a > 90) {
			a = 180 - a;
		}
		int i = a / 15;
		// For example, a = 50 gives i = 3 and 181 + 41 * 5 / 15 = 194. Only a = 90 makes i equal
		// 6, and that case avoids reading past the table.
		return i == 6 ? SIN[6] : SIN[i] + (SIN[i + 1] - SIN[i]) * (a % 15) / 15;
	}

	static int cos(long angle) {
		return sin(angle + 90);
	}
}
