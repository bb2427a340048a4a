package unnamed;

/**
 * A flag that is closed while an avatar's part image is being swapped.
 */
public final class PauseGate {
	public boolean open = true;
}
