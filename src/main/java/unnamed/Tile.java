package unnamed;

/**
 * One cell of the board. Tiles never move: a swap or a fall exchanges values. As the board
 * reads them, row is the cell's screen column and col its screen row.
 */
public final class Tile {
	/** The gem type; 0 is an empty cell. */
	public int value;
	/** Drawn as selected; also marks a tile already queued. */
	public boolean moved;
	public final int row;
	public final int col;
	/** The next tile in a MoveQueue. */
	public Tile next;

	public Tile(int row, int col) {
		this.row = row;
		this.col = col;
	}
}
