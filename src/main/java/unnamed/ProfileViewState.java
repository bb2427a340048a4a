package unnamed;

/**
 * Set while a profile answer from the server is awaited.
 */
public final class ProfileViewState {
	public static boolean active;
}
