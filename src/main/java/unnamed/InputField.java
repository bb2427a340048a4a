/*
 * Keeps one line of text edited by key codes and drawn clipped to the field's width, with a cursor
 * that blinks at a rate set by how often the owner calls tick.
 */
package unnamed;

import core.ScreenGraphics;

/**
 * A one-line text field: typed characters are added, -128 deletes the last one, and the cursor
 * blinks while showCursor is set.
 */
public final class InputField {
	public boolean showCursor;
	private final int x;
	private final int y;
	private final int width;
	private final BitmapFont font;
	private String text = "";
	private int ticks;

	public InputField(int x, int y, int width, BitmapFont font) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.font = font;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void tick() {
		this.ticks++;
	}

	public void onKey(int keyCode) {
		if (keyCode == -128) {
			if (this.text.length() > 0) {
				this.text = this.text.substring(0, this.text.length() - 1);
			}
		} else if (keyCode >= 32) {
			this.text = this.text + (char) keyCode;
		}
	}

	public void paint(ScreenGraphics g) {
		String shown = this.text;
		// Drops leading characters until the rest fits inside the width minus a 2-pixel margin on
		// each side, so the end of long text stays visible; an empty string ends the loop.
		while (shown.length() > 0 && this.font.measure(shown) > this.width - 4) {
			shown = shown.substring(1);
		}
		this.font.drawText(g, shown, this.x + 2, this.y + 2);
		// ticks / 5 % 2 turns the cursor on for five ticks and off for five, e.g. on at ticks 0-4,
		// off at 5-9.
		if (this.showCursor && this.ticks / 5 % 2 == 0) {
			int cx = this.x + 3 + this.font.measure(shown);
			g.drawLine(cx, this.y + 2, cx, this.y + this.font.lineHeight());
		}
	}
}
