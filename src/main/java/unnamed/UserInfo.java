package unnamed;

/**
 * An id, a name and a text.
 */
public final class UserInfo {
	private final int id;
	final String name;
	private final String text;

	public UserInfo(int id, String name, String text) {
		this.id = id;
		this.name = name;
		this.text = text;
	}

	public int getId() {
		return this.id;
	}

	public String getText() {
		return this.text;
	}
}
