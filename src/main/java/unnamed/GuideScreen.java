package unnamed;

/**
 * The guide: shows only its title, "Hướng dẫn". The right soft key goes back to the screen it was
 * given, else to the city.
 */
public final class GuideScreen extends PlainScreen {
	public GuideScreen() {
		super("Hướng dẫn");
	}
}
