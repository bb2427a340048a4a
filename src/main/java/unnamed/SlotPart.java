package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A worn part: the item id, its place on the avatar and its encoded image.
 */
public final class SlotPart {
	public int id;
	public int x;
	public int y;
	public byte[] image;

	/** A flag, then when set the id, x, y and the image's length and bytes. */
	static SlotPart read(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		SlotPart part = new SlotPart();
		part.id = in.readInt();
		part.x = in.readInt();
		part.y = in.readInt();
		part.image = new byte[in.readInt()];
		in.readFully(part.image);
		return part;
	}
}
