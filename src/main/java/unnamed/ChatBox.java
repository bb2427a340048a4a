package unnamed;

import java.util.Vector;

import core.Screen;
import core.ScreenGraphics;

/**
 * The chat box: the area's lines, or a private chat's, over a text field. Fire sends the text,
 * the right soft key deletes, the left one closes (the screen then stops showing the box).
 */
public final class ChatBox {
	private static final int ROWS = 6;
	private final Vector areaLines = new Vector();
	private final InputField input = new InputField(6, Screen.height - 40, Screen.width - 12, Fonts.regular);
	private PrivateChat chat;
	private String title = "Tán gẫu";

	/** Back to the area's chat with an empty field. */
	public void reset() {
		this.chat = null;
		this.title = "Tán gẫu";
		this.input.setText("");
	}

	/** Shows the user's private chat (or the area's) under the title (the user's name if empty). */
	public void open(UserInfo user, String title, String text, boolean isPrivate) {
		this.chat = isPrivate ? PrivateChat.with(user) : null;
		this.title = title.length() > 0 || user == null ? title : user.name;
		this.input.setText(text);
	}

	/** Empties the lines shown. */
	public void clear() {
		this.lines().removeAllElements();
	}

	/** Adds a line to the area's chat. */
	public void add(String line) {
		this.areaLines.addElement(line);
	}

	private Vector lines() {
		return this.chat == null ? this.areaLines : this.chat.lines;
	}

	public void update() {
		this.input.tick();
	}

	public void handleKey(int keyCode) {
		String text = this.input.getText();
		if (keyCode == -16 && text.length() > 0) {
			if (this.chat == null) {
				ShopService.sendChat(ItemIds.currentRoom, text);
				this.areaLines.addElement(text);
			} else {
				ShopService.sendPrivateChat(this.chat.user, text);
				this.chat.lines.addElement(ItemIds.currentUser.name + ": " + text);
			}
			this.input.setText("");
		} else if (keyCode == -64) {
			this.input.onKey(-128);
		} else if (keyCode != -32 && text.length() < 45) {
			this.input.onKey(keyCode);
		}
	}

	public void draw(ScreenGraphics g) {
		int lineHeight = Screen.FONT.getHeight();
		int top = Screen.height - 46 - ROWS * lineHeight - 20;
		g.setColor(0);
		g.fillRoundRect(2, top, Screen.width - 4, Screen.height - 20 - top, 6, 6);
		g.setColor(0xFFFF00);
		g.drawRoundRect(2, top, Screen.width - 4, Screen.height - 20 - top, 6, 6);
		g.drawString(this.title, 8, top + 3, 0, Screen.FONT);
		Vector lines = this.lines();
		g.setColor(0xFFFFFF);
		int start = Math.max(0, lines.size() - ROWS);
		for (int i = start; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), 8, top + 20 + (i - start) * lineHeight, 0, Screen.FONT);
		}
		g.drawRect(4, Screen.height - 40, Screen.width - 8, 18);
		this.input.showCursor = true;
		this.input.paint(g);
		Screen.drawSoftKeys(g, "Đóng", "Xóa", "Gửi");
	}
}
