package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The result view's shared images and the icon scaling.
 */
public final class Images {
	/** One pixel wide; tiled across the result's header band. */
	public static final Image stripe = ImageUtil.load("/4k/stripe.png");
	/** The coins' unit, after the coins of the reward line. */
	public static final Image expIcon = ImageUtil.load("/4k/coin.png");

	/** The image scaled to w x h (nearest pixel). */
	public static Image scaleIcon(Image image, int w, int h) {
		int iw = image.getWidth();
		int ih = image.getHeight();
		int[] from = new int[iw * ih];
		image.getRGB(from, 0, iw, 0, 0, iw, ih);
		int[] to = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				to[y * w + x] = from[y * ih / h * iw + x * iw / w];
			}
		}
		return Image.createRGBImage(to, w, h, true);
	}

	/** Half size, for the participant on the bar's spot. */
	public static Image scaleIcon(Image image) {
		return scaleIcon(image, image.getWidth() / 2, image.getHeight() / 2);
	}

	/** A reward item's icon by its id, 20 x 20. */
	public static Image scaleIcon(int iconId) {
		return scaleIcon(ImageUtil.load("/4k/item" + iconId + ".png"), 20, 20);
	}
}
