package unnamed;

/**
 * The guide (its content is not in the first commit).
 */
public final class GuideScreen extends PlainScreen {
	public GuideScreen() {
		super("Hướng dẫn");
	}
}
