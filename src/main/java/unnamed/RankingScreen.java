package unnamed;

/**
 * The ranking (its content is not in the first commit).
 */
public final class RankingScreen extends PlainScreen {
	public RankingScreen() {
		super("Xếp hạng");
	}
}
