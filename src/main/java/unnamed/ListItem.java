package unnamed;

import javax.microedition.lcdui.Image;

import core.ItemList;
import core.Screen;
import core.ScreenGraphics;

/**
 * A row of the battle's result table: picture, name, rows by grade (P, G, C, F) and the score.
 */
public final class ListItem implements ItemList.Page {
	public final int score;
	private final String name;
	private final Image icon;
	private final int[] grades;

	public ListItem(String name, Image icon, int perfect, int great, int cool, int fail, int score) {
		this.name = name;
		this.icon = icon;
		this.grades = new int[] { perfect, great, cool, fail };
		this.score = score;
	}

	public boolean onKey(int keyCode) {
		return false;
	}

	/** Under the headers BattleScreen draws: Player right-aligned at 80, P G C F and Điểm from the right. */
	public void paint(ScreenGraphics g, int y) {
		if (this.icon != null) {
			g.drawImage(Images.scaleIcon(this.icon, 15, 20), 3, y, 0);
		}
		Fonts.font.drawText(g, this.name, 80, y + 4, 24);
		for (int i = 0; i < 4; i++) {
			Fonts.font.drawText(g, String.valueOf(this.grades[i]), Screen.width - 140 + i * 30, y + 4, 24);
		}
		Fonts.font.drawText(g, String.valueOf(this.score), Screen.width - 10, y + 4, 24);
	}
}
