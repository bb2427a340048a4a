package unnamed;

/**
 * A menu entry: its id goes to the screen's onAction, its label is shown.
 */
public final class ActionEvent {
	private final int id;
	final String label;

	public ActionEvent(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return this.id;
	}
}
