package core;

import java.util.Vector;

import unnamed.ListItem;

/**
 * A list shown in a rectangle of a screen.
 */
public final class ItemList {
	private final int top;
	private final int height;

	public ItemList(int top, int height, Screen owner) {
		this.top = top;
		this.height = height;
	}

	// pages: the wardrobe's rows of items, one page a row, the current one kept in view

	/** One row of the list. */
	public interface Page {
		boolean onKey(int keyCode);

		void paint(ScreenGraphics g, int y);
	}

	/** The pages in order. */
	public static final class Pages extends Vector {
		public int count() {
			return this.size();
		}
	}

	public final Pages pages = new Pages();
	private int current;
	private int first;
	private int rowHeight = 38;
	private boolean enabled;

	public void addPage(Page page) {
		this.pages.addElement(page);
	}

	public Page getPage(int index) {
		return (Page) this.pages.elementAt(index);
	}

	public Page getCurrentPage() {
		return this.pages.isEmpty() ? null : this.getPage(this.current);
	}

	public void clear() {
		this.pages.removeAllElements();
		this.selectFirst();
	}

	public void selectFirst() {
		this.current = 0;
		this.first = 0;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	/** Scrolls so that the current page is among the rows shown. */
	public void refresh() {
		int rows = Math.max(1, this.height / this.rowHeight);
		if (this.current < this.first) {
			this.first = this.current;
		} else if (this.current >= this.first + rows) {
			this.first = this.current - rows + 1;
		}
	}

	/** -1 goes to the previous page, -2 to the next; the ends stop. */
	public void changePage(int key) {
		if (key == -1 && this.current > 0) {
			this.current--;
		} else if (key == -2 && this.current < this.pages.size() - 1) {
			this.current++;
		}
		this.refresh();
	}

	/** Moves the rows shown by direction pages. */
	public void scroll(int direction) {
		this.first = Math.max(0, Math.min(this.pages.size() - 1, this.first + direction));
	}

	/** The rows shown, the current one on a bar while the list is enabled. */
	public void paint(ScreenGraphics g) {
		for (int i = this.first; i < this.pages.size(); i++) {
			int y = this.top + (i - this.first) * this.rowHeight;
			if (i == this.current && this.enabled) {
				g.setColor(0x3B5998);
				g.fillRect((Screen.width - 230) / 2, y, 230, this.rowHeight - 1);
			}
			this.getPage(i).paint(g, y);
		}
	}

	// rows: the battle's result table, its rows (unnamed.ListItem) as pages, best score first

	public void add(ListItem row) {
		this.addPage(row);
	}

	/** Sorts the rows by score, highest first. */
	public void arrange() {
		for (int i = 1; i < this.pages.size(); i++) {
			Object row = this.pages.elementAt(i);
			int k = i;
			while (k > 0 && ((ListItem) this.pages.elementAt(k - 1)).score < ((ListItem) row).score) {
				k--;
			}
			this.pages.removeElementAt(i);
			this.pages.insertElementAt(row, k);
		}
	}

	/** The table's rows are 24 px high. */
	public void finish() {
		this.rowHeight = 24;
	}
}
