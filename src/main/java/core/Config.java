/*
 * Looks a setting up by key in three places in turn and returns the first value found, or null
 * when none has it.
 */
package core;

import java.io.InputStream;

/**
 * Settings: a system property, else the MIDlet's application property, else /app.properties.
 */
public final class Config {
	public static String get(String key) {
		String value = System.getProperty(key);
		if (value == null && App.instance != null) {
			value = App.instance.getMidlet().getAppProperty(key);
		}
		if (value == null) {
			try {
				InputStream in = Config.class.getResourceAsStream("/app.properties");
				StringBuffer text = new StringBuffer();
				for (int c = in.read(); c != -1; c = in.read()) {
					text.append((char) c);
				}
				in.close();
				// The leading newline and the carriage returns turned to newlines let a key on any
				// line, the first included, match as newline, key, '='.
				String all = "\n" + text.toString().replace('\r', '\n');
				int at = all.indexOf("\n" + key + "=");
				if (at >= 0) {
					int end = all.indexOf('\n', at + 1);
					value = all.substring(at + key.length() + 2, end < 0 ? all.length() : end).trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
