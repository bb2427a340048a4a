package unnamed;

/**
 * The fonts the screens share.
 */
public final class Fonts {
	public static final BitmapFont regular = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
	public static final BitmapFont bold = regular;
	public static final BitmapFont highlight = regular;
	public static final BitmapFont font = regular;
	public static final BitmapFont titleFont = regular;
}
