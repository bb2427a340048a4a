/*
 * Wraps the text into lines at most 180 px wide and draws them centred in a 200 px box, under an
 * optional icon. A chosen button's action goes to the owner's onDialog.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A message box drawn over a screen. Its two buttons sit on the left and right soft keys; fire
 * takes the first button there is.
 */
public final class Dialog {
	public Image icon;
	private final Vector lines = new Vector();
	private final ScreenListener owner;
	private final String label1;
	private final String action1;
	private final String label2;
	private final String action2;

	public Dialog(String text, ScreenListener owner, String label1, String action1, String label2, String action2) {
		this.owner = owner;
		this.label1 = label1;
		this.action1 = action1;
		this.label2 = label2;
		this.action2 = action2;
		int start = 0;
		int lastSpace = -1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ' ') {
				lastSpace = i;
			}
			// Once the text from start through i is wider than 180 px, the line breaks at the last
			// space after start. A word with no earlier space stays whole and may run wider.
			if (Screen.FONT.stringWidth(text.substring(start, i + 1)) > 180 && lastSpace > start) {
				this.lines.addElement(text.substring(start, lastSpace));
				start = lastSpace + 1;
			}
		}
		this.lines.addElement(text.substring(start));
	}

	public void handleKey(int keyCode) {
		// The left soft key (-32) picks the first button. Fire (-16) picks it too when its label
		// is non-empty, else falls to the second. The right key (-64) picks the second.
		if (keyCode == -32 || keyCode == -16 && this.label1.length() > 0) {
			this.choose(this.label1, this.action1);
		} else if (keyCode == -64 || keyCode == -16) {
			this.choose(this.label2, this.action2);
		}
	}

	private void choose(String label, String action) {
		// An empty label means no button, so the key does nothing.
		if (label.length() > 0) {
			this.owner.onDialog(action, null);
		}
	}

	public void draw(ScreenGraphics g) {
		int lineHeight = Screen.FONT.getHeight();
		int iconHeight = this.icon == null ? 0 : this.icon.getHeight() + 4;
		int h = 16 + iconHeight + this.lines.size() * lineHeight;
		int x = (Screen.width - 200) / 2;
		int y = (Screen.height - h) / 2;
		g.setColor(0);
		g.fillRoundRect(x, y, 200, h, 8, 8);
		g.setColor(0xFFFF00);
		g.drawRoundRect(x, y, 200, h, 8, 8);
		if (this.icon != null) {
			g.drawImage(this.icon, (Screen.width - this.icon.getWidth()) / 2, y + 8, 0);
		}
		g.setColor(0xFFFFFF);
		for (int i = 0; i < this.lines.size(); i++) {
			g.drawString((String) this.lines.elementAt(i), Screen.width / 2, y + 8 + iconHeight + i * lineHeight, 17, Screen.FONT);
		}
		Screen.drawSoftKeys(g, this.label1, this.label2, "");
	}
}
