package unnamed;

import javax.microedition.lcdui.Image;

import core.Screen;
import core.ScreenGraphics;

/**
 * An item of the wardrobe list: its cell in a row, and when focused its frame, name and price.
 */
public final class ItemEntry {
	public int id;
	public int offsetX;
	public int offsetY;
	public String name = "";
	public Image priceIcon;
	public String priceText = "";
	public String detail;
	public String duration;
	public String note;
	public Image image;
	private final int x;
	private int y;

	/** x is the item's column on screen; the row's y comes from the list. */
	public ItemEntry(int id, int offsetX, int offsetY, int x, int part) {
		this.id = id;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.x = x;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	void paintCell(ScreenGraphics g, int y) {
		this.y = y;
		g.setColor(0x5A3A1A);
		g.fillRoundRect(this.x, y + 1, 38, 36, 6, 6);
		if (this.image != null) {
			g.drawImage(this.image, this.x + 19, y + 19, 3);
		}
	}

	/** The frame round the cell, then the name and the price below the list, right of the avatar. */
	public void paint(ScreenGraphics g) {
		g.setColor(0xFFFF00);
		g.drawRoundRect(this.x, this.y + 1, 38, 36, 6, 6);
		int left = Screen.width / 2 - 10;
		Fonts.regular.drawText(g, this.name, left, Screen.height - 82);
		g.drawImage(this.priceIcon, left, Screen.height - 64, 0);
		Fonts.regular.drawText(g, this.priceText, left + 14, Screen.height - 66);
	}
}
