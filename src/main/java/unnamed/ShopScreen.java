package unnamed;

/**
 * The shop (its content is not in the first commit).
 */
public final class ShopScreen extends PlainScreen {
	public ShopScreen() {
		super("Cửa hàng");
	}
}
