package unnamed;

/**
 * The fonts the screens share.
 */
public final class Fonts {
	public static final BitmapFont regular = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
	public static final BitmapFont bold = regular;
	/** Yellow: the chosen row and the panel title. */
	public static final BitmapFont highlight = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
	public static final BitmapFont font = regular;
	public static final BitmapFont titleFont = regular;

	static {
		highlight.color = 0xFFFF00;
	}
}
