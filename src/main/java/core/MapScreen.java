package core;

import javax.microedition.lcdui.Graphics;

import unnamed.Fonts;
import unnamed.InputField;
import unnamed.ItemIds;
import unnamed.ProfileView;
import unnamed.UserInfo;
import unnamed.UserList;
import unnamed.World;

/**
 * A screen showing a walkable map (its world) with the soft key labels, the chat input, the user
 * list, the action bar and the profile of the map screens. While loading (ready false) it shows a
 * loading box; when loading ends the map's finish runs once.
 */
public abstract class MapScreen extends Terrain {
	public World world;
	public String leftSoftKey = "";
	public String rightSoftKey = "";
	public String centerSoftKey = "";
	public boolean ready;
	public boolean typing;
	public boolean chatOpen;
	public boolean userListShown;
	public UserList userList;
	public boolean actionBarShown;
	public int actionIndex;
	public ProfileView profileView;
	public InputField chatInput = new InputField(4, Screen.height - 40, Screen.width - 8, Fonts.regular);
	public UserInfo selectedUser;
	public UserInfo pendingFriend;
	/** 1 once the view has been placed on the player. */
	public int cameraState;
	private final int loadingFrames;
	private int loadingCount;

	/** A map of width by height pixels, loading for the given number of updates. */
	public MapScreen(int width, int height, int loadingFrames) {
		this.world = new World(this, width, height);
		this.loadingFrames = loadingFrames;
	}

	/** Avatars' feet stay between top and bottom. */
	public void setWalkArea(int top, int bottom) {
		this.world.walkTop = top;
		this.world.walkBottom = bottom;
	}

	public void updateLoading() {
		if (++this.loadingCount >= this.loadingFrames) {
			this.ready = true;
			this.drawRegionName();
			this.finish();
		}
	}

	public void drawLoading(ScreenGraphics g) {
		g.setColor(0);
		g.fillRoundRect(Screen.width / 2 - 50, Screen.height / 2 - 12, 100, 24, 6, 6);
		g.setColor(0xFFFFFF);
		g.drawString("Đang tải...", Screen.width / 2, Screen.height / 2 - 7, Graphics.TOP | Graphics.HCENTER, Screen.FONT);
	}

	/** The region name is known: a map may show it. */
	public void drawRegionName() {
	}

	/** Runs when loading ends. */
	public abstract void finish();

	/** Places the view on the player. */
	public abstract void clampCamera();

	/** The avatar's hit box insets {left, right, top, bottom} against a collider, or null. */
	public abstract int[] computeHitBox(int actionId, int direction, int width, int height);

	/** An avatar ran into a collider with this action id. */
	public abstract void handleActionCode(int actionId);

	public void drawChatInput(ScreenGraphics g) {
		g.setColor(0);
		g.fillRect(2, Screen.height - 42, Screen.width - 4, 22);
		g.setColor(0xFFFF00);
		g.drawRect(2, Screen.height - 42, Screen.width - 4, 22);
		this.chatInput.showCursor = true;
		this.chatInput.paint(g);
	}

	public void drawProfileView(ScreenGraphics g) {
		if (this.profileView != null) {
			this.profileView.draw(g);
		}
	}

	/** While a profile is open the soft keys are its own: mailbox or add friend, and close. */
	public void updateProfileView() {
		if (this.profileView != null) {
			this.leftSoftKey = this.profileView.user.getId() == ItemIds.ownId ? "Hộp thư" : "Kết bạn";
			this.centerSoftKey = "";
			this.rightSoftKey = "Đóng";
		}
	}

	public void updateDialog() {
	}

	/** The users in the area and the guide, ranking and event entries. */
	public void showUserList() {
		this.userList = new UserList(this.world);
		this.userListShown = true;
		this.leftSoftKey = "";
		this.centerSoftKey = "Chọn";
		this.rightSoftKey = "Đóng";
	}

	/** The chat box with the area's chat. */
	public void openChat() {
		ItemIds.chatBox.open(null, "Tán gẫu", "", false);
	}

	/** A line said in the area goes to the area's chat. */
	public void showChatMessage(String text) {
		ItemIds.chatBox.add(text);
	}

	public void onTextInput(int code, String text) {
	}
}
