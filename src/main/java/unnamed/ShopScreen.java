package unnamed;

/**
 * The shop: shows only its title, "Cửa hàng". The right soft key goes back to the screen it was
 * given, else to the city.
 */
public final class ShopScreen extends PlainScreen {
	public ShopScreen() {
		super("Cửa hàng");
	}
}
