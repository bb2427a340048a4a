package unnamed;

/**
 * The ranking: shows only its title, "Xếp hạng". The right soft key goes back to the screen it was
 * given, else to the city.
 */
public final class RankingScreen extends PlainScreen {
	public RankingScreen() {
		super("Xếp hạng");
	}
}
