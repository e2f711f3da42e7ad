/*
 * Checks the text bundles that Localizer.texts reads from the file named by TextRenderer.textPath:
 * every English key exists in five other languages, lookups follow the chosen path, and missing
 * keys are handled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class TextBundleTest {

	private static String read(String lang, String key) {
		// Setting the path picks the language for the next lookup.
		TextRenderer.textPath = "/" + lang + "/m.cs";
		return Localizer.texts.getRaw(key);
	}

	@Test
	public void everyLanguageHasEveryEnglishKey() throws Exception {
		String[] langs = { "de", "es", "fr", "pt", "it" };
		BufferedReader en = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/en/m.cs"), "UTF-8"));
		int keys = 0;
		for (String line = en.readLine(); line != null; line = en.readLine(), keys++) {
			// Each line is key=value, so the key is the text before the first '='.
			String key = line.substring(0, line.indexOf('='));
			for (int i = 0; i < langs.length; i++) {
				assertTrue(langs[i] + " " + key, read(langs[i], key).length() > 0);
			}
		}
		// Keeps an empty or unread English file from passing the loop trivially.
		assertTrue(keys > 100);
	}

	@Test
	public void followsTheChosenLanguage() {
		assertEquals("Play", read("en", "MENU_1"));
		assertEquals("Spielen", read("de", "MENU_1"));
		assertEquals("Jouer", read("fr", "MENU_1"));
	}

	@Test
	public void breaksLinesAndNamesMissingKeys() {
		TextRenderer.textPath = "/en/m.cs";
		StringBuffer text = new StringBuffer("old");
		// loadRaw replaces the buffer's "old" content, and the stored text comes back with a
		// newline after "Rush".
		Localizer.texts.loadRaw("ARC_1", text);
		assertTrue(text.toString().startsWith("Rush\nNew rows"));
		assertEquals("", Localizer.texts.getRaw("NO_SUCH_KEY"));
		// A missing key gives an empty string from getRaw, but load puts the key itself in the
		// buffer.
		Localizer.texts.load("NO_SUCH_KEY", text);
		assertEquals("NO_SUCH_KEY", text.toString());
	}
}
