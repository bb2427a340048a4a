package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A player's worn parts as the server sends them (command 42); a part not sent is null.
 */
public final class SlotData {
	public SlotPart accessory;
	public SlotPart face;
	public SlotPart wing;
	public SlotPart hand;
	public SlotPart hair;
	public SlotPart shirt;
	public SlotPart pants;

	SlotData(DataInputStream in) throws IOException {
		this.accessory = SlotPart.read(in);
		this.face = SlotPart.read(in);
		this.wing = SlotPart.read(in);
		this.hand = SlotPart.read(in);
		this.hair = SlotPart.read(in);
		this.shirt = SlotPart.read(in);
		this.pants = SlotPart.read(in);
	}
}
