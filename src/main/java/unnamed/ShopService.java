package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import core.App;
import core.MapScreen;

/**
 * The city's requests to the server (command ids and payloads: see NetClient).
 */
public final class ShopService {
	public static void joinArea(String area) {
		ItemIds.currentRoom = area;
		send(10, -1, area, null);
	}

	/** Rejoins the area left last. */
	public static void joinRoom(String room) {
		joinArea(room);
	}

	public static void leaveArea() {
		ItemIds.lastRoom = ItemIds.currentRoom;
		send(11, -1, null, null);
	}

	/** The player's step or stop (command 14): its mode and where it is now. */
	public static void move(int mode, int x, int y) {
		ScoreStore.sendInts(14, new int[] { mode, x, y });
	}

	public static void sendChat(String room, String text) {
		send(20, -1, room, text);
	}

	public static void sendPrivateChat(UserInfo user, String text) {
		send(22, user.getId(), text, null);
	}

	/** Shows at once what the phone knows of the user in the open profile: the own area. */
	public static void loadProfile(UserInfo user) {
		((MapScreen) App.instance.getCanvas().getScreen()).profileView.area = ItemIds.currentRoom;
	}

	public static void requestProfile(int userId) {
		send(24, userId, null, null);
	}

	public static void addFriend(UserInfo user) {
		send(26, user.getId(), null, null);
	}

	public static void acceptFriend(UserInfo user) {
		send(28, user.getId(), null, null);
	}

	public static void rejectFriend(UserInfo user) {
		send(29, user.getId(), null, null);
	}

	public static void logout() {
		send(30, -1, null, null);
	}

	/** One request: the id (if not -1), then the texts that are not null. */
	private static void send(int command, int id, String text1, String text2) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (id != -1) {
				out.writeInt(id);
			}
			if (text1 != null) {
				out.writeUTF(text1);
			}
			if (text2 != null) {
				out.writeUTF(text2);
			}
			NetClient.getInstance(false).send(command, bytes.toByteArray(), ItemIds.currentUser, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
