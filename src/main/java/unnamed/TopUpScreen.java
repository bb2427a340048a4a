package unnamed;

/**
 * The top-up screen (its content is not in the first commit).
 */
public final class TopUpScreen extends PlainScreen {
	public TopUpScreen() {
		super("Nạp tiền");
	}
}
