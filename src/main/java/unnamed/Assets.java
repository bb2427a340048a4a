package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The price icons of the wardrobe: gold for the price, coin for the premium price.
 */
public final class Assets {
	public static final Image priceIcon = ImageUtil.load("/card/gold.png");
	public static final Image premiumIcon = ImageUtil.load("/card/coin.png");
}
