package unnamed;

/**
 * The events (its content is not in the first commit).
 */
public final class EventScreen extends PlainScreen {
	public EventScreen() {
		super("Sự kiện");
	}
}
