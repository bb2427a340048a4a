package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.MapScreen;
import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

/**
 * What a map holds: its colliders, the own avatar (player) and the other users' avatars, and the
 * view. The view offset (offsetX, offsetY, never positive) follows the player between the camera
 * margins minX..maxX and minY..maxY; the player is drawn at a screen position, the others at
 * world positions moved by the offset.
 */
public final class World {
	/** Part images by item id, as the server sent them. */
	static final Hashtable partImages = new Hashtable();
	public Actor player;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int targetX;
	public int targetY;
	public boolean interactive = true;
	public boolean scrolling;
	/** The band the avatars' feet stay in. */
	public int walkTop;
	public int walkBottom;
	private final MapScreen screen;
	final Vector colliders = new Vector();
	/** Other users' avatars by user id. */
	final Hashtable others = new Hashtable();

	public World(MapScreen screen, int width, int height) {
		this.screen = screen;
		this.width = width;
		this.height = height;
	}

	public void add(Collider c) {
		c.left = c.x + c.marginX;
		c.right = c.x + c.width - c.marginX;
		c.top = c.y + c.marginY;
		c.bottom = c.y + c.height - c.marginY;
		this.colliders.addElement(c);
	}

	public void draw(ScreenGraphics g) {
		for (int i = 0; i < this.colliders.size(); i++) {
			((Collider) this.colliders.elementAt(i)).draw(g, this.offsetX, this.offsetY);
		}
		for (Enumeration e = this.others.elements(); e.hasMoreElements();) {
			SpeechBubble other = (SpeechBubble) e.nextElement();
			other.screenX = this.offsetX;
			other.screenY = this.offsetY;
			other.draw(g);
		}
		if (this.player != null) {
			((SpeechBubble) this.player).draw(g);
		}
	}

	/** The avatars' animation and walking; a scroll set by a move is applied here. */
	public void update(int dt) {
		this.offsetX = this.targetX;
		this.offsetY = this.targetY;
		this.scrolling = false;
		for (Enumeration e = this.others.elements(); e.hasMoreElements();) {
			((SpeechBubble) e.nextElement()).update();
		}
		if (this.player != null) {
			((SpeechBubble) this.player).update();
		}
	}

	/** Arrow keys move the player one step unless a collider or the walk area stops it. */
	public void handleKey(int keyCode) {
		SpeechBubble p = (SpeechBubble) this.player;
		int dir = keyCode == -4 ? 0 : keyCode == -8 ? 1 : keyCode == -1 ? 2 : keyCode == -2 ? 3 : -1;
		if (p == null || dir < 0) {
			return;
		}
		if (dir == 0) {
			p.moveLeft();
		} else if (dir == 1) {
			p.moveRight();
		} else if (dir == 2) {
			p.moveUp();
		} else {
			p.moveDown();
		}
		Terrain.actor = p;
		p.canLeft = p.canRight = p.canUp = p.canDown = true;
		boolean blocked = dir == 3 && p.worldY + p.height + p.speed >= this.walkBottom;
		for (int i = 0; i < this.colliders.size(); i++) {
			if (p.checkCollision((Collider) this.colliders.elementAt(i), dir)) {
				blocked = true;
			}
		}
		if (blocked) {
			return;
		}
		p.worldMaxX = this.width - p.width;
		// The view scrolls by what the move takes it past a margin; the drawn position moves by the rest.
		int oldX = p.worldX;
		int oldY = p.worldY;
		if (dir < 2) {
			int x = Math.max(this.minX, Math.min(this.maxX, p.worldX + (dir == 0 ? -p.speed : p.speed)));
			int target = this.minX - x;
			p.stepX = dir == 0 ? target - this.targetX : this.targetX - target;
			this.targetX = target;
			if (dir == 0) {
				p.slideLeft();
			} else {
				p.slideRight();
			}
		} else {
			int y = Math.max(this.minY, Math.min(this.maxY, p.worldY + (dir == 2 ? -p.speed : p.speed)));
			int target = this.minY - y;
			p.stepY = dir == 2 ? target - this.targetY : this.targetY - target;
			this.targetY = target;
			if (dir == 2) {
				p.slideUp();
			} else {
				p.slideDown();
			}
		}
		this.scrolling = true;
		if (p.worldX != oldX || p.worldY != oldY) {
			ShopService.move(p.mode, p.worldX, p.worldY);
		}
	}

	/** The player stands where it is; the others see it stop there. */
	public void stopMoving() {
		SpeechBubble p = (SpeechBubble) this.player;
		if (p != null && p.mode >= 2) {
			if (p.facing == 2) {
				p.standLeft();
			} else {
				p.standRight();
			}
			ShopService.move(p.mode, p.worldX, p.worldY);
		}
	}

	/** Server commands 10 to 14 (see NetClient) for the map shown; part images are kept for later. */
	static void receive(Screen shown, int command, DataInputStream in) throws IOException {
		World world = shown instanceof MapScreen ? ((MapScreen) shown).world : null;
		if (command == 13) {
			int item = in.readInt();
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			Image image = Image.createImage(png, 0, png.length);
			partImages.put(new Integer(item), image);
			if (world != null) {
				world.partImage(item, image);
			}
		} else if (world != null && command == 10) {
			world.others.clear();
			for (int n = in.readInt(); n > 0; n--) {
				world.readUser(in);
			}
		} else if (world != null && command == 11) {
			world.others.remove(new Integer(in.readInt()));
		} else if (world != null && command == 12) {
			world.readUser(in);
		} else if (world != null && command == 14) {
			world.moved(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		}
	}

	/**
	 * One user (server commands 10 and 12): id, name, x, y, then for front, back, head, body,
	 * tail, leg and foot the item id and its x and y in the 29 by 48 avatar box. The own user
	 * becomes the player and the view is placed on it; others walk in state 31.
	 */
	void readUser(DataInputStream in) throws IOException {
		int id = in.readInt();
		SpeechBubble b = new SpeechBubble();
		b.text = in.readUTF();
		b.posX = b.targetX = b.worldX = in.readInt();
		b.posY = b.targetY = b.worldY = in.readInt();
		b.spriteY = b.posY;
		b.active = true;
		SpriteNode[] parts = new SpriteNode[7];
		for (int i = 0; i < 7; i++) {
			parts[i] = new SpriteNode((Image) null, 0, 0, in.readInt());
			parts[i].x = in.readInt();
			parts[i].y = in.readInt();
		}
		b.frontSprite = parts[0];
		b.backSprite = parts[1];
		b.headSprite = parts[2];
		b.bodySprite = parts[3];
		b.tailSprite = parts[4];
		b.legSprite = parts[5];
		b.footSprite = parts[6];
		for (int i = 0; i < 7; i++) {
			Image image = (Image) partImages.get(new Integer(parts[i].layer));
			if (image != null) {
				give(b, parts[i].layer, image);
			}
		}
		if (id == ItemIds.ownId) {
			this.player = b;
			b.terrain = this.screen;
			b.minHeight = this.walkTop;
			this.screen.clampCamera();
		} else {
			b.state = 31;
			this.others.put(new Integer(id), b);
		}
	}

	/** A part image arrived (server command 13). */
	private void partImage(int item, Image image) {
		if (this.player != null) {
			give((SpeechBubble) this.player, item, image);
		}
		for (Enumeration e = this.others.elements(); e.hasMoreElements();) {
			give((SpeechBubble) e.nextElement(), item, image);
		}
	}

	/** Gives an avatar still being built the image of one of its parts. */
	private static void give(SpeechBubble b, int item, Image image) {
		if (b.layoutReady) {
			return;
		}
		if (b.footSprite.layer == item) {
			b.setFootImage(item, image);
		} else if (b.frontSprite.layer == item || b.backSprite.layer == item || b.headSprite.layer == item
				|| b.bodySprite.layer == item || b.tailSprite.layer == item || b.legSprite.layer == item) {
			b.setSpriteImage(item, image);
		}
	}

	/** Another user walked (server command 14): from where it was last sent to, toward x, y. */
	void moved(int id, int dir, int x, int y) {
		SpeechBubble b = (SpeechBubble) this.others.get(new Integer(id));
		if (b != null) {
			b.posX = b.targetX;
			b.posY = b.targetY;
			b.setTarget(dir, x, y);
		}
	}
}
