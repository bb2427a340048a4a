package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Image helpers and the avatars' shared icons (cry and laugh faces, the icons left of a name).
 */
public final class ImageUtil {
	public static Image cryIcon = load("/icon/khoc.png");
	public static Image laughIcon = load("/icon/cuoi.png");
	public static Image[] speechIcons = new Image[]{load("/icon/speech1.png"), load("/icon/speech2.png"), load("/icon/speech3.png")};

	/** The image at the path, or null (after printing why) when it cannot be read. */
	static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The image mirrored left to right. */
	public static Image mirror(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		int[] mirrored = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				mirrored[y * w + x] = pixels[y * w + w - 1 - x];
			}
		}
		return Image.createRGBImage(mirrored, w, h, true);
	}
}
