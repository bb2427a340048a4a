package core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Menu;

/**
 * The base of every screen: the screen size, the soft key labels, the dialog and the menu shown
 * over it, and the callbacks the canvas calls (update, then paint, and the keys).
 */
public abstract class Screen implements ScreenListener {
	public static int width = 240;
	public static int height = 320;
	public static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public Dialog dialog;
	public boolean dialogShown;
	public boolean loading;
	public boolean busy;
	public int offsetY;
	public Screen previousScreen;
	public String regionName = "main";
	public Menu menu;
	public boolean menuOpen;
	public ScreenListener listener = this;

	public abstract void paint(ScreenGraphics g);

	public void update(int dt) {
	}

	/**
	 * An open dialog takes every key, then an open menu; the left soft key opens the menu. Returns
	 * true when the key was used here.
	 */
	public boolean onKey(int keyCode) {
		if (this.dialog != null) {
			this.dialog.handleKey(keyCode);
			return true;
		}
		if (this.menu == null) {
			return false;
		}
		if (this.menuOpen) {
			this.menu.handleKey(keyCode);
			if (keyCode == -16 || keyCode == -64) {
				this.menuOpen = false;
			}
			return true;
		}
		if (keyCode == -32) {
			this.menuOpen = true;
			this.menu.handleKey(keyCode);
			return true;
		}
		return false;
	}

	/** Called when a key is let go. */
	public boolean handleFire(int keyCode) {
		return false;
	}

	/** A dialog's answer; a screen that has no answers of its own closes the dialog. */
	public void onDialog(String action, Object[] args) {
		this.hideDialog();
	}

	public void onAction(InputListener event) {
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
		menu.owner = this;
	}

	public void setListener(ScreenListener listener) {
		this.listener = listener;
	}

	/** The screen to go back to. */
	public void setParent(Screen parent) {
		this.previousScreen = parent;
	}

	public Screen getPreviousScreen() {
		return this.previousScreen;
	}

	public void hideDialog() {
		this.dialog = null;
		this.dialogShown = false;
	}

	public void drawMenu(ScreenGraphics g) {
		if (this.menuOpen && this.menu != null) {
			this.menu.draw(g);
		}
	}

	public void drawDialog(ScreenGraphics g) {
		if (this.dialog != null) {
			this.dialog.draw(g);
		}
	}

	/** The region name, top left. */
	public void drawRegionName(ScreenGraphics g) {
		g.setColor(0xFFFFFF);
		g.drawString(this.regionName, 3, 3, 0, FONT);
	}

	/**
	 * Labels for the left (-32), right (-64) and centre (-16) keys on a black bar along the bottom
	 * edge, so new labels replace the ones drawn before.
	 */
	public static void drawSoftKeys(ScreenGraphics g, String left, String right, String center) {
		g.setColor(0);
		g.fillRect(0, height - FONT.getHeight() - 3, width, FONT.getHeight() + 3);
		g.setColor(0xFFFFFF);
		if (left != null) {
			g.drawString(left, 3, height - 2, Graphics.BOTTOM | Graphics.LEFT, FONT);
		}
		if (right != null) {
			g.drawString(right, width - 3, height - 2, Graphics.BOTTOM | Graphics.RIGHT, FONT);
		}
		if (center != null) {
			g.drawString(center, width / 2, height - 2, Graphics.BOTTOM | Graphics.HCENTER, FONT);
		}
	}

	/**
	 * A dialog whose first button is on the left soft key and second on the right one; an empty
	 * label means no button. The chosen action reaches owner.onDialog.
	 */
	public static Dialog showDialog(String text, ScreenListener owner, String label1, String action1, String label2, String action2) {
		if (owner instanceof Screen) {
			((Screen) owner).dialogShown = true;
		}
		return new Dialog(text, owner, label1, action1, label2, action2);
	}
}
