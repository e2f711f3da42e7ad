package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Texty zvoleného jazyka zo súboru TextRenderer.textPath (UTF-8, riadky KĽÚČ=text,
 * "\n" v texte je zlom riadku). Načíta sa znova, keď sa cesta zmení.
 */
final class TextBundle
{
	private final Hashtable table = new Hashtable();

	private String path;

	/** Text kľúča; chýbajúci kľúč vráti sám seba. */
	String get(String key) {
		String text = getRaw(key);
		return text.length() == 0 ? key : text;
	}

	/** Text kľúča tak, ako je v súbore; chýbajúci je prázdny. */
	String getRaw(String key) {
		if (TextRenderer.textPath != null && !TextRenderer.textPath.equals(path)) {
			read(TextRenderer.textPath);
		}
		String text = (String) table.get(key);
		return text == null ? "" : text;
	}

	void load(String key, StringBuffer out) {
		out.setLength(0);
		out.append(get(key));
	}

	void loadRaw(String key, StringBuffer out) {
		out.setLength(0);
		out.append(getRaw(key));
	}

	private void read(String file) {
		path = file;
		table.clear();
		InputStream in = file == null ? null : getClass().getResourceAsStream(file);
		if (in == null) {
			return;
		}
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			for (int c = reader.read(); ; c = reader.read()) {
				if (c != '\n' && c != -1) {
					if (c != '\r') {
						line.append((char) c);
					}
					continue;
				}
				String s = line.toString();
				int eq = s.indexOf('=');
				if (eq > 0) {
					table.put(s.substring(0, eq), unescape(s.substring(eq + 1)));
				}
				line.setLength(0);
				if (c == -1) {
					break;
				}
			}
			reader.close();
		} catch (Exception e) {
			DebugLog.log("texts " + file + ": " + e);
		}
	}

	private static String unescape(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
				out.append('\n');
				i++;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
