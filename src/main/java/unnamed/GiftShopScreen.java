package unnamed;

/**
 * The gift shop: shows only its title, "Cửa hàng quà tặng" (tab is not used). The right soft key
 * goes back to the screen it was given, else to the city.
 */
public final class GiftShopScreen extends PlainScreen {
	public GiftShopScreen(int tab) {
		super("Cửa hàng quà tặng");
	}
}
