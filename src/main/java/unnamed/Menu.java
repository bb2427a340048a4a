/*
 * Holds ActionEvent entries and a selection index and draws them as a box above the soft-key bar.
 * On fire, it wraps the selected entry in an InputListener and passes it to the owner's listener,
 * so owner must be set first.
 */
package unnamed;

import java.util.Vector;

import core.InputListener;
import core.Screen;
import core.ScreenGraphics;

/**
 * The left soft key's menu: up and down move, fire hands the entry to the owner's listener.
 */
public final class Menu {
	public Screen owner;
	private final Vector entries = new Vector();
	private int selected;

	public void add(ActionEvent entry) {
		this.entries.addElement(entry);
	}

	public void handleKey(int keyCode) {
		// -32 puts the selection back on the first entry.
		if (keyCode == -32) {
			this.selected = 0;
		} else if (keyCode == -1) {
			// Adding size - 1 before the modulo wraps up from the top, e.g. with 3 entries, 0 goes
			// to 2.
			this.selected = (this.selected + this.entries.size() - 1) % this.entries.size();
		} else if (keyCode == -2) {
			this.selected = (this.selected + 1) % this.entries.size();
		} else if (keyCode == -16) {
			this.owner.listener.onAction(new InputListener(this.entries.elementAt(this.selected)));
		}
	}

	public void draw(ScreenGraphics g) {
		int rowHeight = Screen.FONT.getHeight() + 2;
		int h = this.entries.size() * rowHeight + 6;
		// The box's bottom edge sits 20 pixels above the screen bottom, so the box grows upward
		// with each entry.
		int y = Screen.height - 20 - h;
		g.setColor(0);
		g.fillRect(2, y, 110, h);
		g.setColor(0xFFFF00);
		g.drawRect(2, y, 110, h);
		for (int i = 0; i < this.entries.size(); i++) {
			if (i == this.selected) {
				g.setColor(0x3B5998);
				g.fillRect(4, y + 3 + i * rowHeight, 107, rowHeight);
			}
			g.setColor(0xFFFFFF);
			g.drawString(((ActionEvent) this.entries.elementAt(i)).label, 8, y + 4 + i * rowHeight, 0, Screen.FONT);
		}
	}
}
