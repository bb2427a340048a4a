package unnamed;

/**
 * A board game: its two players' ids and the id of the player whose turn it is.
 */
public final class Session {
	public int user1;
	public int user2;
	public int currentId;

	public Session(int user1, int user2, int currentId) {
		this.user1 = user1;
		this.user2 = user2;
		this.currentId = currentId;
	}
}
