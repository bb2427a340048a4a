package unnamed;

/**
 * Fixed game settings.
 */
public final class GameConfig {
	public static final int FONT_WIDTH = 1;
	public static final int FONT_HEIGHT = 12;
	/** The battle's input bar label. */
	public static final String ROUND_LABEL = "T\u00e1n g\u1eabu";
	/** This player's key in a battle (its result row carries the exp); set when a battle starts. */
	public static UserInfo EXP_ITEM;
}
