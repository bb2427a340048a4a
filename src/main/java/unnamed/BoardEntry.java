package unnamed;

/**
 * An entry of the board's list; the board declares the list and never fills it.
 */
public final class BoardEntry {
}
