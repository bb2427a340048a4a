package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import core.Screen;
import core.ScreenGraphics;

/**
 * The city's user list: rows of 15 pixels in the 70-pixel box the city draws, three at a time;
 * up and down move the choice.
 */
public final class UserList {
	private final Vector items = new Vector();
	private int selected;
	private int first;

	/** The users in the world's area (not the player), then 13 guide, 14 ranking, 15 event. */
	public UserList(World world) {
		for (Enumeration e = world.others.keys(); e.hasMoreElements();) {
			Integer id = (Integer) e.nextElement();
			this.items.addElement(new UserEntry(id.intValue(), ((SpeechBubble) world.others.get(id)).text));
		}
		this.items.addElement(new UserEntry(13, "Hướng dẫn"));
		this.items.addElement(new UserEntry(14, "Xếp hạng"));
		this.items.addElement(new UserEntry(15, "Sự kiện"));
	}

	public Vector getItems() {
		return this.items;
	}

	public Object getSelected() {
		return this.items.elementAt(this.selected);
	}

	public void handleKey(int keyCode) {
		if (keyCode == -1 && this.selected > 0) {
			this.selected--;
		} else if (keyCode == -2 && this.selected < this.items.size() - 1) {
			this.selected++;
		}
		if (this.selected < this.first) {
			this.first = this.selected;
		} else if (this.selected > this.first + 2) {
			this.first = this.selected - 2;
		}
	}

	public void draw(ScreenGraphics g) {
		int x = (Screen.width - 70) / 2;
		int y = (Screen.height - 55) / 2 + 5;
		for (int i = this.first; i < this.items.size() && i < this.first + 3; i++) {
			int rowY = y + (i - this.first) * 15;
			if (i == this.selected) {
				g.setColor(0x3B5998);
				g.fillRect(x + 3, rowY, 64, 15);
			}
			String name = ((UserEntry) this.items.elementAt(i)).name;
			while (Screen.FONT.stringWidth(name) > 60) {
				name = name.substring(0, name.length() - 1);
			}
			g.setColor(0xFFFFFF);
			g.drawString(name, x + 6, rowY + 1, 0, Screen.FONT);
		}
	}
}
