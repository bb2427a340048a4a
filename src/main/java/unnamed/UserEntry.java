package unnamed;

/**
 * A row of the city's user list: a user in the area, or a fixed entry (13 guide, 14 ranking,
 * 15 event).
 */
public final class UserEntry {
	public int id;
	public String name;

	public UserEntry(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
