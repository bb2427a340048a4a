package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item of a wardrobe category as the server sends it (command 40).
 */
public final class ItemData {
	public int id;
	public int offsetX;
	public int offsetY;
	public String name;
	public int price;
	public int premiumPrice;
	public String detail;

	ItemData(DataInputStream in) throws IOException {
		this.id = in.readInt();
		this.offsetX = in.readInt();
		this.offsetY = in.readInt();
		this.name = in.readUTF();
		this.price = in.readInt();
		this.premiumPrice = in.readInt();
		this.detail = in.readUTF();
	}
}
