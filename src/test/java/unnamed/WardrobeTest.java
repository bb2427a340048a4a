package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The wardrobe, opened from the city menu, with the stand-in. */
public class WardrobeTest {
	private static int accounts;
	private WardrobeScreen wardrobe;
	private int at;

	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** Logs in a new account and opens "Tủ đồ" from the city menu. */
	private void open() throws Exception {
		Harness.city("tudo" + accounts++, "mk");
		Harness.menu(2);
		Harness.waitFor(() -> Harness.screen() instanceof WardrobeScreen);
		this.wardrobe = (WardrobeScreen) Harness.screen();
		this.at = 0;
	}

	/** Chooses the category at that menu index and waits for its items, images and outfit. */
	private WardrobePanel category(int index) throws Exception {
		for (; this.at != index; this.at = (this.at + 1) % 6) {
			Harness.key(-2);
		}
		Harness.key(-32);
		Harness.waitFor(() -> Harness.onLoop(() -> !this.wardrobe.loading && this.panel().pantsSlot != null
				&& this.page().items[this.page().items.length - 1].image != null));
		return this.panel();
	}

	private WardrobePanel panel() throws Exception {
		return (WardrobePanel) Harness.field(this.wardrobe, "tryOnPanel");
	}

	private MenuList page() throws Exception {
		return (MenuList) this.panel().itemPanelView.getCurrentPage();
	}

	private void dialogWith(String action) throws Exception {
		Harness.waitFor(() -> this.wardrobe.dialog != null);
		Harness.key(action.equals("left") ? -32 : -64);
	}

	/** A category's items come in pages of five with prices and images; the outfit shows. */
	@Test
	public void browse() throws Exception {
		this.open();
		WardrobePanel panel = this.category(2);
		assertEquals(3, panel.itemPanelView.pages.count());
		assertEquals(5, this.page().items.length);
		assertEquals("Áo 1", this.page().getCurrent().name);
		assertEquals("20", this.page().getCurrent().priceText);
		assertSame(Assets.premiumIcon, this.page().items[2].priceIcon);
		assertEquals(501, panel.shirtSlot.layer);
		assertNotNull(panel.wingSlot.image);
	}

	/** Left/right move in a page, up/down change page keeping the column; try-on previews. */
	@Test
	public void navigateAndTryOn() throws Exception {
		this.open();
		WardrobePanel panel = this.category(1);
		Harness.key(-8);
		Harness.key(-8);
		Harness.key(-2);
		assertEquals(308, this.page().getCurrent().id);
		Harness.key(-2);
		assertEquals(312, this.page().getCurrent().id);
		Harness.key(-16);
		assertTrue(panel.tryOnActive);
		Harness.key(-4);
		assertEquals(311, panel.hairSlot.layer);
		assertSame(this.page().getCurrent().image, panel.hairSlot.image);
	}

	/** In try-on, fire on the worn wing takes it off and on another wears it; the server keeps the outfit. */
	@Test
	public void useAndRemove() throws Exception {
		this.open();
		WardrobePanel panel = this.category(4);
		assertTrue(panel.isChanged);
		Harness.key(-16);
		this.dialogWith("right");
		Harness.key(-64);
		panel = this.category(0);
		assertNull(panel.wingSlot);
		assertFalse(panel.isChanged);
		Harness.key(-64);
		panel = this.category(4);
		assertEquals(-1, panel.equippedId);
		Harness.key(-16);
		Harness.key(-8);
		Harness.key(-16);
		this.dialogWith("right");
		Harness.key(-64);
		panel = this.category(0);
		assertEquals(4502, panel.wingSlot.layer);
	}

	/** The left soft key asks the price of the worn shirt, "Có" sells it and the list comes back
	 * without it; back in the city the seller's avatar is whole. */
	@Test
	public void sell() throws Exception {
		this.open();
		WardrobePanel panel = this.category(2);
		Harness.key(-32);
		this.dialogWith("left");
		Harness.waitFor(() -> panel.items.size() == 11 && this.wardrobe.dialog == null);
		assertEquals(502, ((ItemEntry) panel.items.elementAt(0)).id);
		Harness.key(-64);
		Harness.key(-64);
		Harness.waitFor(() -> Harness.onLoop(() -> Harness.screen() instanceof CityScreen
				&& ((CityScreen) Harness.screen()).world.player != null
				&& ((CityScreen) Harness.screen()).world.player.layoutReady));
	}

	/** Back closes the panel, then goes to the city; "naptien", with the panel open or not, opens the top-up, back here. */
	@Test
	public void backAndServerDialogs() throws Exception {
		this.open();
		this.category(0);
		Harness.serverCommand("dialog active Kích hoạt?");
		this.dialogWith("left");
		Harness.waitFor(() -> !this.wardrobe.loading && this.wardrobe.dialog != null);
		Harness.key(-64);
		Harness.serverCommand("dialog naptien Nạp tiền?");
		this.dialogWith("left");
		assertTrue(Harness.screen() instanceof TopUpScreen);
		Harness.key(-64);
		assertSame(this.wardrobe, Harness.screen());
		Harness.key(-64);
		assertNull(this.panel());
		Harness.serverCommand("dialog naptien Nạp tiền?");
		this.dialogWith("left");
		assertTrue(Harness.screen() instanceof TopUpScreen);
		Harness.key(-64);
		Harness.key(-64);
		assertTrue(Harness.screen() instanceof CityScreen);
	}
}
