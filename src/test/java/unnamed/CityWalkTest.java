package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import core.App;

public class CityWalkTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** Logs in and waits until the city has joined the area and the own avatar is built. */
	static CityScreen enter(String account) throws Exception {
		CityScreen city = Harness.city(account, "mk");
		Harness.waitFor(() -> city.world.player != null && city.world.player.layoutReady);
		return city;
	}

	/** Puts the player just under the collider with this action id, in view. */
	static SpeechBubble placeUnder(CityScreen city, int actionId) throws Exception {
		SpeechBubble me = (SpeechBubble) city.world.player;
		Harness.onLoop(() -> {
			App.instance.getCanvas().setScreen(city);
			for (int i = 0; i < city.world.colliders.size(); i++) {
				Collider c = (Collider) city.world.colliders.elementAt(i);
				if (c.actionId == actionId) {
					me.worldX = (c.left + c.right - me.width) / 2;
					me.worldY = c.bottom - me.height + 6;
					city.clampCamera();
				}
			}
			return null;
		});
		return me;
	}

	/** Arrow keys walk the avatar; between the margins the view scrolls and the avatar stays put. */
	@Test
	public void arrowsWalkAndTheViewFollows() throws Exception {
		CityScreen city = enter("walker");
		SpeechBubble me = (SpeechBubble) city.world.player;
		int x = me.worldX;
		int posX = me.posX;
		int offsetX = city.world.offsetX;
		for (int i = 0; i < 10; i++) {
			Harness.key(-8);
		}
		assertEquals(x + 30, me.worldX);
		assertEquals(posX, me.posX);
		Harness.waitFor(() -> city.world.offsetX == offsetX - 30);
		int y = me.worldY;
		for (int i = 0; i < 10; i++) {
			Harness.key(-1);
		}
		assertEquals(y - 30, me.worldY);
	}

	/** Walking into each door or sign opens its screen (the bar door a dialog, the exit the login). */
	@Test
	public void doorsAndSignsOpenTheirScreens() throws Exception {
		CityScreen city = enter("doors");
		int[] codes = {110, 112, 111, 115, 116, 114};
		Class<?>[] screens = {GiftShopScreen.class, TopUpScreen.class, ShopScreen.class, RegionSelectScreen.class, MailboxScreen.class,
				LoginScreen.class};
		for (int i = 0; i < codes.length; i++) {
			placeUnder(city, codes[i]);
			Harness.key(-1);
			assertEquals(screens[i], Harness.screen().getClass());
		}
		placeUnder(city, 113);
		Harness.key(-1);
		assertTrue(Harness.screen() == city && city.dialog != null);
		Harness.key(-64);
		assertFalse(city.dialogShown);
	}

	/** Another user in the area shows, walks where the server says and goes when it leaves. */
	@Test
	public void otherUsersShowWalkAndLeave() throws Exception {
		CityScreen city = enter("host");
		try (Harness.Peer peer = new Harness.Peer("guest")) {
			Integer id = peer.id;
			peer.send(10, "main");
			Harness.waitFor(() -> city.world.others.get(id) != null && ((SpeechBubble) city.world.others.get(id)).layoutReady);
			SpeechBubble guest = (SpeechBubble) city.world.others.get(id);
			assertEquals(31, guest.state);
			int x = guest.posX;
			peer.send(14, 3, x + 30, guest.posY);
			Harness.waitFor(() -> guest.posX == x + 30 && guest.mode == 1);
			peer.send(11);
			Harness.waitFor(() -> city.world.others.get(id) == null);
		}
	}

	/** A building blocks sideways without opening anything; the walk area stops the way up. */
	@Test
	public void buildingsAndTheWalkAreaBlock() throws Exception {
		CityScreen city = enter("blocked");
		SpeechBubble me = (SpeechBubble) city.world.player;
		Harness.onLoop(() -> {
			me.worldX = 162;
			me.worldY = city.world.walkTop - me.height + 6;
			city.clampCamera();
			return null;
		});
		Harness.key(-4);
		Harness.key(-1);
		assertEquals(162, me.worldX);
		assertEquals(city.world.walkTop - me.height + 6, me.worldY);
		assertTrue(Harness.screen() == city);
	}

	/** clampCamera: the view stops at the map's right end and the avatar walks on past the margin. */
	@Test
	public void cameraIsClampedToTheMap() throws Exception {
		CityScreen city = enter("camera");
		SpeechBubble me = (SpeechBubble) city.world.player;
		Harness.onLoop(() -> {
			me.worldX = 640 - me.width;
			city.clampCamera();
			assertEquals(city.world.minX - city.world.maxX, city.world.offsetX);
			assertEquals(me.worldX - city.world.maxX + city.world.minX, me.posX);
			return null;
		});
	}

	/** An avatar's box takes in every part, the back one too. */
	@Test
	public void layoutTakesInTheBackPart() throws Exception {
		SpeechBubble b = new SpeechBubble();
		SpriteNode part = new SpriteNode(Image.createImage(29, 48), 0, 0, 0);
		b.frontSprite = b.headSprite = b.bodySprite = b.tailSprite = b.legSprite = b.footSprite = part;
		b.backSprite = new SpriteNode(Image.createImage(69, 48), -20, 0, 0);
		Arrays.fill(b.loaded, true);
		b.layout();
		assertEquals(70, b.width);
	}

	/** Speech wraps after the last space within 11 characters; the cry emote shows no bubble. */
	@Test
	public void speechWrapsAtSpaces() throws Exception {
		SpeechBubble bubble = new SpeechBubble();
		bubble.setSpeech("xin chao cac ban than men");
		String[] shown = (String[]) Harness.field(bubble, "lines");
		assertEquals("xin chao |cac ban |than men|", shown[0] + "|" + shown[1] + "|" + shown[2] + "|" + shown[3]);
		SpeechBubble crying = new SpeechBubble();
		crying.setSpeech("\u0007khoc");
		assertFalse((Boolean) Harness.field(crying, "showBubble"));
		assertTrue((Boolean) Harness.field(crying, "crying"));
	}
}
