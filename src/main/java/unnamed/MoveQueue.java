package unnamed;

/**
 * The tiles of the runs to clear, threaded through Tile.next and kept grouped by screen column
 * (Tile.row), the lowest cell (largest Tile.col) first in each group.
 */
public final class MoveQueue {
	private Tile head;
	private int size;
	private int position;

	public void add(Tile tile) {
		Tile before = null;
		Tile after = this.head;
		while (after != null && (after.row < tile.row || after.row == tile.row && after.col > tile.col)) {
			before = after;
			after = after.next;
		}
		tile.next = after;
		if (before == null) {
			this.head = tile;
		} else {
			before.next = tile;
		}
		this.size++;
	}

	/** Adds the tiles of the cells Column.routes lists, each once. */
	public void addRoute(Grid grid, int[][] routes) {
		for (int n = 0; n < routes[0].length; n++) {
			Tile tile = grid.tileAt(routes[0][n], routes[1][n]);
			if (!tile.moved) {
				this.add(tile);
				tile.moved = true;
			}
		}
	}

	public int size() {
		return this.size;
	}

	/** Empties the queued cells; the tiles stay queued. */
	public void clear() {
		for (Tile tile = this.head; tile != null; tile = tile.next) {
			tile.value = 0;
		}
	}

	public void seek(int index) {
		this.position = index;
	}

	/** The tile at the position seek chose. */
	public Object first() {
		Tile tile = this.head;
		for (int n = 0; n < this.position; n++) {
			tile = tile.next;
		}
		return tile;
	}

	/** Empties the queue. */
	public void restart() {
		this.head = null;
		this.size = 0;
	}
}
