package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The price icons of the wardrobe: gold for the price, coin for the premium price.
 */
public final class Assets {
	public static final Image priceIcon = load("/card/gold.png");
	public static final Image premiumIcon = load("/card/coin.png");

	private static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			return null;
		}
	}
}
