package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A participant's result row: its id, its rows by grade (x perfect, y great, width cool, height
 * fail), its score (order) and the exp it earned.
 */
public final class RoundSlot {
	public final int itemId;
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public final int order;
	public final int expValue;

	public RoundSlot(DataInputStream data) throws IOException {
		this.itemId = data.readInt();
		this.x = data.readInt();
		this.y = data.readInt();
		this.width = data.readInt();
		this.height = data.readInt();
		this.order = data.readInt();
		this.expValue = data.readInt();
	}
}
