package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A private conversation with one user: its lines, kept while the chat box is closed.
 */
public final class PrivateChat {
	private static final Hashtable chats = new Hashtable();
	final UserInfo user;
	final Vector lines = new Vector();

	/** Starts the conversation with the user, unless there is one already. */
	public PrivateChat(UserInfo user) {
		this.user = user;
		Integer key = new Integer(user.getId());
		if (!chats.containsKey(key)) {
			chats.put(key, this);
		}
	}

	/** The conversation with the user, started if there is none. */
	static PrivateChat with(UserInfo user) {
		new PrivateChat(user);
		return (PrivateChat) chats.get(new Integer(user.getId()));
	}
}
