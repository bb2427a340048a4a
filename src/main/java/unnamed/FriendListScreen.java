package unnamed;

/**
 * The friend list: shows only its title, "Bạn bè" (page is not used). The right soft key goes back
 * to the screen it was given, else to the city.
 */
public final class FriendListScreen extends PlainScreen {
	public FriendListScreen(int page) {
		super("Bạn bè");
	}
}
