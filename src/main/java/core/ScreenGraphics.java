/*
 * Wraps one frame's Graphics and forwards each drawing call to it, turning anchor 0 into top-left
 * for images and text.
 */
package core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing surface handed to the screens for one frame.
 */
public final class ScreenGraphics {
	public final Graphics graphics;

	public ScreenGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * The colour is a 0xRRGGBB value and stays in force for every later fill, outline and string.
	 */
	public void setColor(int rgb) {
		this.graphics.setColor(rgb);
	}

	public void fillRect(int x, int y, int w, int h) {
		this.graphics.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		this.graphics.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		this.graphics.drawLine(x1, y1, x2, y2);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		this.graphics.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		this.graphics.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	/** Anchor 0 means top left, as in the files. */
	public void drawImage(Image image, int x, int y, int anchor) {
		// A null image is skipped, so it draws nothing rather than reaching Graphics.drawImage.
		if (image != null) {
			this.graphics.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	public void drawString(String text, int x, int y, int anchor, Font font) {
		// The font is set on the shared Graphics before each string and stays set for later calls.
		this.graphics.setFont(font);
		this.graphics.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public void clipRect(int x, int y, int w, int h) {
		this.graphics.clipRect(x, y, w, h);
	}

	/**
	 * Unlike clipRect, which narrows the current clip, setClip replaces it.
	 */
	public void setClip(int x, int y, int w, int h) {
		this.graphics.setClip(x, y, w, h);
	}
}
