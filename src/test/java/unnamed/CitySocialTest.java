package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class CitySocialTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** A second user, logged in and in the area "main". */
	private static Harness.Peer peer(String account) throws Exception {
		Harness.Peer peer = new Harness.Peer(account);
		peer.send(10, "main");
		return peer;
	}

	/** Logs in a fresh account and waits for the city to load with the peer in it. */
	private static CityScreen city(String account, Harness.Peer peer) throws Exception {
		CityScreen city = Harness.city(account, "mk");
		Harness.waitFor(() -> city.ready);
		if (peer != null) {
			Harness.waitFor(() -> Harness.onLoop(() -> city.world.others.get(peer.id) != null));
		}
		return city;
	}

	/** The menu's Tán gẫu opens the chat box, Diễn đàn the forum dialog, Bạn bè the friend list. */
	@Test
	public void menuOpensChatForumAndFriends() throws Exception {
		CityScreen city = city("menu5", null);
		Harness.menu(0);
		assertTrue(city.chatOpen);
		Harness.key(-32);
		assertFalse(city.chatOpen);
		Harness.menu(4);
		assertTrue(city.dialogShown);
		Harness.key(-64);
		assertNull(city.dialog);
		Harness.menu(1);
		assertTrue(Harness.screen() instanceof FriendListScreen);
	}

	/** A typed line goes to the others in the area; theirs shows over their avatar, and their "demouser" turns day and night; a longer line than ten fit is cut to ten. */
	@Test
	public void chatReachesTheAreaBothWays() throws Exception {
		try (Harness.Peer peer = peer("peer6")) {
			CityScreen city = city("chat6", peer);
			Harness.type("xin chao");
			assertEquals("Gửi", city.centerSoftKey);
			Harness.key(-16);
			DataInputStream line = peer.await(21);
			assertEquals(ItemIds.ownId, line.readInt());
			assertEquals("xin chao", line.readUTF());
			assertFalse(city.typing);
			assertTrue((Boolean) Harness.field(city.world.player, "showBubble"));
			boolean night = (Boolean) Harness.field(city, "nightMode");
			peer.send(20, "main", "demouser");
			Harness.waitFor(() -> (Boolean) Harness.onLoop(() -> Harness.field(city, "nightMode")) != night);
			assertEquals("demouser", ((String[]) Harness.field(city.world.others.get(peer.id), "lines"))[0]);
			peer.send(20, "main", new String(new char[121]).replace('\0', 'b'));
			Harness.waitFor(() -> Harness.onLoop(() -> Harness.field(city.world.others.get(peer.id), "lineCount").equals(10)));
		}
	}

	/** Fire lists the area's users and 13-15; a user's action bar opens a private chat and adds a friend. */
	@Test
	public void userListActionBarPrivateChatAndFriend() throws Exception {
		try (Harness.Peer peer = peer("peer8")) {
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
		}
	}

	/** The right soft key shows the own profile from the server; the left answers a dialog over it, else opens the mailbox. */
	@Test
	public void ownProfileFromServerThenMailbox() throws Exception {
		CityScreen city = city("profile9", null);
		Harness.key(-64);
		Harness.waitFor(() -> Harness.onLoop(() -> city.profileView.friends == 0));
		assertEquals("main", city.profileView.area);
		assertEquals("Hộp thư", city.leftSoftKey);
		Harness.serverCommand("dialog dchat Xóa tin nhắn?");
		Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
		Harness.key(-32);
		assertSame(city, Harness.screen());
		Harness.key(-32);
		assertTrue(Harness.screen() instanceof MailboxScreen);
	}

	/** A friend request shows a dialog whose answer reaches the requester; server dialogs reach the city. */
	@Test
	public void friendRequestAndServerDialogs() throws Exception {
		try (Harness.Peer peer = peer("peer10")) {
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
			assertEquals(0, ((java.util.Vector) Harness.field(ItemIds.chatBox, "areaLines")).size());
			Harness.serverCommand("dialog ntimeott Xem danh sách?");
			Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
			Harness.key(-32);
			assertTrue(city.userListShown);
			assertNull(city.dialog);
			Harness.serverCommand("dialog vipactivate Đăng ký VIP?");
			Harness.waitFor(() -> Harness.onLoop(() -> city.dialog != null));
			Harness.key(-32);
			assertEquals("Gửi tin nhắn đăng ký thành công", ((java.util.Vector) Harness.field(city.dialog, "lines")).elementAt(0));
		}
	}
}
