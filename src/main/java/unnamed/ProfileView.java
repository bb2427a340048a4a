package unnamed;

import core.Screen;
import core.ScreenGraphics;

/**
 * A user's profile shown over the city: name and id at once, the area and the friend count once
 * the server's answer is in.
 */
public final class ProfileView {
	public final UserInfo user;
	String area;
	int friends = -1;

	public ProfileView(UserInfo user) {
		this.user = user;
	}

	public void draw(ScreenGraphics g) {
		int x = (Screen.width - 160) / 2;
		int y = (Screen.height - 110) / 2;
		g.setColor(0);
		g.fillRoundRect(x, y, 160, 110, 8, 8);
		g.setColor(0xFFFF00);
		g.drawRoundRect(x, y, 160, 110, 8, 8);
		Fonts.bold.drawText(g, "Thông tin", x + 8, y + 6);
		Fonts.regular.drawText(g, "Tên: " + this.user.name, x + 8, y + 28);
		Fonts.regular.drawText(g, "Mã số: " + this.user.getId(), x + 8, y + 46);
		if (this.area != null) {
			Fonts.regular.drawText(g, "Khu vực: " + this.area, x + 8, y + 64);
		}
		Fonts.regular.drawText(g, this.friends < 0 ? "Đang tải..." : "Bạn bè: " + this.friends, x + 8, y + 82);
	}
}
