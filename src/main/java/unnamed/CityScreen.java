/*
 * Builds and runs a side-scrolling city map on top of MapScreen(640, 320, 20). At construction it
 * adds buildings, door pairs, lamps, bobbing arrows, a region sign, an exit and a mailbox to the
 * inherited world as Collider sprites; several carry action codes that handleActionCode later
 * turns into screen changes. Each tick, update moves the arrows and advances the world. paint
 * draws a tiled backdrop and pavement beneath the world, then the chat, user-list, action-bar,
 * menu, profile and dialog overlays. onKey reads the inherited flags menuOpen, chatOpen, typing,
 * userListShown, actionBarShown, profileView and dialog to decide which layer receives each key.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

import core.App;
import core.Config;
import core.InputListener;
import core.MapScreen;
import core.Screen;
import core.ScreenGraphics;

public final class CityScreen extends MapScreen {
	/**
	 * When true, finish sends savedKey1 and savedKey2 to the server instead of rejoining a room,
	 * but only if both keys are non-zero.
	 */
	private boolean canSave;
	private int savedKey1;
	private int savedKey2;
	/**
	 * Set by the first finish call, so the save-or-rejoin step runs once. Any later call only
	 * disables world interaction.
	 */
	private boolean sceneFinished;
	private Collider regionSign;
	/**
	 * Shared y of all four arrow sprites. update rewrites it every tick, so the starting value 127
	 * only matters for the first few ticks.
	 */
	private int arrowY = 127;
	private boolean arrowMovingDown = false;
	private Collider[] arrowSprites;
	private int[] arrowXs;
	/**
	 * Three lamp sprites, placed at the x values stored in lightXs. toggleDayNight swaps their
	 * single frame image.
	 */
	private Collider[] lightSprites = new Collider[3];
	private int[] lightXs = new int[3];
	/**
	 * Starts true, paired with the nui1 backdrop and the unlit lamp image. toggleDayNight flips
	 * all three together.
	 */
	private boolean nightMode = false;
	private Image currentLightImage;
	private Image backgroundImage;
	private Image lightOffImage;
	private Image lightOnImage;
	/**
	 * Ground line, taken from the backdrop height. Buildings are placed so their bottoms touch it,
	 * doors start on it, and the arrows bob just above it.
	 */
	private int groundY;
	/**
	 * Copied from the world offsets at the start of each paint. Offsets are zero or negative (see
	 * clampCamera), so a negative scrollX means the view has moved right.
	 */
	private int scrollX;
	private int scrollY;
	private Image nuiImage;
	private Image nuiImageAlt;
	private Image tileImage;
	private Image shopImage;
	private Image catImage;
	private Image playgroundImage;
	private Image barImage;
	private Image shopSignImage;
	private Image bankImage;
	private Image playgroundSignImage;
	private Image btImage;
	private Image regionChangeImage;
	private Image arrowImage;
	private Image exitImage;
	private Image exitTextImage;
	private Image mailboxImage;
	private Image doorImage;
	private Menu menuList;
	/**
	 * Indexed by actionIndex, so entry order must match the action-bar icons in iconImages and the
	 * actionIndex cases in onKey: 0 chat, 1 gift, 2 friend, 3 profile.
	 */
	private String[] tabLabels;
	private Image[] iconImages;

	/**
	 * Every image is loaded before any sprite is built. If a load throws, the exception is only
	 * printed, and later getWidth calls on the missing image will fail.
	 */
	public CityScreen(boolean canSave, int key1, int key2) {
		super(640, 320, 20);
		this.arrowXs = new int[4];
		this.arrowSprites = new Collider[4];
		this.tabLabels = new String[]{"Chat mật", "Tặng quà ", "Kết bạn", "Thông tin"};
		this.canSave = canSave;
		this.savedKey1 = key1;
		this.savedKey2 = key2;

		try {
			this.nuiImage = Image.createImage("/cities/nui1.png");
			this.nuiImageAlt = Image.createImage("/cities/nui2.png");
			this.tileImage = Image.createImage("/cities/gach1.png");
			this.lightOnImage = Image.createImage("/cities/light_on.png");
			this.lightOffImage = Image.createImage("/cities/light_off.png");
			this.shopImage = Image.createImage("/cities/shop.png");
			this.catImage = Image.createImage("/cities/meo.png");
			this.playgroundImage = Image.createImage("/cities/sanvandong.png");
			this.barImage = Image.createImage("/cities/bar.png");
			this.shopSignImage = Image.createImage("/cities/shopn.png");
			this.bankImage = Image.createImage("/cities/bank.png");
			this.playgroundSignImage = Image.createImage("/cities/svdt.png");
			this.btImage = Image.createImage("/cities/bt.png");
			this.regionChangeImage = Image.createImage("/cities/chuyen_vung.png");
			this.arrowImage = Image.createImage("/cities/muiten.png");
			this.mailboxImage = Image.createImage("/cities/mailbox.png");
			this.doorImage = Image.createImage("/cities/door.png");
			Image chatIcon = Image.createImage("/icon/chatrieng.png");
			Image giftIcon = Image.createImage("/icon/gift.png");
			Image friendIcon = Image.createImage("/icon/ketban.png");
			Image profileIcon = Image.createImage("/icon/profile_icon.png");
			this.iconImages = new Image[4];
			this.iconImages[0] = chatIcon;
			this.iconImages[1] = giftIcon;
			this.iconImages[2] = friendIcon;
			this.iconImages[3] = profileIcon;
			this.exitImage = Image.createImage("/cities/exit.png");
			this.exitTextImage = Image.createImage("/cities/exit_text.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Day/night state starts at night: the nui1 backdrop with unlit lamps. The lightsOn check
		// at the end of the constructor may flip it.
		this.nightMode = true;
		this.backgroundImage = this.nuiImage;
		this.currentLightImage = this.lightOffImage;
		// The backdrop must be loaded before this line, because groundY feeds every building y and
		// the walk area below.
		this.groundY = this.backgroundImage.getHeight();
		// Restricts walking to the band from 5 pixels above the ground line down to 320.
		this.setWalkArea(this.groundY - 5, 320);
		// Shop composite: a mirrored copy at offset 0 and the normal image at offset shopWidth, so
		// the pair is 2·shopWidth wide. The sign is centred on the seam and sits 50 pixels down.
		Collider shop = new Collider(40, this.groundY - this.shopImage.getHeight());
		shop.layer = -11;
		int[] xOffsets = new int[]{0, this.shopImage.getWidth(), this.shopImage.getWidth() - this.shopSignImage.getWidth() / 2};
		int[] yOffsets = new int[]{0, 0, 50};
		Image[] images = new Image[]{ImageUtil.mirror(this.shopImage), this.shopImage, this.shopSignImage};
		shop.setFrames(3, xOffsets, yOffsets, images, this.shopImage.getWidth() << 1, this.shopImage.getHeight());
		this.world.add(shop);
		// Bank composite: the cat image as base, with the bank sign drawn at (6, 18) inside it.
		// Its size is the cat image's size.
		Collider bank = new Collider(214, this.groundY - this.catImage.getHeight());
		bank.layer = -11;
		xOffsets = new int[]{0, 6};
		yOffsets = new int[]{0, 18};
		Image[] bankImages = new Image[]{this.catImage, this.bankImage};
		bank.setFrames(2, xOffsets, yOffsets, bankImages, this.catImage.getWidth(), this.catImage.getHeight());
		this.world.add(bank);
		// Playground composite: the normal image is on the left and the mirrored one on the right,
		// the reverse of the shop. The sign is centred on the seam, 58 pixels down.
		Collider playground = new Collider(320, this.groundY - this.playgroundImage.getHeight());
		playground.layer = -11;
		xOffsets = new int[]{0, this.playgroundImage.getWidth(), this.playgroundImage.getWidth() - this.playgroundSignImage.getWidth() / 2};
		yOffsets = new int[]{0, 0, 58};
		images = new Image[]{this.playgroundImage, ImageUtil.mirror(this.playgroundImage), this.playgroundSignImage};
		playground.setFrames(3, xOffsets, yOffsets, images, this.playgroundImage.getWidth() << 1, this.playgroundImage.getHeight());
		this.world.add(playground);
		// Bar composite: the bt image is horizontally centred on the bar image, 30 pixels down.
		// For example, with a bar 100 wide and bt 40 wide, the x offset is (100 − 40)/2 = 30.
		Collider bar = new Collider(510, this.groundY - this.barImage.getHeight());
		bar.layer = -11;
		xOffsets = new int[]{0, (this.barImage.getWidth() - this.btImage.getWidth()) / 2};
		yOffsets = new int[]{0, 30};
		Image[] barImages = new Image[]{this.barImage, this.btImage};
		bar.setFrames(2, xOffsets, yOffsets, barImages, this.barImage.getWidth(), this.barImage.getHeight());
		this.world.add(bar);
		// Region sign. actionId 115 opens region selection in handleActionCode, and triggerRange
		// 35 sets how close the player must be. drawRegionName writes the region name onto it.
		this.regionSign = new Collider(30, 220);
		this.regionSign.layer = -11;
		this.regionSign.actionId = 115;
		xOffsets = new int[1];
		yOffsets = new int[1];
		Image[] signImages = new Image[]{this.regionChangeImage};
		this.regionSign.setFrames(1, xOffsets, yOffsets, signImages, this.regionChangeImage.getWidth(), this.regionChangeImage.getHeight());
		this.regionSign.triggerRange = 35;
		this.world.add(this.regionSign);
		// Each arrow is horizontally centred over its building's middle. For the shop that is the
		// seam at 40 + shopWidth, so with a 16-pixel arrow and a 60-pixel shop, x = 40 + 60 − 8 =
		// 92. The bank's +6 matches the bank sign's x offset.
		this.arrowXs[0] = 40 + this.shopImage.getWidth() - this.arrowImage.getWidth() / 2;
		this.arrowXs[1] = 214 + this.catImage.getWidth() / 2 - this.arrowImage.getWidth() / 2 + 6;
		this.arrowXs[2] = 320 + this.playgroundImage.getWidth() - this.arrowImage.getWidth() / 2;
		this.arrowXs[3] = 510 + this.barImage.getWidth() / 2 - this.arrowImage.getWidth() / 2;

		// Four arrows share arrowY and actionId −12, which matches no case in handleActionCode.
		for (int i = 0; i < this.arrowSprites.length; ++i) {
			this.arrowSprites[i] = new Collider(this.arrowXs[i], 127);
			this.arrowSprites[i].actionId = -12;
			this.arrowSprites[i].layer = -11;
			xOffsets = new int[1];
			yOffsets = new int[1];
			images = new Image[]{this.arrowImage};
			this.arrowSprites[i].setFrames(1, xOffsets, yOffsets, images, 0, 20);
			this.world.add(this.arrowSprites[i]);
		}

		// Each door pair (mirrored plus normal, 2·doorWidth wide) is centred on its building's
		// midpoint and starts at the ground line. Its actionId picks the screen that
		// handleActionCode opens: 110 gift shop, 112 top-up, 111 shop, 113 notice dialog.
		Collider shopDoor = new Collider(40 + this.shopImage.getWidth() - this.doorImage.getWidth(), this.groundY);
		shopDoor.actionId = 110;
		shopDoor.layer = -11;
		xOffsets = new int[]{0, this.doorImage.getWidth()};
		yOffsets = new int[]{0, 0};
		Image[] doorImages = new Image[]{ImageUtil.mirror(this.doorImage), this.doorImage};
		shopDoor.setFrames(2, xOffsets, yOffsets, doorImages, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
		this.world.add(shopDoor);
		Collider bankDoor = new Collider(214 + this.catImage.getWidth() / 2 - this.doorImage.getWidth(), this.groundY);
		bankDoor.actionId = 112;
		bankDoor.layer = -11;
		xOffsets = new int[]{0, this.doorImage.getWidth()};
		yOffsets = new int[]{0, 0};
		doorImages = new Image[]{ImageUtil.mirror(this.doorImage), this.doorImage};
		bankDoor.setFrames(2, xOffsets, yOffsets, doorImages, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
		this.world.add(bankDoor);
		Collider playgroundDoor = new Collider(320 + this.playgroundImage.getWidth() - this.doorImage.getWidth(), this.groundY);
		playgroundDoor.actionId = 111;
		playgroundDoor.layer = -11;
		xOffsets = new int[]{0, this.doorImage.getWidth()};
		yOffsets = new int[]{0, 0};
		doorImages = new Image[]{ImageUtil.mirror(this.doorImage), this.doorImage};
		playgroundDoor.setFrames(2, xOffsets, yOffsets, doorImages, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
		this.world.add(playgroundDoor);
		Collider barDoor = new Collider(510 + this.barImage.getWidth() / 2 - this.doorImage.getWidth(), this.groundY);
		barDoor.actionId = 113;
		barDoor.layer = -11;
		xOffsets = new int[]{0, this.doorImage.getWidth()};
		yOffsets = new int[]{0, 0};
		doorImages = new Image[]{ImageUtil.mirror(this.doorImage), this.doorImage};
		barDoor.setFrames(2, xOffsets, yOffsets, doorImages, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
		this.world.add(barDoor);
		this.lightXs[0] = 20;
		this.lightXs[1] = 300;
		this.lightXs[2] = 90;

		for (int i = 0; i < this.lightXs.length; ++i) {
			// Lamps stand 8 pixels above the ground line. Their frame image is the one current at
			// construction, and toggleDayNight replaces it later.
			this.lightSprites[i] = new Collider(this.lightXs[i], this.groundY - this.lightOnImage.getHeight() - 8);
			this.lightSprites[i].layer = -11;
			xOffsets = new int[1];
			yOffsets = new int[1];
			images = new Image[]{this.currentLightImage};
			this.lightSprites[i].setFrames(1, xOffsets, yOffsets, images, 0, 0);
			this.world.add(this.lightSprites[i]);
		}

		// Exit sign: a mirrored pair with a text overlay centred on the seam. actionId 114 logs
		// out through handleActionCode.
		Collider exit = new Collider(580, 200);
		exit.layer = -11;
		exit.actionId = 114;
		xOffsets = new int[]{0, this.exitImage.getWidth(), this.exitImage.getWidth() - this.exitTextImage.getWidth() / 2};
		yOffsets = new int[]{0, 0, 2};
		images = new Image[]{ImageUtil.mirror(this.exitImage), this.exitImage, this.exitTextImage};
		exit.setFrames(3, xOffsets, yOffsets, images, this.exitImage.getWidth() << 1, this.exitImage.getHeight());
		this.world.add(exit);
		// The mailbox opens MailboxScreen through actionId 116. It has a 4-pixel margin on each
		// axis and a 40-pixel trigger range.
		Collider mailbox = new Collider(350, 220);
		mailbox.layer = -11;
		mailbox.actionId = 116;
		xOffsets = new int[1];
		yOffsets = new int[1];
		images = new Image[]{this.mailboxImage};
		mailbox.setFrames(1, xOffsets, yOffsets, images, this.mailboxImage.getWidth(), this.mailboxImage.getHeight());
		mailbox.marginX = 4;
		mailbox.marginY = 4;
		mailbox.triggerRange = 40;
		this.world.add(mailbox);
		// Each ActionEvent id is the case handled in onAction, not its position in the list. Here
		// the forum entry (id 2) and exit (id 3) come after wardrobe (4) and password (5).
		this.menuList = new Menu();
		this.menuList.add(new ActionEvent(0, "Tán gẫu"));
		this.menuList.add(new ActionEvent(1, "Bạn bè"));
		this.menuList.add(new ActionEvent(4, "Tủ đồ"));
		this.menuList.add(new ActionEvent(5, "Đổi mật khẩu"));
		this.menuList.add(new ActionEvent(2, "Diễn đàn"));
		this.menuList.add(new ActionEvent(3, "Thoát"));
		// Registers this screen as its own listener, so menu picks arrive in onAction and dialog
		// buttons arrive in onDialog.
		this.setMenu(this.menuList);
		this.setListener(this);
		this.rightSoftKey = "Thông tin";
		this.leftSoftKey = "Menu";
		// Brings the scene in line with the global lamp flag. One toggle is enough because
		// nightMode always starts true here.
		if (ItemIds.lightsOn) {
			this.toggleDayNight();
		}

		// The chat box is global and outlives screens, so it is reset whenever a city screen is
		// built.
		if (ItemIds.chatBox != null) {
			ItemIds.chatBox.reset();
		}

	}

	/**
	 * The backdrop, the lamp image and the flag always change together. The loop rewrites frame 0
	 * of each lamp because each lamp was built with a single-image frame array.
	 */
	private void toggleDayNight() {
		if (this.nightMode) {
			this.nightMode = false;
			this.backgroundImage = this.nuiImageAlt;
			this.currentLightImage = this.lightOnImage;
		} else {
			this.nightMode = true;
			this.backgroundImage = this.nuiImage;
			this.currentLightImage = this.lightOffImage;
		}

		for (int lightIdx = 0; lightIdx < this.lightSprites.length; ++lightIdx) {
			this.lightSprites[lightIdx].frames[0] = this.currentLightImage;
		}

	}

	/**
	 * The first call either sends an 8-byte message (both keys as big-endian ints) with type 180
	 * over NetClient, or rejoins the last room, or the "main" area if there is no last room. Later
	 * calls only set world.interactive to false, which makes handleActionCode ignore every code.
	 */
	public final void finish() {
		if (!this.sceneFinished) {
			// A zero key in either slot means nothing to send, so the rejoin branch is used
			// instead.
			if (this.canSave && this.savedKey1 != 0 && this.savedKey2 != 0) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					DataOutputStream str = new DataOutputStream(out);
					str.writeInt(this.savedKey1);
					str.writeInt(this.savedKey2);
					UserInfo set = new UserInfo(0, "T$F$", "z1#main");
					NetClient sender = NetClient.getInstance(false);
					byte[] payload = out.toByteArray();
					// Both catch blocks only print, so a failed send still marks the scene
					// finished.
					sender.send(180, payload, ItemIds.currentUser, set);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (ItemIds.lastRoom == null) {
					ShopService.joinArea("main");
				} else {
					ShopService.joinRoom(ItemIds.lastRoom);
				}
			}

			this.sceneFinished = true;
		} else {
			this.world.interactive = false;
		}

	}

	/**
	 * Draw order sets layering: backdrop, then pavement tiles, then world sprites and soft keys,
	 * then overlays. The dialog is drawn last, so it covers everything else.
	 */
	public final void paint(ScreenGraphics g) {
		this.scrollX = this.world.offsetX;
		this.scrollY = this.world.offsetY;
		int col;
		int row;
		if (this.backgroundImage != null) {
			// Repeats the backdrop horizontally from the view offset. Java integer division
			// truncates toward zero, so for a negative scrollX the first column is column 0, drawn
			// partly off the left edge.
			for (col = this.scrollX / this.backgroundImage.getWidth(); col <= (Screen.width - this.scrollX) / this.backgroundImage.getWidth(); ++col) {
				g.drawImage(this.backgroundImage, col * this.backgroundImage.getWidth() + this.scrollX, this.scrollY, 0);
			}
		}

		// Pavement: columns from −scrollX/w to (320 − scrollX)/w, six rows starting at y 145. For
		// example, with scrollX −100 and tiles 20 wide, columns 5 to 21 cover x 0 to 320 on
		// screen.
		for (col = -this.scrollX / this.tileImage.getWidth(); col <= (320 - this.scrollX) / this.tileImage.getWidth(); ++col) {
			for (row = 0; row <= 5; ++row) {
				g.drawImage(this.tileImage, col * this.tileImage.getWidth() + this.scrollX, 145 + row * this.tileImage.getHeight() + this.scrollY, 0);
			}
		}

		this.world.draw(g);
		Screen.drawSoftKeys(g, this.leftSoftKey, this.rightSoftKey, this.centerSoftKey);
		if (!this.ready) {
			this.drawLoading(g);
		}

		if (this.typing) {
			this.drawChatInput(g);
		}

		if (this.chatOpen) {
			ItemIds.chatBox.draw(g);
		}

		// The user-list panel is 70 wide. It has a fixed height of 55 above three entries,
		// otherwise 10 + 15 per entry; for example, two entries give 40.
		if (this.userListShown) {
			if (this.userList.getItems().size() > 3) {
				g.setColor(0);
				g.fillRoundRect((Screen.width - 70) / 2, (Screen.height - 55) / 2, 70, 55, 6, 6);
				g.setColor(3889560);
				g.drawRoundRect((Screen.width - 70) / 2, (Screen.height - 55) / 2, 70, 55, 6, 6);
			} else {
				g.setColor(0);
				g.fillRoundRect((Screen.width - 70) / 2, (Screen.height - 55) / 2, 70, 10 + this.userList.getItems().size() * 15, 6, 6);
				g.setColor(3889560);
				g.drawRoundRect((Screen.width - 70) / 2, (Screen.height - 55) / 2, 70, 10 + this.userList.getItems().size() * 15, 6, 6);
			}

			this.userList.draw(g);
		}

		// The action bar is a 112-wide strip with four icons spaced 24 pixels apart. A 19×19 white
		// box frames the icon at actionIndex.
		if (this.actionBarShown) {
			g.setColor(0);
			g.fillRoundRect(Screen.width / 2 - 56, Screen.height - 60, 112, 40, 5, 5);
			g.setColor(16776960);
			g.drawRoundRect(Screen.width / 2 - 56, Screen.height - 60, 112, 40, 5, 5);

			for (row = 0; row < this.iconImages.length; ++row) {
				g.drawImage(this.iconImages[row], Screen.width / 2 - 46 + row * 24, Screen.height - 50, 0);
			}

			g.setColor(16777215);
			g.drawRoundRect(Screen.width / 2 - 46 + this.actionIndex * 24, Screen.height - 50, 19, 19, 6, 6);
		}

		this.drawMenu(g);
		this.drawProfileView(g);
		this.drawDialog(g);
	}

	/**
	 * Arrows animate even while loading. The world only advances once ready is set.
	 */
	public final void update(int tick) {
		if (!this.ready) {
			this.updateLoading();
		}

		// the arrows bob between 5 pixels above the ground line and the ground line
		if (this.arrowMovingDown) {
			if (this.arrowY + 1 >= this.groundY - this.arrowImage.getHeight()) {
				this.arrowY = this.groundY - this.arrowImage.getHeight();
				this.arrowMovingDown = false;
			} else {
				++this.arrowY;
			}
		} else if (this.arrowY - 1 <= this.groundY - 5 - this.arrowImage.getHeight()) {
			this.arrowY = this.groundY - 5 - this.arrowImage.getHeight();
			this.arrowMovingDown = true;
		} else {
			--this.arrowY;
		}

		// All four arrows share one y, so they bob in step.
		for (int i = 0; i < this.arrowSprites.length; ++i) {
			this.arrowSprites[i].y = this.arrowY;
		}

		if (this.ready) {
			this.world.update(tick);
		}

		if (this.typing) {
			this.chatInput.tick();
		}

		if (this.chatOpen) {
			ItemIds.chatBox.update();
		}

		this.updateProfileView();
		this.updateDialog();
	}

	/**
	 * Returns true on every path, so the key is always reported as consumed. A dialog that is
	 * shown gets the key first through super.onKey; the remaining branches only run when it does
	 * not take the key.
	 */
	public final boolean onKey(int keyCode) {
		// With a profile open and no dialog over it, this key adds the shown user as a friend. When
		// the profile is the player's own, it leaves the area and opens the mailbox instead.
		if (this.profileView != null && keyCode == -32 && this.dialog == null) {
			// Comparing against the current user's id separates viewing someone else's profile
			// from viewing one's own.
			if (this.profileView.user.getId() != ItemIds.currentUser.getId()) {
				ShopService.addFriend(this.profileView.user);
				return true;
			}

			ShopService.leaveArea();
			MailboxScreen mailbox = new MailboxScreen();
			mailbox.source = "city";
			App.instance.getCanvas().setScreen(mailbox);
			return true;
		} else {
			if (!this.dialogShown || !super.onKey(keyCode)) {
				// While the menu is open, it takes every key; key −64 or −16 also closes it.
				if (this.menuOpen && !this.chatOpen) {
					this.menu.handleKey(keyCode);
					if (keyCode == -64 || keyCode == -16) {
						this.menuOpen = false;
					}
				} else if (this.chatOpen && !this.menuOpen) {
					// While chatting, the chat box handles the key first. Key −32 then closes chat
					// and any action bar or user list, resetting actionIndex to 0.
					ItemIds.chatBox.handleKey(keyCode);
					if (keyCode == -32) {
						this.chatOpen = false;
						if (this.actionBarShown) {
							this.actionBarShown = false;
							this.actionIndex = 0;
						}

						if (this.userListShown) {
							this.userListShown = false;
						}
					}
				} else if (!this.menuOpen && !this.chatOpen && !this.dialogShown) {
					// Any key outside the listed navigation and soft-key codes starts chat typing,
					// but only when no overlay or profile is up. The soft-key labels switch to
					// cancel, send and delete.
					if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64 && !this.typing && !this.userListShown && !this.actionBarShown && this.profileView == null) {
						this.typing = true;
						this.leftSoftKey = "Hủy";
						this.centerSoftKey = "Gửi";
						this.rightSoftKey = "Xóa";
					} else if (keyCode == -32) {
						// −32 cancels typing and clears the text. Otherwise it opens the menu and
						// forwards the same key to it.
						if (!this.userListShown) {
							if (this.typing) {
								this.typing = false;
								this.chatInput.setText("");
								this.leftSoftKey = "Menu";
								this.rightSoftKey = "Thông tin";
								this.centerSoftKey = "";
							} else {
								this.menuOpen = true;
								this.menu.handleKey(keyCode);
							}
						}
					} else if (keyCode == -64 && !this.menuOpen) {
						// With −64 and no typing, the first matching state wins: close the
						// profile, close the user list, or switch from the action bar back to the
						// user list. Failing all of those, it opens the player's own profile and
						// requests its data.
						if (this.typing) {
							// Re-dispatching as -128 matches none of the special branches. The key
							// falls through to chatInput.onKey below, as long as the text is
							// under 45 characters.
							this.onKey(-128);
						} else if (this.profileView != null && this.dialog == null) {
							this.profileView = null;
							this.leftSoftKey = "Menu";
							this.rightSoftKey = "Thông tin";
							this.centerSoftKey = "";
						} else if (this.userListShown) {
							this.userListShown = false;
							this.leftSoftKey = "Menu";
							this.rightSoftKey = "Thông tin";
							this.centerSoftKey = "";
						} else if (this.actionBarShown) {
							this.actionIndex = 0;
							this.actionBarShown = false;
							this.showUserList();
						} else {
							// Sets the global profile flag and asks for both the loaded profile
							// and the profile by the player's own id.
							this.profileView = new ProfileView(ItemIds.currentUser);
							ShopService.loadProfile(ItemIds.currentUser);
							ProfileViewState.active = true;
							ShopService.requestProfile(ItemIds.ownId);
						}
					} else if (keyCode == -16) {
						// −16 sends non-empty chat text, selects in the user list or action bar,
						// or opens the user list. Empty text leaves typing on.
						if (this.menuOpen) {
							this.menu.handleKey(keyCode);
							this.menuOpen = false;
						} else {
							if (this.typing) {
								// Sent text goes to the current room and also to the player's
								// speech bubble, when the player sprite supports one.
								if (!this.chatInput.getText().equals("")) {
									ShopService.sendChat(ItemIds.currentRoom, this.chatInput.getText());
									if (this.world.player != null && this.world.player instanceof SpeechBubble) {
										((SpeechBubble) this.world.player).setSpeech(this.chatInput.getText());
									}

									this.chatInput.setText("");
									this.typing = false;
									this.leftSoftKey = "Menu";
									this.rightSoftKey = "Thông tin";
									this.centerSoftKey = "";
								}
							} else if (this.actionBarShown || this.userListShown) {
								if (this.userListShown) {
									// Ids 13 to 15 are fixed menu-like entries: 13 opens the guide
									// with this screen as its parent, 14 the ranking and 15 the
									// event screen. Any other id is treated as a user and opens
									// the action bar on that user.
									UserEntry dataEntry = (UserEntry) this.userList.getSelected();
									if (dataEntry.id >= 13 && dataEntry.id <= 15) {
										if (dataEntry.id == 13) {
											GuideScreen screen = new GuideScreen();
											screen.setParent(this);
											App.instance.getCanvas().setScreen(screen);
										} else if (dataEntry.id == 14) {
											ShopService.leaveArea();
											App.instance.getCanvas().setScreen(new RankingScreen());
										} else if (dataEntry.id == 15) {
											ShopService.leaveArea();
											App.instance.getCanvas().setScreen(new EventScreen());
										}

										this.userListShown = false;
									} else {
										// Only the id and name are copied into a new UserInfo; the
										// third field is left empty.
										this.selectedUser = new UserInfo(dataEntry.id, dataEntry.name, "");
										this.actionBarShown = true;
										this.actionIndex = 0;
										this.centerSoftKey = this.tabLabels[this.actionIndex];
										this.leftSoftKey = "Menu";
										this.rightSoftKey = "Bỏ";
										this.userListShown = false;
									}
								} else if (this.actionBarShown) {
									// actionIndex picks the action for the selected user in
									// tabLabels order. Each one closes the bar afterwards.
									if (this.actionIndex == 1) {
										ItemIds.giftTarget = this.selectedUser;
										ShopService.leaveArea();
										App.instance.getCanvas().setScreen(new GiftShopScreen(0));
									} else if (this.actionIndex == 2) {
										this.actionBarShown = false;
										this.userListShown = false;
										ShopService.addFriend(this.selectedUser);
									} else if (this.actionIndex == 0) {
										// Constructs a PrivateChat for the user without keeping
										// it, then opens the shared chat box on that user and
										// clears the right and centre soft keys.
										new PrivateChat(this.selectedUser);
										ItemIds.chatBox.open(this.selectedUser, "", "", true);
										this.chatOpen = true;
										this.rightSoftKey = "";
										this.centerSoftKey = "";
									} else if (this.actionIndex == 3) {
										this.profileView = new ProfileView(this.selectedUser);
										ProfileViewState.active = true;
										ShopService.requestProfile(this.selectedUser.getId());
									}

									this.actionIndex = 0;
									this.actionBarShown = false;
									this.userListShown = false;
								}
							} else {
								this.showUserList();
							}

							return true;
						}
					}

					// Keys −8 and −4 step through the four action-bar entries with wrap-around.
					// For example, −8 at index 3 goes to 0, and −4 at index 0 goes to 3. The
					// centre soft key then shows the new entry.
					if (this.actionBarShown) {
						if (keyCode == -8) {
							if (this.actionIndex < 3) {
								++this.actionIndex;
							} else {
								this.actionIndex = 0;
							}
						}

						if (keyCode == -4) {
							if (this.actionIndex > 0) {
								--this.actionIndex;
							} else {
								this.actionIndex = 3;
							}
						}

						this.centerSoftKey = this.tabLabels[this.actionIndex];
					}

					// Typing is capped at 45 characters; once the text reaches 45, further keys
					// are dropped.
					if (this.typing && this.chatInput.getText().length() < 45) {
						this.chatInput.onKey(keyCode);
					}

					if (this.userListShown) {
						this.userList.handleKey(keyCode);
					}

					// The player only moves when no overlay, typing or profile is active, so keys
					// never both move the player and edit an overlay.
					if (!this.actionBarShown && !this.typing && !this.userListShown && this.profileView == null) {
						this.world.handleKey(keyCode);
					}
					return true;
				}

			}
			return true;
		}
	}

	/**
	 * Any fire key just halts player movement and is consumed.
	 */
	public final boolean handleFire(int key) {
		this.world.stopMoving();
		return true;
	}

	public final void drawRegionName() {
		super.drawRegionName();
		// Centres the region name in the sign image, starting 2 pixels inside the sign's x of 30
		// and at y 222. For example, with a sign 80 wide and text 40 wide, x = 32 + 20 = 52.
		this.regionSign.setLabel(this.regionName, 32 + (this.regionChangeImage.getWidth() - TextUtil.font.stringWidth(this.regionName)) / 2, 222, TextUtil.font);
	}

	public final void clampCamera() {
		// The left camera margin is half the free screen width, rounded down to a multiple of the
		// player's speed. For example, with screen 176, player 20 and speed 4: 156/2 = 78, 78/4 =
		// 19, ×4 = 76. For a 640-wide world, maxX is then 640 − 76 − 20 = 544.
		this.world.minX = (Screen.width - this.world.player.width) / 2 / this.world.player.speed * this.world.player.speed;
		this.world.maxX = this.world.width - this.world.minX - this.world.player.width;
		this.world.minY = (Screen.height - this.world.player.height) / 2 / this.world.player.speed * this.world.player.speed;
		this.world.maxY = this.world.height - this.world.minY - this.world.player.height;
		// Three cases. Inside [minX, maxX] the player is pinned at minX on screen and the world
		// scrolls, so worldX 300 gives posX 76 and targetX −224. Left of minX the player moves on
		// screen and targetX is left as it was. Past maxX the scroll stops at −(maxX − minX) and
		// the player moves right; worldX 600 gives posX 132.
		if (this.world.player.worldX >= this.world.minX && this.world.player.worldX <= this.world.maxX) {
			this.world.player.posX = this.world.minX;
			this.world.targetX = -(this.world.player.worldX - this.world.minX);
		} else if (this.world.player.worldX <= this.world.minX) {
			this.world.player.posX = this.world.player.worldX;
		} else if (this.world.player.worldX >= this.world.maxX) {
			this.world.player.posX = this.world.player.worldX - this.world.maxX + this.world.minX;
			this.world.targetX = -(this.world.maxX - this.world.minX);
		}

		// The vertical axis follows the same three-way rule as the horizontal one, using minY and
		// maxY.
		if (this.world.player.worldY <= this.world.minY) {
			this.world.player.posY = this.world.player.worldY;
		} else if (this.world.player.worldY >= this.world.minY && this.world.player.worldY <= this.world.maxY) {
			this.world.player.posY = this.world.minY;
			this.world.targetY = -(this.world.player.worldY - this.world.minY);
		} else if (this.world.player.worldY >= this.world.maxY) {
			this.world.player.posY = this.world.player.worldY - this.world.maxY + this.world.minY;
			this.world.targetY = -(this.world.maxY - this.world.minY);
		}

		// Jumps the world offsets straight to the targets instead of easing toward them. If the
		// world was mid-scroll, one update of 30 runs, and cameraState 1 marks the camera as
		// placed.
		this.world.offsetX = this.world.targetX;
		this.world.offsetY = this.world.targetY;
		if (this.world.scrolling) {
			this.world.update(30);
		}

		this.cameraState = 1;
	}

	/**
	 * Ids are the ones given to the menu entries in the constructor. Every case clears menuOpen at
	 * the end.
	 */
	public final void onAction(InputListener event) {
		switch (((ActionEvent) event.getSource()).getId()) {
			case 0:
				this.chatOpen = true;
				this.menuOpen = false;
				this.openChat();
				break;
			case 1:
				ShopService.leaveArea();
				FriendListScreen friendScreen = new FriendListScreen(0);
				App.instance.getCanvas().setScreen(friendScreen);
				break;
			// The dialog is kept in this.dialog, so onKey routes keys to it and onDialog can clear
			// it.
			case 2:
				// The dialog's buttons report back through onDialog as "toForum" and "close".
				this.dialog = Screen.showDialog("Bạn có muốn chuyển tới diễn đàn", this, "Đồng ý", "toForum", "Đóng", "close");
				break;
			case 3:
				// Logging out from the menu is refused while the action bar, typing or the user
				// list is active; the menu still closes.
				if (!this.actionBarShown && !this.typing && !this.userListShown) {
					ShopService.leaveArea();
					ShopService.logout();
					App.instance.getCanvas().setScreen(new LoginScreen());
				}
				break;
			case 4:
				ShopService.leaveArea();
				WardrobeScreen wardrobeScreen = new WardrobeScreen(0);
				App.instance.getCanvas().setScreen(wardrobeScreen);
				break;
			case 5:
				ShopService.leaveArea();
				PasswordChangeScreen passwordScreen = new PasswordChangeScreen();
				App.instance.getCanvas().setScreen(passwordScreen);
		}

		this.menuOpen = false;
	}

	/**
	 * Dispatches on the button callback name. Most branches clear both dialog and dialogShown,
	 * which hands key input back to onKey's normal branches.
	 */
	public final void onDialog(String callbackName, Object[] args) {
		// After dismissing this dialog, the user list reopens.
		if ("ntimeott".equals(callbackName)) {
			this.dialogShown = false;
			this.dialog = null;
			this.showUserList();
		}

		if ("close".equals(callbackName)) {
			this.dialogShown = false;
			this.dialog = null;
		} else if ("vipactivate".equals(callbackName)) {
			if (callbackName.indexOf("ref-") == -1) {
				ItemIds.sendSms(ItemIds.smsSyntax + " " + Config.get("refcode"), ItemIds.smsNumber, this, "Gửi tin nhắn đăng ký thành công");
			} else {
				ItemIds.sendSms(ItemIds.smsSyntax, ItemIds.smsNumber, this, "Gửi tin nhắn đăng ký thành công");
			}
		}

		if ("rott".equals(callbackName)) {
			this.dialog = null;
			this.dialogShown = false;
		}

		// Accepting or rejecting acts on pendingFriend only when it is set. The dialog closes
		// either way.
		if ("friend_confirm".equals(callbackName)) {
			this.dialog = null;
			this.dialogShown = false;
			if (this.pendingFriend != null) {
				ShopService.acceptFriend(this.pendingFriend);
			}
		}

		if ("friend_reject".equals(callbackName)) {
			this.dialog = null;
			this.dialogShown = false;
			if (this.pendingFriend != null) {
				ShopService.rejectFriend(this.pendingFriend);
			}
		}

		// Clears the shared chat box history before closing the dialog.
		if ("dchat".equals(callbackName)) {
			ItemIds.chatBox.clear();
			this.dialog = null;
			this.dialogShown = false;
		}

		// Asks the platform to open the forum and then exits the app. If the platform refuses, the
		// error is printed and the dialog is closed, so the city stays open.
		if ("toForum".equals(callbackName)) {
			try {
				App.instance.getMidlet().platformRequest("http://forum.example");
				App.instance.exit();
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}

			this.dialog = null;
			this.dialogShown = false;
		}

	}

	/**
	 * Only text submitted with code 37 is handled here. A fixed text flips day and night, and the
	 * text is also shown as a chat message. The superclass handler runs in every case.
	 */
	public final void onTextInput(int keyCode, String text) {
		if (keyCode == 37 && text.equals("demouser")) {
			this.toggleDayNight();
		}

		if (keyCode == 37) {
			this.showChatMessage(text);
		}

		super.onTextInput(keyCode, text);
	}

	public final int[] computeHitBox(int collisionType, int triggerId, int worldWidth, int worldHeight) {
		// Centres a 40-pixel box in wider objects; for example, a width of 60 gives a margin of
		// 10. Narrower objects get a margin of 0.
		int margin = worldWidth > 40 ? (worldWidth - 40) / 2 : 0;
		// Door codes with trigger 2 get the box {margin + 5, margin + 5, height − 5, 0}. All other
		// codes get null.
		if ((collisionType == 110 || collisionType == 112 || collisionType == 111 || collisionType == 113) && triggerId == 2) {
			return new int[]{margin + 5, margin + 5, worldHeight - 5, 0};
		} else if (collisionType == 114) {
			return null;
		} else {
			return null;
		}
	}

	public final void handleActionCode(int actionCode) {
		// After the second finish call, interactive is false and every code is ignored.
		if (this.world.interactive) {
			// Each code matches an actionId set on a sprite in the constructor. Most handlers call
			// leaveArea before switching screens, so the server is told the player left the city.
			if (actionCode == 110) {
				this.leftSoftKey = "";
				this.rightSoftKey = "Quay về";
				this.centerSoftKey = "Chọn";
				ShopService.leaveArea();
				App.instance.getCanvas().setScreen(new GiftShopScreen(0));
			}

			// Sends key −2 to the world before leaving.
			if (actionCode == 112) {
				this.world.handleKey(-2);
				ShopService.leaveArea();
				TopUpScreen topUpScreen = new TopUpScreen();
				App.instance.getCanvas().setScreen(topUpScreen);
			}

			if (actionCode == 111) {
				ShopService.leaveArea();
				ShopScreen shopScreen = new ShopScreen();
				App.instance.getCanvas().setScreen(shopScreen);
			}

			// The bar door only shows a notice dialog and does not leave the city.
			if (actionCode == 113) {
				this.dialog = Screen.showDialog("Khu vực đang được nâng cấp", this, "", "", "Đóng", "close");
			}

			// The exit sign switches to login first and logs out after.
			if (actionCode == 114) {
				ShopService.leaveArea();
				App.instance.getCanvas().setScreen(new LoginScreen());
				ShopService.logout();
			}

			// Region selection gets this screen as its parent and does not call leaveArea.
			if (actionCode == 115) {
				RegionSelectScreen regionScreen = new RegionSelectScreen();
				regionScreen.currentRegion = "main";
				regionScreen.setParent(this);
				App.instance.getCanvas().setScreen(regionScreen);
			}

			// Opens the mailbox without calling leaveArea, unlike the own-profile key path in
			// onKey, which leaves first.
			if (actionCode == 116) {
				MailboxScreen mailbox = new MailboxScreen();
				mailbox.source = "city";
				App.instance.getCanvas().setScreen(mailbox);
			}

		}
	}
}
