package unnamed;

/**
 * The region choice; currentRegion is the area the player is in.
 */
public final class RegionSelectScreen extends PlainScreen {
	public String currentRegion;

	public RegionSelectScreen() {
		super("Chọn khu vực");
	}
}
