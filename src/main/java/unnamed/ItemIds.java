package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import core.App;
import core.Config;
import core.Screen;
import core.ScreenListener;

/**
 * The logged-in user and the city's shared state.
 */
public final class ItemIds {
	public static UserInfo currentUser;
	public static int ownId;
	public static boolean lightsOn;
	public static final ChatBox chatBox = new ChatBox();
	/** The area left last (rejoined on the way back to the city) and the area the player is in. */
	public static String lastRoom;
	public static String currentRoom;
	/** The user the gift shop sends to. */
	public static UserInfo giftTarget;
	/** The VIP registration SMS: its text and number (app properties). */
	public static String smsSyntax = Config.get("smssyntax");
	public static String smsNumber = Config.get("smsnumber");

	/**
	 * Hands the SMS to the phone's messaging application; the listener's screen then shows the
	 * message. Nothing is granted here: the operator bills the SMS.
	 */
	public static void sendSms(String body, String number, ScreenListener listener, String message) {
		try {
			App.instance.getMidlet().platformRequest("sms:" + number + "?body=" + body);
			((Screen) listener).dialog = Screen.showDialog(message, listener, "", "", "Đóng", "close");
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
