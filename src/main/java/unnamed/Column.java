package unnamed;

/**
 * A line of tiles of the board: a screen row (Grid.columns) or a screen column (Grid.column).
 */
public final class Column {
	private final Tile[] tiles;

	public Column(Tile[] tiles) {
		this.tiles = tiles;
	}

	/** Position 0 is the top of a column, the left end of a row. */
	public Tile tileAt(int i) {
		return this.tiles[i];
	}

	/**
	 * The other cells of the run of equal gems through the pivot at pos along this line, which is
	 * line number line of the grid; dir 0 for a row, 1 for a column. routes[0][n], routes[1][n]
	 * are the screen row and column of cell n.
	 */
	public int[][] routes(int line, int pos, int dir) {
		int value = this.tiles[pos].value;
		int from = pos;
		int to = pos;
		if (value > 0) {
			while (from > 0 && this.tiles[from - 1].value == value) {
				from--;
			}
			while (to < this.tiles.length - 1 && this.tiles[to + 1].value == value) {
				to++;
			}
		}
		int[][] routes = new int[2][to - from];
		int n = 0;
		for (int p = from; p <= to; p++) {
			if (p != pos) {
				routes[dir][n] = line;
				routes[1 - dir][n] = p;
				n++;
			}
		}
		return routes;
	}
}
