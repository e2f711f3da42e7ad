/*
 * Writes one message to standard output.
 */
package unnamed;

final class DebugLog
{
	static void log(String message) {
		System.out.println(message);
	}
}
