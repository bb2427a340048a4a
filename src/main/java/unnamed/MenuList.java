package unnamed;

import core.ItemList;
import core.ScreenGraphics;

/**
 * One page of the wardrobe's item list: a row of items with one of them focused.
 */
public final class MenuList implements ItemList.Page {
	public ItemEntry[] items = new ItemEntry[0];
	private int columns;
	private int focus;

	/** The number of items the row holds. */
	public void layout(int columns) {
		this.columns = columns;
	}

	public void setItems(ItemEntry[] items) {
		this.items = items;
		this.focus = 0;
	}

	public ItemEntry getCurrent() {
		return this.items[this.focus];
	}

	public int getFocus() {
		return this.focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	/** -4 and -8 move the focus left and right within the row; the ends stop. */
	public boolean onKey(int keyCode) {
		if (keyCode == -4 && this.focus > 0) {
			this.focus--;
		} else if (keyCode == -8 && this.focus < Math.min(this.columns, this.items.length) - 1) {
			this.focus++;
		} else {
			return false;
		}
		return true;
	}

	public void paint(ScreenGraphics g, int y) {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].paintCell(g, y);
		}
	}
}
