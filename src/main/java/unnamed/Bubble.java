package unnamed;

import core.Screen;
import core.ScreenGraphics;

/**
 * A battle chat line in a box whose bottom centre is at x, y (over the sender).
 */
final class Bubble {
	/** Where the bubble stands, "x,y"; one bubble a place. */
	final String position;
	private final String text;
	private final int x;
	private final int y;

	Bubble(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.position = x + "," + y;
	}

	void paint(ScreenGraphics g) {
		int w = Fonts.font.measure(this.text) + 6;
		int h = Fonts.font.lineHeight() + 4;
		int left = Math.max(0, Math.min(this.x - w / 2, Screen.width - w));
		g.setColor(0x202040);
		g.fillRoundRect(left, this.y - h, w, h, 6, 6);
		g.setColor(0xFFFFFF);
		g.drawRoundRect(left, this.y - h, w, h, 6, 6);
		Fonts.font.drawText(g, this.text, left + 3, this.y - h + 2);
	}
}
