package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A battle's result: one row per participant (message 65).
 */
public final class RoundData {
	public final RoundSlot[] slots;

	public RoundData(DataInputStream data) throws IOException {
		this.slots = new RoundSlot[data.readInt()];
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new RoundSlot(data);
		}
	}
}
