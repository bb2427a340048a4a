package unnamed;

/**
 * Board setup; the board creates it and keeps nothing of it.
 */
public final class BoardSetup {
}
