package unnamed;

/**
 * The top-up screen: shows only its title, "Nạp tiền". The right soft key goes back to the screen
 * it was given, else to the city.
 */
public final class TopUpScreen extends PlainScreen {
	public TopUpScreen() {
		super("Nạp tiền");
	}
}
