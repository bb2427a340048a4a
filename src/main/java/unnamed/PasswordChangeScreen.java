/*
 * Shows a password-change form with three input fields, plus an account summary that paint draws
 * only when changingPassword is false, which the constructor never leaves it as. onKey moves focus
 * between the fields and forwards edits to the focused one. On confirm it checks that all fields
 * are filled and that new and confirmation match, then sends both passwords through NetClient with
 * command 43 and sets busy. The menu actions are handled in onAction by their ids.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import core.App;
import core.InputListener;
import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

public final class PasswordChangeScreen extends Terrain {
	private Menu menu;
	private String changePasswordTitle;
	private String menuLabel;
	private String clearLabel;
	/**
	 * Chooses between the form, when true, and the account summary in paint, update and onKey.
	 */
	private boolean changingPassword;
	/**
	 * Index of the focused field, kept within 0 to 2.
	 */
	private int focusIndex;
	private String levelText;
	private String accountText;
	private String expText;
	private String groupText;
	private String pairText;
	private Image avatar;
	private int infoX;
	private int[] colors;
	/**
	 * Twenty random values, each 0 to 6.
	 */
	private int[] randomTypes;
	private InputField oldPassField;
	private InputField newPassField;
	private InputField confirmField;
	private Image fieldFocusImage;
	private Image fieldImage;

	public PasswordChangeScreen() {
		changePasswordTitle = "\u0110\u1ed5i m\u1eadt kh\u1ea9u";
		menuLabel = "Menu";
		clearLabel = "X\u00f3a";
		changingPassword = false;
		focusIndex = 0;
		levelText = "";
		accountText = "";
		expText = "";
		groupText = "";
		pairText = "";
		infoX = 0;
		colors = new int[20];
		randomTypes = new int[20];
		// An image that fails to load is left null.
		try {
			fieldFocusImage = Image.createImage("/game/input_sl.png");
			fieldImage = Image.createImage("/game/input.png");
		} catch (IOException ex) {
			/* empty */}
		menu = new Menu();
		// These ids are the cases switched on in onAction.
		menu.add(new ActionEvent(2, "N\u1ea1p ti\u1ec1n"));
		menu.add(new ActionEvent(3, "Reset"));
		menu.add(new ActionEvent(1, "Quay v\u1ec1"));
		setMenu(menu);
		super.setListener(this);
		colors[0] = 16724736;
		colors[1] = 16724736;
		colors[2] = 16750848;
		colors[3] = 16763904;
		colors[4] = 16763904;
		colors[5] = 16776960;
		colors[6] = 16777062;
		colors[7] = 10092288;
		colors[8] = 10092288;
		colors[9] = 65535;
		colors[10] = 65535;
		colors[11] = 39423;
		colors[12] = 4664826;
		colors[13] = 4664826;
		colors[14] = 4664826;
		colors[15] = 6684896;
		colors[16] = 10040217;
		colors[17] = 13762686;
		colors[18] = 14095284;
		colors[19] = 16724736;
		final Random random = new Random();
		for (int i = 0; i < 20; ++i) {
			randomTypes[i] = random.nextInt(7);
		}
		// The summary texts are built from Constants here; refreshInfo rebuilds them later.
		levelText = new StringBuffer("Level : ").append(Constants.level).toString();
		accountText = new StringBuffer("T\u00e0i kho\u1ea3n : ").append(Constants.account).toString();
		expText = new StringBuffer("Kinh nghi\u1ec7m : ").append(Constants.exp).toString();
		groupText = "Nh\u00f3m : ";
		pairText = "K\u1ebft \u0111\u00f4i : ";
		ScoreStore.load(Constants.gameId);
		avatar = Constants.avatar;
		// Puts the summary text right of the avatar when there is one, e.g. width 240 and a
		// 40-pixel avatar give 40 + 40 + 10 = 90, and 30 without an avatar.
		infoX = ((avatar != null) ? (40 + avatar.getWidth() + (Screen.width - 220) / 2) : (20 + (Screen.width - 220) / 2));
		// The three fields sit 25 pixels apart from y 112, shifted by offsetY / 3.
		oldPassField = new InputField(-45 + Screen.width / 2 + 15, 112 + offsetY / 3, 120, Fonts.regular);
		newPassField = new InputField(-45 + Screen.width / 2 + 15, 137 + offsetY / 3, 120, Fonts.regular);
		confirmField = new InputField(-45 + Screen.width / 2 + 15, 162 + offsetY / 3, 120, Fonts.regular);
		changingPassword = true;
	}

	@Override
	public void paint(ScreenGraphics g) {
		g.setColor(47809);
		g.fillRect(0, 0, Screen.width, Screen.height);
		drawRegionName(g);
		if (!changingPassword) {
			if (avatar != null) {
				g.drawImage(avatar, 20 + (Screen.width - 220) / 2, 50 + (Screen.height - 160) / 2, 0);
			}
			Fonts.bold.drawText(g, "Th\u00f4ng Tin T\u00e0i Kho\u1ea3n", (Screen.width - Fonts.bold.measure("Th\u00f4ng Tin T\u00e0i Kho\u1ea3n")) / 2, 10 + (Screen.height - 160) / 2);
			Fonts.regular.drawText(g, accountText, infoX, 30 + (Screen.height - 160) / 2);
			Fonts.bold.drawText(g, "G", 3 + (infoX + Fonts.regular.measure(accountText)), 30 + (Screen.height - 160) / 2);
			Fonts.regular.drawText(g, levelText, infoX, 45 + (Screen.height - 160) / 2);
			Fonts.regular.drawText(g, expText, infoX, 60 + (Screen.height - 160) / 2);
			Fonts.regular.drawText(g, groupText, infoX, 75 + (Screen.height - 160) / 2);
			Fonts.regular.drawText(g, pairText, infoX, 90 + (Screen.height - 160) / 2);
		}
		if (changingPassword) {
			Fonts.bold.drawText(g, "THAY \u0110\u1ed4I M\u1eacT KH\u1ea8U", (Screen.width - Fonts.bold.measure("THAY \u0110\u1ed4I M\u1eacT KH\u1ea8U")) / 2, 80 + offsetY / 3);
			Fonts.regular.drawText(g, "M\u1eadt kh\u1ea9u c\u0169", -101 + Screen.width / 2 - 12, 114 + offsetY / 3, 0);
			Fonts.regular.drawText(g, "M\u1eadt kh\u1ea9u m\u1edbi", -100 + Screen.width / 2 - 12, 139 + offsetY / 3, 0);
			Fonts.regular.drawText(g, "X\u00e1c nh\u1eadn ", -100 + Screen.width / 2 - 12, 164 + offsetY / 3, 0);
			// The focused field gets the focus image, one pixel up or left, and the only visible
			// cursor; because this is set while painting, focus changes show on the next frame.
			if (focusIndex == 0) {
				oldPassField.showCursor = true;
				newPassField.showCursor = false;
				confirmField.showCursor = false;
				g.drawImage(fieldFocusImage, -40 + Screen.width / 2 - 1 + 12, 111 + offsetY / 3, 0);
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 137 + offsetY / 3, 0);
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 162 + offsetY / 3, 0);
			} else if (focusIndex == 1) {
				oldPassField.showCursor = false;
				newPassField.showCursor = true;
				confirmField.showCursor = false;
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 112 + offsetY / 3, 0);
				g.drawImage(fieldFocusImage, -40 + Screen.width / 2 - 1 + 12, 136 + offsetY / 3, 0);
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 162 + offsetY / 3, 0);
			} else if (focusIndex == 2) {
				oldPassField.showCursor = false;
				newPassField.showCursor = false;
				confirmField.showCursor = true;
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 112 + offsetY / 3, 0);
				g.drawImage(fieldImage, -40 + Screen.width / 2 + 12, 137 + offsetY / 3, 0);
				g.drawImage(fieldFocusImage, -40 + Screen.width / 2 + 12, 161 + offsetY / 3, 0);
			}
			oldPassField.paint(g);
			newPassField.paint(g);
			confirmField.paint(g);
		}
		g.setColor(16777215);
		g.drawLine(0, Screen.height - 25, Screen.width, Screen.height - 25);
		Screen.drawSoftKeys(g, menuLabel, clearLabel, changePasswordTitle);
	}

	@Override
	public void update(int dt) {
		// Input fields are ticked only while the form is shown.
		if (changingPassword) {
			if (oldPassField != null) {
				oldPassField.tick();
			}
			if (newPassField != null) {
				newPassField.tick();
			}
			if (confirmField != null) {
				confirmField.tick();
			}
		}
	}

	@Override
	public boolean onKey(int keyCode) {
		// The superclass sees each key first, and a key it consumes goes no further.
		if (super.onKey(keyCode)) {
			return true;
		}
		// Form keys are ignored while busy, and the method returns true either way.
		if (changingPassword && !busy) {
			// Back keys move focus up and stop at 0, and forward keys move it down and stop at 2.
			if (keyCode == -1 || keyCode == -4) {
				if (focusIndex == 0) {
					focusIndex = 0;
				} else {
					--focusIndex;
				}
			} else if (keyCode == -2 || keyCode == -8) {
				if (focusIndex == 2) {
					focusIndex = 2;
				} else {
					++focusIndex;
				}
			} else if (keyCode == -64) {
				if (focusIndex == 0) {
					oldPassField.onKey(-128);
				}
				if (focusIndex == 1) {
					newPassField.onKey(-128);
				}
				if (focusIndex == 2) {
					confirmField.onKey(-128);
				}
			} else if (keyCode == -16) {
				// The chained checks make filled true only when all three fields are non-empty.
				boolean hasOld = !oldPassField.getText().equals("");
				boolean hasNew = hasOld && !newPassField.getText().equals("");
				boolean filled = hasNew && !confirmField.getText().equals("");
				if (!filled) {
					dialog = Screen.showDialog("H\u00e3y \u0111i\u1ec1n \u0111\u1ea7y \u0111\u1ee7 th\u00f4ng tin", this, "", "", "\u0110\u00f3ng", "close");
					busy = false;
				} else {
					// The new password and its confirmation must match exactly.
					boolean matches = newPassField.getText().equals(confirmField.getText());
					if (!matches) {
						dialog = Screen.showDialog("M\u1eadt kh\u1ea9u kh\u00f4ng kh\u1edbp", App.instance.getCanvas().getScreen(), "", "", "\u0110\u00f3ng", "close");
						busy = false;
					} else {
						final String oldPass = oldPassField.getText();
						final String newPass = newPassField.getText();
						try {
							// The payload is two DataOutputStream UTF strings, each a two-byte
							// length followed by its modified UTF-8 bytes.
							final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							final DataOutputStream out = new DataOutputStream(bytes);
							out.writeUTF(oldPass);
							out.writeUTF(newPass);
							NetClient.getInstance(false).send(43, bytes.toByteArray(), Constants.gameId, null);
						} catch (IOException ex) {
							/* empty */}
						// busy stops further form input until it is cleared.
						busy = true;
					}
				}
			} else {
				if (focusIndex == 0) {
					oldPassField.onKey(keyCode);
				}
				if (focusIndex == 1) {
					newPassField.onKey(keyCode);
				}
				if (focusIndex == 2) {
					confirmField.onKey(keyCode);
				}
			}
			return true;
		}
		return true;
	}

	@Override
	public void onDialog(String action, Object[] args) {
		// Closing the dialog drops its reference.
		if ("close".equals(action)) {
			dialog = null;
		}
	}

	@Override
	public void onAction(InputListener listener) {
		// Id 1 goes back to a CityScreen, id 2 opens TopUpScreen with this screen as parent, and
		// id 3 empties the fields.
		switch (((ActionEvent) listener.getSource()).getId()) {
		case 1:
			App.instance.getCanvas().setScreen(new CityScreen(false, 0, 0));
			break;
		case 2:
			final TopUpScreen topUp = new TopUpScreen();
			topUp.setParent(this);
			App.instance.getCanvas().setScreen(topUp);
			break;
		case 3:
			oldPassField.setText("");
			newPassField.setText("");
			confirmField.setText("");
			break;
		}
	}

	/**
	 * Rebuilds the summary texts from the current Constants values.
	 */
	public void refreshInfo() {
		levelText = new StringBuffer("Level : ").append(Constants.level).toString();
		accountText = new StringBuffer("T\u00e0i kho\u1ea3n : ").append(Constants.account).toString();
		expText = new StringBuffer("Kinh nghi\u1ec7m : ").append(Constants.exp).toString();
		groupText = "Nh\u00f3m : ";
		pairText = "K\u1ebft \u0111\u00f4i : ";
	}

	/**
	 * Does the same as menu action 3.
	 */
	public void clearFields() {
		oldPassField.setText("");
		newPassField.setText("");
		confirmField.setText("");
	}
}
