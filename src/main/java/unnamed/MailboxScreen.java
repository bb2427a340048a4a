package unnamed;

/**
 * The mailbox; source names the screen that opened it.
 */
public final class MailboxScreen extends PlainScreen {
	public String source;

	public MailboxScreen() {
		super("Hộp thư");
	}
}
