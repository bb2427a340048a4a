package unnamed;

/**
 * A tile drawn moving from one place to another, a step each time reset() is called.
 */
public final class MoveAnim {
	private Tile tile;
	private int x;
	private int y;
	private int toX;
	private int toY;
	private int step;
	private int duration;

	/** Binds the tile and puts it at (x, y). */
	public void attach(Tile tile, int x, int y) {
		this.tile = tile;
		this.x = this.toX = x;
		this.y = this.toY = y;
	}

	/** The destination, reached in seven steps. */
	public void setPos(int x, int y) {
		this.toX = x;
		this.toY = y;
		this.step = Math.max(4, (Math.abs(x - this.x) + Math.abs(y - this.y) + 6) / 7);
	}

	/** One step toward the destination. */
	public void reset() {
		this.x = this.toward(this.x, this.toX);
		this.y = this.toward(this.y, this.toY);
	}

	private int toward(int from, int to) {
		return from < to ? Math.min(from + this.step, to) : Math.max(from - this.step, to);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int duration() {
		return this.duration;
	}

	public int x() {
		return this.x;
	}

	public int y() {
		return this.y;
	}

	public Tile tile() {
		return this.tile;
	}
}
