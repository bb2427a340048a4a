package unnamed;

import core.App;
import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

/**
 * A screen that shows only its title; the right soft key goes back to the screen it was given
 * with setParent, else to the city.
 */
public abstract class PlainScreen extends Terrain {
	private final String title;

	protected PlainScreen(String title) {
		this.title = title;
	}

	public void paint(ScreenGraphics g) {
		g.setColor(0x1B3A5C);
		g.fillRect(0, 0, Screen.width, Screen.height);
		Fonts.bold.drawText(g, this.title, (Screen.width - Fonts.bold.measure(this.title)) / 2, 10);
		Screen.drawSoftKeys(g, "", "Quay về", "");
	}

	public boolean onKey(int keyCode) {
		if (super.onKey(keyCode)) {
			return true;
		}
		if (keyCode == -64) {
			App.instance.getCanvas().setScreen(this.previousScreen != null ? this.previousScreen : new CityScreen(false, 0, 0));
		}
		return true;
	}
}
