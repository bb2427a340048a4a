package unnamed;

import core.Terrain;

/**
 * A dressing screen the wardrobe may be left to: leaving closes it and asks for its selected id.
 * No screen of this program is one.
 */
public abstract class DressingState extends Terrain {
	public boolean open;

	public abstract int getSelectedId();
}
