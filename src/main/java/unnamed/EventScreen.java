package unnamed;

/**
 * The events screen: shows only its title, "Sự kiện". The right soft key goes back to the screen
 * it was given, else to the city.
 */
public final class EventScreen extends PlainScreen {
	public EventScreen() {
		super("Sự kiện");
	}
}
