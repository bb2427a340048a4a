package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import core.Screen;

public class CitySocialTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** A second user in the area "main", speaking the protocol over a plain socket. */
	static final class Peer {
		final Socket socket;
		final DataOutputStream out;
		final DataInputStream in;
		final int id;

		Peer(String account) throws Exception {
			String[] server = System.getProperty("server").split(":");
			this.socket = new Socket(server[0], Integer.parseInt(server[1]));
			this.socket.setSoTimeout(10000);
			this.out = new DataOutputStream(this.socket.getOutputStream());
			this.in = new DataInputStream(this.socket.getInputStream());
			this.send(1, account, "mk");
			DataInputStream login = this.await(1);
			login.readBoolean();
			login.readUTF();
			this.id = login.readInt();
			this.send(10, "main");
		}

		/** Sends a message of ints and strings. */
		void send(int command, Object... parts) throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(bytes);
			for (Object p : parts) {
				if (p instanceof Integer) {
					data.writeInt((Integer) p);
				} else {
					data.writeUTF((String) p);
				}
			}
			this.out.writeInt(command);
			this.out.writeInt(bytes.size());
			this.out.write(bytes.toByteArray());
		}

		/** The payload of the next message with that command; others are skipped. */
		DataInputStream await(int command) throws Exception {
			while (true) {
				int c = this.in.readInt();
				byte[] payload = new byte[this.in.readInt()];
				this.in.readFully(payload);
				if (c == command) {
					return new DataInputStream(new ByteArrayInputStream(payload));
				}
			}
		}
	}

	/** Logs in a fresh account and waits for the city to load with the peer in it. */
	private static CityScreen city(String account, Peer peer) throws Exception {
		Harness.login(account, "mk");
		Harness.waitFor(() -> Harness.screen() instanceof CityScreen && ((CityScreen) Harness.screen()).ready);
		CityScreen city = (CityScreen) Harness.screen();
		if (peer != null) {
			Harness.waitFor(() -> Harness.onLoop(() -> city.world.others.get(peer.id) != null));
		}
		return city;
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** J5: the menu's Tán gẫu opens the chat box, Diễn đàn the forum dialog, Bạn bè the friend list. */
	@Test
	public void menuOpensChatForumAndFriends() throws Exception {
		CityScreen city = city("menu5", null);
		Harness.key(-32);
		Harness.key(-16);
		assertTrue(city.chatOpen);
		Harness.key(-32);
		assertFalse(city.chatOpen);
		Harness.key(-32);
		for (int i = 0; i < 4; i++) {
			Harness.key(-2);
		}
		Harness.key(-16);
		assertTrue(city.dialogShown);
		Harness.key(-64);
		assertNull(city.dialog);
		Harness.key(-32);
		Harness.key(-2);
		Harness.key(-16);
		assertTrue(Harness.screen() instanceof FriendListScreen);
	}

	/** J6: a typed line goes to the others in the area; theirs shows over their avatar and in the chat. */
	@Test
	public void chatReachesTheAreaBothWays() throws Exception {
		Peer peer = new Peer("peer6");
		CityScreen city = city("chat6", peer);
		Harness.type("xin chao");
		assertEquals("Gửi", city.centerSoftKey);
		Harness.key(-16);
		DataInputStream line = peer.await(21);
		assertEquals(ItemIds.ownId, line.readInt());
		assertEquals("xin chao", line.readUTF());
		assertFalse(city.typing);
		assertTrue((Boolean) field(city.world.player, "showBubble"));
		boolean night = (Boolean) field(city, "nightMode");
		peer.send(20, "main", "demouser");
		Harness.waitFor(() -> (Boolean) Harness.onLoop(() -> field(city, "nightMode")) != night);
		assertTrue((Boolean) field(city.world.others.get(peer.id), "showBubble"));
		peer.socket.close();
	}

	/** J8: fire lists the area's users and 13-15; a user's action bar opens a private chat and adds a friend. */
	@Test
	public void userListActionBarPrivateChatAndFriend() throws Exception {
		Peer peer = new Peer("peer8");
		CityScreen city = city("list8", peer);
		Harness.key(-16);
		assertEquals(4, city.userList.getItems().size());
		assertEquals(15, ((UserEntry) city.userList.getItems().elementAt(3)).id);
		Harness.key(-16);
		assertTrue(city.actionBarShown);
		Harness.key(-16);
		assertTrue(city.chatOpen);
		Harness.type("chao");
		Harness.key(-16);
		DataInputStream line = peer.await(23);
		assertEquals(ItemIds.ownId, line.readInt());
		line.readUTF();
		assertEquals("chao", line.readUTF());
		Harness.key(-32);
		Harness.key(-16);
		Harness.key(-16);
		Harness.key(-8);
		Harness.key(-8);
		Harness.key(-16);
		assertEquals(ItemIds.ownId, peer.await(27).readInt());
		Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
		peer.socket.close();
	}

	/** J9: the right soft key shows the own profile from the server; the left opens the mailbox. */
	@Test
	public void ownProfileFromServerThenMailbox() throws Exception {
		CityScreen city = city("profile9", null);
		Harness.key(-64);
		Harness.waitFor(() -> Harness.onLoop(() -> city.profileView.friends == 0));
		assertEquals("main", city.profileView.area);
		assertEquals("Hộp thư", city.leftSoftKey);
		Harness.key(-32);
		assertTrue(Harness.screen() instanceof MailboxScreen);
	}

	/** J10: a friend request shows a dialog whose answer reaches the requester; server dialogs reach the city. */
	@Test
	public void friendRequestAndServerDialogs() throws Exception {
		Peer peer = new Peer("peer10");
		CityScreen city = city("friend10", peer);
		peer.send(26, ItemIds.ownId);
		Harness.waitFor(() -> Harness.onLoop(() -> city.pendingFriend != null && city.dialog != null));
		Harness.key(-32);
		peer.await(2);
		String answer = peer.await(2).readUTF();
		assertTrue(answer, answer.endsWith("đã đồng ý kết bạn"));
		ItemIds.chatBox.add("cu");
		Harness.serverCommand("dialog dchat Xóa tin nhắn?");
		Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
		Harness.key(-32);
		assertEquals(0, ((java.util.Vector) field(ItemIds.chatBox, "areaLines")).size());
		Harness.serverCommand("dialog ntimeott Xem danh sách?");
		Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
		Harness.key(-32);
		assertTrue(city.userListShown);
		assertNull(city.dialog);
		Harness.serverCommand("dialog vipactivate Đăng ký VIP?");
		Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
		Harness.key(-32);
		assertEquals("Gửi tin nhắn đăng ký thành công", ((java.util.Vector) field(city.dialog, "lines")).elementAt(0));
		peer.socket.close();
	}
}
