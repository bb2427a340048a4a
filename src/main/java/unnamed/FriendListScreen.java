package unnamed;

/**
 * The friend list (its content is not in the first commit).
 */
public final class FriendListScreen extends PlainScreen {
	public FriendListScreen(int page) {
		super("Bạn bè");
	}
}
