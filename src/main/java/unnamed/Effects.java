package unnamed;

import core.ScreenGraphics;

/**
 * The board's effect layer; it is given no effects, so it draws nothing.
 */
public final class Effects {
	public void init() {
	}

	public void tick() {
	}

	public void drawBack(ScreenGraphics g) {
	}

	public void draw(ScreenGraphics g) {
	}
}
