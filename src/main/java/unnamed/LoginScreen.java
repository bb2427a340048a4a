/*
 * Collects an account and a password in two InputFields and moves focus between them with up and
 * down. The left soft key or fire sends both as login command 1. The reply arrives through
 * NetClient.dispatch, which reads account() and clears busy.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

/**
 * The first screen: account and password, sent to the server with the left soft key or fire.
 */
public final class LoginScreen extends Terrain {
	private final InputField accountField = new InputField(Screen.width / 2 - 50, 120, 120, Fonts.regular);
	private final InputField passwordField = new InputField(Screen.width / 2 - 50, 150, 120, Fonts.regular);
	private int focusIndex;

	public void paint(ScreenGraphics g) {
		g.setColor(0x1B3A5C);
		g.fillRect(0, 0, Screen.width, Screen.height);
		Fonts.bold.drawText(g, "Đăng nhập", (Screen.width - Fonts.bold.measure("Đăng nhập")) / 2, 80);
		Fonts.regular.drawText(g, "Tài khoản", 10, 122);
		Fonts.regular.drawText(g, "Mật khẩu", 10, 152);
		// Only the focused field shows a cursor; this is set again on every frame from focusIndex.
		this.accountField.showCursor = this.focusIndex == 0;
		this.passwordField.showCursor = this.focusIndex == 1;
		g.setColor(this.focusIndex == 0 ? 0xFFFF00 : 0x808080);
		g.drawRect(Screen.width / 2 - 50, 120, 120, 18);
		g.setColor(this.focusIndex == 1 ? 0xFFFF00 : 0x808080);
		g.drawRect(Screen.width / 2 - 50, 150, 120, 18);
		this.accountField.paint(g);
		this.passwordField.paint(g);
		Screen.drawSoftKeys(g, "Đăng nhập", "Xóa", "");
	}

	public void update(int dt) {
		this.accountField.tick();
		this.passwordField.tick();
	}

	public boolean onKey(int keyCode) {
		if (super.onKey(keyCode)) {
			return true;
		}
		InputField field = this.focusIndex == 0 ? this.accountField : this.passwordField;
		// Either arrow switches fields, because 1 - focusIndex flips between 0 and 1.
		if (keyCode == -1 || keyCode == -2) {
			this.focusIndex = 1 - this.focusIndex;
		} else if (keyCode == -64) {
			// The right soft key (Xóa) becomes the field's delete code -128.
			field.onKey(-128);
		} else if (keyCode == -32 || keyCode == -16) {
			// If either field is empty, a dialog asks for both and nothing is sent.
			if (this.accountField.getText().length() == 0 || this.passwordField.getText().length() == 0) {
				this.dialog = Screen.showDialog("Hãy điền đầy đủ thông tin", this, "", "", "Đóng", "close");
			} else if (!this.busy) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(bytes);
					out.writeUTF(this.accountField.getText());
					out.writeUTF(this.passwordField.getText());
					// getInstance(true) closes any earlier connection and opens a new one; an
					// IOException from opening or writing shows the connection-failed dialog.
					NetClient.getInstance(true).send(1, bytes.toByteArray(), null, null);
					this.busy = true;
				} catch (IOException e) {
					this.dialog = Screen.showDialog("Không kết nối được máy chủ", this, "", "", "Đóng", "close");
				}
			}
		} else {
			// Other keys go to the focused field, which adds codes 32 and above as characters.
			field.onKey(keyCode);
		}
		return true;
	}

	String account() {
		return this.accountField.getText();
	}

	/**
	 * Every dialog action only closes the dialog.
	 */
	public void onDialog(String action, Object[] args) {
		this.hideDialog();
	}
}
