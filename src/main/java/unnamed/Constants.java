package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The logged-in player's ids and account info.
 */
public final class Constants {
	public static int playerId;
	public static int myId;
	public static int gameId;
	public static String account = "";
	public static int level;
	public static int exp;
	public static int group;
	public static Image avatar;
}
