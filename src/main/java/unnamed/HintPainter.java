package unnamed;

import javax.microedition.lcdui.Graphics;

import core.Screen;
import core.ScreenGraphics;

/**
 * The loading hint: a text centred at a point, on a box when boxed is set.
 */
public final class HintPainter {
	public static void draw(ScreenGraphics g, int x, int y, boolean boxed) {
		String text = "\u0110ang t\u1ea3i...";
		int w = Screen.FONT.stringWidth(text) + 10;
		if (boxed) {
			g.setColor(0);
			g.fillRoundRect(x - w / 2, y - 2, w, Screen.FONT.getHeight() + 4, 6, 6);
		}
		g.setColor(0xFFFFFF);
		g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER, Screen.FONT);
	}
}
