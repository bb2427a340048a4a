package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the map: the phone font for labels, the game font (dark) for speech bubbles.
 */
public final class TextUtil {
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final BitmapFont defaultFont = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);

	static {
		defaultFont.color = 0;
	}
}
