package unnamed;

final class IntArrays
{
	/** Označí všetky položky ako voľné (-1979). */
	static void clear(int[] array) {
		for (int i = array.length - 1; i >= 0; i--) {
			array[i] = -1979;
		}
	}
}
