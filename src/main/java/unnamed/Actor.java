package unnamed;

import core.MapScreen;

/**
 * Something that walks on a map: its world position, its drawn position, its size and where it
 * may move. SpeechBubble is the avatar built on it.
 */
public abstract class Actor {
	public int speed;
	public int mode;
	public int facing;
	/** Drawn position (for the player, on the screen; for others, in the world). */
	public int posX;
	public int posY;
	public int spriteY;
	public int worldX;
	public int worldY;
	/** How far the view scrolls with one move, taken off the drawn position's move. */
	public int stepX;
	public int stepY;
	public int worldMaxX;
	/** The placeholder's size until the parts are laid out. */
	public int width = 30;
	public int height = 48;
	/** Added to the drawn position when drawing. */
	public int screenX;
	public int screenY;
	public int targetX;
	public int targetY;
	public boolean canLeft;
	public boolean canRight;
	public boolean canUp;
	public boolean canDown;
	public boolean layoutReady;
	public boolean visible;
	public boolean active;
	/** The map screen that answers the collision callbacks. */
	public MapScreen terrain;
}
