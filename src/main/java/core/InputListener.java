package core;

/**
 * The event handed to ScreenListener.onAction: its source is the chosen entry.
 */
public final class InputListener {
	private final Object source;

	public InputListener(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return this.source;
	}
}
