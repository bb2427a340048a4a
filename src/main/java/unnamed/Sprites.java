package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.ScreenGraphics;

/**
 * The gem pictures of the board, /kc/1.png to /kc/6.png; value 0 is an empty cell.
 */
public final class Sprites {
	public static boolean playback;
	private Image[] gems = new Image[7];

	public void load() throws IOException {
		for (int i = 1; i < this.gems.length; i++) {
			this.gems[i] = Image.createImage("/kc/" + i + ".png");
		}
	}

	public void tick() {
	}

	/** Draws the gem in the 28 px cell at (x, y). */
	public void drawPiece(ScreenGraphics g, int value, int x, int y) {
		if (value > 0) {
			g.drawImage(this.gems[value], x + 1, y + 1, 0);
		}
	}

	/** A selected tile is on its way or being cleared: its cell shows only a frame. */
	public void drawPieceSelected(ScreenGraphics g, int value, int x, int y) {
		g.setColor(0xFFFFFF);
		g.drawRect(x + 1, y + 1, 25, 25);
	}
}
