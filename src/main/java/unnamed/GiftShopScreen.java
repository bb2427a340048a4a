package unnamed;

/**
 * The gift shop (its content is not in the first commit).
 */
public final class GiftShopScreen extends PlainScreen {
	public GiftShopScreen(int tab) {
		super("Cửa hàng quà tặng");
	}
}
