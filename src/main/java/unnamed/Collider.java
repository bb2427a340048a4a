package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import core.ScreenGraphics;

/**
 * A piece of scenery on the map: frames drawn together at its position, a box that blocks the
 * avatars (left, top, right, bottom in world pixels, set when the world adds it) and the action id
 * its touch reports to the map screen.
 */
public final class Collider {
	public int x;
	public int y;
	public int layer;
	public int actionId;
	public Image[] frames;
	public int triggerRange;
	public int marginX;
	public int marginY;
	public int left;
	public int top;
	public int right;
	public int bottom;
	int width;
	int height;
	private int count;
	private int[] xOffsets;
	private int[] yOffsets;
	private String label;
	private int labelX;
	private int labelY;
	private Font labelFont;

	public Collider(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setFrames(int count, int[] xOffsets, int[] yOffsets, Image[] images, int width, int height) {
		this.count = count;
		this.xOffsets = xOffsets;
		this.yOffsets = yOffsets;
		this.frames = images;
		this.width = width;
		this.height = height;
	}

	/** A text drawn at a world position. */
	public void setLabel(String text, int x, int y, Font font) {
		this.label = text;
		this.labelX = x;
		this.labelY = y;
		this.labelFont = font;
	}

	void draw(ScreenGraphics g, int offsetX, int offsetY) {
		for (int i = 0; i < this.count; i++) {
			g.drawImage(this.frames[i], this.x + this.xOffsets[i] + offsetX, this.y + this.yOffsets[i] + offsetY, 0);
		}
		if (this.label != null) {
			g.setColor(0xFFFFFF);
			g.drawString(this.label, this.labelX + offsetX, this.labelY + offsetY, 0, this.labelFont);
		}
	}
}
