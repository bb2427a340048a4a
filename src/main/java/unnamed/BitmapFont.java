package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import core.ScreenGraphics;

/**
 * A game font. Its glyph image is missing art, so the text is drawn with the phone's font, in
 * its colour (white unless set) over a black shadow, at the line height the font was given.
 */
public final class BitmapFont {
	/** The text colour. */
	public int color = 0xFFFFFF;
	private final int height;
	private final Font font;

	public BitmapFont(String path, int spacing, int baseline, int height) {
		this.height = height;
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, height > 12 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
	}

	public int measure(String text) {
		return this.font.stringWidth(text);
	}

	public int lineHeight() {
		return this.height;
	}

	public void drawText(ScreenGraphics g, String text, int x, int y) {
		this.drawText(g, text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawText(ScreenGraphics g, String text, int x, int y, int anchor) {
		g.setColor(0);
		g.drawString(text, x + 1, y + 1, anchor, this.font);
		g.setColor(this.color);
		g.drawString(text, x, y, anchor, this.font);
	}
}
