package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A battle's rewards for this player (message 65): entries of type 0 gold, 2 coins, 3 an item.
 */
public final class RewardData {
	/** One reward: its type, the amount and, for an item, its icon id. */
	public static final class Entry {
		public final int type;
		public final int amount;
		public final int iconId;

		Entry(DataInputStream data) throws IOException {
			this.type = data.readInt();
			this.amount = data.readInt();
			this.iconId = data.readInt();
		}
	}

	public final Entry[] entries;

	public RewardData(DataInputStream data) throws IOException {
		this.entries = new Entry[data.readInt()];
		for (int i = 0; i < this.entries.length; i++) {
			this.entries[i] = new Entry(data);
		}
	}
}
