package unnamed;

/**
 * The square board of tiles, seen both ways: columns[r] is screen row r and column(c) screen
 * column c, over the same tiles.
 */
public final class Grid {
	public Column[] columns;
	private Column[] lines;

	public Grid(int size) {
		this.columns = new Column[size];
		this.lines = new Column[size];
		Tile[][] rows = new Tile[size][size];
		Tile[][] cols = new Tile[size][size];
		for (int r = 0; r < size; r++) {
			for (int c = 0; c < size; c++) {
				// the board reads Tile.row as the screen column
				rows[r][c] = cols[c][r] = new Tile(c, r);
			}
		}
		for (int i = 0; i < size; i++) {
			this.columns[i] = new Column(rows[i]);
			this.lines[i] = new Column(cols[i]);
		}
	}

	public Column column(int c) {
		return this.lines[c];
	}

	/** The tile at screen row r, screen column c. */
	public Tile tileAt(int r, int c) {
		return this.columns[r].tileAt(c);
	}

	/** Swaps the gems of two tiles. */
	public static void link(Tile a, Tile b) {
		int value = a.value;
		a.value = b.value;
		b.value = value;
	}
}
