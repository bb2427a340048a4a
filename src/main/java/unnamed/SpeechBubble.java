package unnamed;

import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class SpeechBubble extends Actor
{
	public SpriteNode frontSprite;
	public SpriteNode backSprite;
	private Image currentImage;
	private Image cryImage;
	private Image laughImage;
	public PauseGate target;
	public SpriteNode headSprite;
	public SpriteNode bodySprite;
	public SpriteNode tailSprite;
	public SpriteNode legSprite;
	public SpriteNode footSprite;
	private SpriteNode activeSprite;
	public int frameIndex;
	public int[] slotIds;
	public int state;
	public boolean[] loaded;
	private int hitLeft;
	private int hitRight;
	private int hitTop;
	private int hitBottom;
	private String[] lines;
	private boolean showBubble;
	public String text = "";
	private int bubbleTimer;
	private Font font;
	private boolean crying;
	private boolean laughing;
	private int emoteTimer = 0;
	private BitmapFont textFont = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
	private BitmapFont npcFont = new BitmapFont("/npc_font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
	public boolean useNpcFont = false;
	private int textWidth = 0;
	public int iconIndex = 1;
	private int maxLineWidth = 0;
	private int swapTimer = 0;
	private int idleTimer;
	private int offsetX;
	/** Collision hitbox offsets [left, right, top, bottom] */
	private int[] offsets;
	public int minHeight = 10;
	private boolean turning = false;
	private int lineCount = 0;

	public SpeechBubble()
	{
		this.offsets = new int[4];
		this.speed = 3;
		this.state = 30;
		this.mode = 0;
		this.spriteY = this.posY;
		this.facing = 2;
		this.canLeft = true;
		this.canRight = true;
		this.canDown = true;
		this.canUp = true;
		int i = 0;
		this.loaded = new boolean[7];
		while (i < 7)
		{
			this.loaded[i] = false;
			++i;
		}
		this.slotIds = new int[7];
		int j = 0;
		while (j < 7)
		{
			this.slotIds[j] = -1;
			++j;
		}
		this.lines = new String[10];
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	public final void attach(final PauseGate target)
	{
	}

	public final void layout()
	{
		boolean allLoaded = true;
		for (int i = 0; i < 7; i++)
		{
			allLoaded = allLoaded && loaded[i];
		}

		if (allLoaded)
		{
			this.layoutReady = true;
			final SpeechBubble bubble = this;
			int n = 0;
			int n2 = 0;
			int n3 = 0;
			int n4 = 0;
			if (bubble.frontSprite != null)
			{
				if (bubble.frontSprite.x < n)
				{
					n = bubble.frontSprite.x;
					bubble.frontSprite.image.getWidth();
				}
				if (bubble.frontSprite.y < n2)
				{
					n2 = bubble.frontSprite.y;
				}
				n3 = ((bubble.frontSprite.image.getWidth() + bubble.frontSprite.x - 29 > n3) ? (bubble.frontSprite.image.getWidth() + bubble.frontSprite.x - 29) : n3);
				n4 = ((bubble.frontSprite.image.getHeight() + bubble.frontSprite.y - 48 > n4) ? (bubble.frontSprite.image.getHeight() + bubble.frontSprite.y - 48) : n4);
			}
			if (bubble.backSprite != null)
			{
				if (bubble.backSprite.x < n)
				{
					n = bubble.backSprite.x;
					bubble.backSprite.image.getWidth();
				}
				if (bubble.backSprite.y < n2)
				{
					n2 = bubble.backSprite.y;
				}
				n3 = ((bubble.backSprite.image.getWidth() + bubble.backSprite.x - 29 > n3) ? (bubble.backSprite.image.getWidth() + bubble.backSprite.x - 29) : n3);
				n4 = ((bubble.backSprite.image.getHeight() + bubble.backSprite.y - 48 > n4) ? (bubble.backSprite.image.getHeight() + bubble.backSprite.y - 48) : n4);
			}
			if (bubble.headSprite != null)
			{
				if (bubble.headSprite.x < n)
				{
					n = bubble.headSprite.x;
					bubble.headSprite.image.getWidth();
				}
				if (bubble.headSprite.y < n2)
				{
					n2 = bubble.headSprite.y;
				}
				n3 = ((bubble.headSprite.image.getWidth() + bubble.headSprite.x - 29 > n3) ? (bubble.headSprite.image.getWidth() + bubble.headSprite.x - 29) : n3);
				n4 = ((bubble.headSprite.image.getHeight() + bubble.headSprite.y - 48 > n4) ? (bubble.headSprite.image.getHeight() + bubble.headSprite.y - 48) : n4);
			}
			if (bubble.bodySprite != null)
			{
				if (bubble.bodySprite.x < n)
				{
					n = bubble.bodySprite.x;
					bubble.bodySprite.image.getWidth();
				}
				if (bubble.bodySprite.y < n2)
				{
					n2 = bubble.bodySprite.y;
				}
				n3 = ((bubble.bodySprite.image.getWidth() + bubble.bodySprite.x - 29 > n3) ? (bubble.bodySprite.image.getWidth() + bubble.bodySprite.x - 29) : n3);
				n4 = ((bubble.bodySprite.image.getHeight() + bubble.bodySprite.y - 48 > n4) ? (bubble.bodySprite.image.getHeight() + bubble.bodySprite.y - 48) : n4);
			}
			if (bubble.tailSprite != null)
			{
				if (bubble.tailSprite.x < n)
				{
					n = bubble.tailSprite.x;
					bubble.tailSprite.image.getWidth();
				}
				if (bubble.tailSprite.y < n2)
				{
					n2 = bubble.tailSprite.y;
				}
				n3 = ((bubble.tailSprite.image.getWidth() + bubble.tailSprite.x - 29 > n3) ? (bubble.tailSprite.image.getWidth() + bubble.tailSprite.x - 29) : n3);
				n4 = ((bubble.tailSprite.image.getHeight() + bubble.tailSprite.y - 48 > n4) ? (bubble.tailSprite.image.getHeight() + bubble.tailSprite.y - 48) : n4);
			}
			if (bubble.legSprite != null)
			{
				if (bubble.legSprite.x < n)
				{
					n = bubble.legSprite.x;
					bubble.legSprite.image.getWidth();
				}
				if (bubble.legSprite.y < n2)
				{
					n2 = bubble.legSprite.y;
				}
				n3 = ((bubble.legSprite.image.getWidth() + bubble.legSprite.x - 29 > n3) ? (bubble.legSprite.image.getWidth() + bubble.legSprite.x - 29) : n3);
				n4 = ((bubble.legSprite.image.getHeight() + bubble.legSprite.y - 48 > n4) ? (bubble.legSprite.image.getHeight() + bubble.legSprite.y - 48) : n4);
			}
			if (bubble.footSprite != null)
			{
				if (bubble.footSprite.x < n)
				{
					n = bubble.footSprite.x;
					bubble.footSprite.image.getWidth();
				}
				if (bubble.footSprite.y < n2)
				{
					n2 = bubble.footSprite.y;
				}
				n3 = ((bubble.footSprite.image.getWidth() + bubble.footSprite.x - 29 > n3) ? (bubble.footSprite.image.getWidth() + bubble.footSprite.x - 29) : n3);
				n4 = ((bubble.footSprite.image.getHeight() + bubble.footSprite.y - 48 > n4) ? (bubble.footSprite.image.getHeight() + bubble.footSprite.y - 48) : n4);
			}
			bubble.width = -n + 29 + n3;
			bubble.height = -n2 + 48 + n4;
			bubble.offsetX = bubble.width <= 44 ? 0 : ((bubble.width - 44) / 2);
			bubble.width = ((bubble.width % 2 == 0) ? bubble.width : (bubble.width + 1));
			bubble.height = ((bubble.height % 2 == 0) ? bubble.height : (bubble.height + 1));
			if (bubble.frontSprite != null)
			{
				bubble.frontSprite.x = bubble.frontSprite.x - n;
				bubble.frontSprite.y = bubble.frontSprite.y - n2;
			}
			if (bubble.backSprite != null)
			{
				bubble.backSprite.x = bubble.backSprite.x - n;
				bubble.backSprite.y = bubble.backSprite.y - n2;
			}
			if (bubble.headSprite != null)
			{
				bubble.headSprite.x = bubble.headSprite.x - n;
				bubble.headSprite.y = bubble.headSprite.y - n2;
			}
			if (bubble.bodySprite != null)
			{
				bubble.bodySprite.x = bubble.bodySprite.x - n;
				bubble.bodySprite.y = bubble.bodySprite.y - n2;
			}
			if (bubble.tailSprite != null)
			{
				bubble.tailSprite.x = bubble.tailSprite.x - n;
				bubble.tailSprite.y = bubble.tailSprite.y - n2;
			}
			if (bubble.legSprite != null)
			{
				bubble.legSprite.x = bubble.legSprite.x - n;
				bubble.legSprite.y = bubble.legSprite.y - n2;
			}
			if (bubble.footSprite != null)
			{
				bubble.footSprite.x = bubble.footSprite.x - n;
				bubble.footSprite.y = bubble.footSprite.y - n2;
			}
			bubble.activeSprite = bubble.bodySprite;
			bubble.cryImage = ImageUtil.cryIcon;
			bubble.laughImage = ImageUtil.laughIcon;
			if (bubble.facing != 2)
			{
				bubble.mirrorImages();
			}
			bubble.currentImage = bubble.backSprite.image;
			bubble.visible = true;
		}
	}

	public final void setSpriteImage(final int itemId, final Image image)
	{
		if (this.frontSprite != null && this.frontSprite.layer == itemId && !this.loaded[0])
		{
			this.frontSprite.image = image;
			this.loaded[0] = true;
		}
		else if (this.backSprite != null && this.backSprite.layer == itemId && !this.loaded[1])
		{
			this.backSprite.image = image;
			this.loaded[1] = true;
		}
		else if (this.headSprite != null && this.headSprite.layer == itemId && !this.loaded[2])
		{
			this.headSprite.image = image;
			this.loaded[2] = true;
		}
		else if (this.bodySprite != null && this.bodySprite.layer == itemId && !this.loaded[3])
		{
			this.bodySprite.image = image;
			this.loaded[3] = true;
		}
		else if (this.tailSprite != null && this.tailSprite.layer == itemId && !this.loaded[4])
		{
			this.tailSprite.image = image;
			this.loaded[4] = true;
		}
		else if (this.legSprite != null && this.legSprite.layer == itemId && !this.loaded[5])
		{
			this.legSprite.image = image;
			this.loaded[5] = true;
		}
		this.layout();
	}

	public final void replaceImage(final int part, Image image)
	{
		if (this.target != null)
		{
			this.target.open = false;
		}
		if (this.facing != 2)
		{
			image = ImageUtil.mirror(image);
		}
		switch (part)
		{
			case 0:
			{
				if (this.currentImage == this.backSprite.image)
				{
					this.currentImage = image;
				}
				this.backSprite.image = image;
				break;
			}
			case 1:
			{
				this.frontSprite.image = image;
				break;
			}
			case 2:
			{
				this.headSprite.image = image;
				break;
			}
			case 3:
			{
				this.bodySprite.image = image;
				break;
			}
			case 4:
			{
				this.tailSprite.image = image;
				break;
			}
			case 5:
			{
				this.legSprite.image = image;
				break;
			}
			case 6:
			{
				this.footSprite.image = image;
				break;
			}
			default:
			{
				break;
			}
		}
		if (this.target != null)
		{
			this.target.open = true;
		}
	}

	public final void setFootImage(final int itemId, final Image image)
	{
		if (this.layoutReady)
		{
			this.footSprite.image = image;
		}
		else
		{
			if (this.footSprite != null && this.footSprite.layer == itemId && !this.loaded[6])
			{
				this.footSprite.image = image;
				this.loaded[6] = true;
			}
			this.layout();
		}
	}

	public final void draw(final ScreenGraphics g)
	{
		if (!active)
		{
			return;
		}
		if (textWidth == 0)
		{
			textWidth = textFont.measure(text);
		}
		if (state == 30)
		{
			if (!visible)
			{
				npcFont.drawText(g, text, this.screenX + this.posX + (30 - textWidth) / 2, this.screenY + this.posY - 12);
			}
			else
			{
				npcFont.drawText(g, text, this.screenX + this.posX + (this.width - textWidth) / 2, this.screenY + this.posY - 12);
			}
		}
		else if (!useNpcFont)
		{
			textFont.drawText(g, text, this.screenX + this.posX + (this.width - textWidth) / 2, this.screenY + this.posY - 12);
		}
		else
		{
			npcFont.drawText(g, text, this.screenX + this.posX + (this.width - textWidth) / 2, this.screenY + this.posY - 12);
		}
		if (iconIndex > 0 && iconIndex <= 3)
		{
			g.drawImage(ImageUtil.speechIcons[iconIndex - 1], this.screenX + this.posX + (this.width - textWidth) / 2 - ImageUtil.speechIcons[iconIndex - 1].getWidth(), this.screenY + this.posY - 15, 0);
		}
		if (showBubble)
		{
			g.setColor(16777215);
			g.fillRect(this.posX + (this.width - this.maxLineWidth - 8 - this.offsetX) / 2 + this.screenX, this.posY - (15 + 13 * this.lineCount) + this.screenY, this.maxLineWidth + 12, 2 + 13 * this.lineCount);
			g.setColor(16743168);
			g.drawRect(this.posX + (this.width - this.maxLineWidth - 8 - this.offsetX) / 2 + this.screenX, this.posY - (15 + 13 * this.lineCount) + this.screenY, this.maxLineWidth + 12, 2 + 13 * this.lineCount);
			for (int i = 0; i < this.lineCount; ++i)
			{
				TextUtil.defaultFont.drawText(g, this.lines[i], this.screenX + this.posX + (this.width - TextUtil.defaultFont.measure(this.lines[i]) - this.offsetX) / 2 + 2, this.screenY + this.posY - (14 + 13 * this.lineCount) + i * 13, 0);
			}
		}
		if (!visible)
		{
			g.setColor(15461355);
			g.fillRoundRect(this.screenX + this.posX, this.screenY + this.spriteY + 40, 30, 15, 360, 180);
			return;
		}
		if (this.mode != 0 && this.mode != 2 && this.facing != 2)
		{
			if (this.mode != 3 && this.mode != 1 && this.facing != 3)
			{
				return;
			}
			if (this.tailSprite != null)
			{
				g.drawImage(tailSprite.image, this.screenX + this.posX - tailSprite.x + this.width - tailSprite.image.getWidth(), this.screenY + this.spriteY + tailSprite.y, 0);
			}
			if (this.backSprite != null)
			{
				g.drawImage(currentImage, this.screenX + this.posX - backSprite.x + this.width - backSprite.image.getWidth(), this.screenY + this.spriteY + backSprite.y, 0);
			}
			if (this.frontSprite != null)
			{
				g.drawImage(frontSprite.image, this.screenX + this.posX - frontSprite.x + this.width - frontSprite.image.getWidth(), this.screenY + this.spriteY + frontSprite.y, 0);
			}
			if (this.activeSprite != null)
			{
				g.drawImage(activeSprite.image, this.screenX + this.posX - activeSprite.x + this.width - activeSprite.image.getWidth(), this.screenY + this.posY + activeSprite.y, 0);
			}
			if (this.headSprite != null)
			{
				g.drawImage(headSprite.image, this.screenX + this.posX - headSprite.x + this.width - headSprite.image.getWidth(), this.screenY + this.spriteY + headSprite.y, 0);
			}
			if (this.legSprite != null)
			{
				g.drawImage(legSprite.image, this.screenX + this.posX - legSprite.x + this.width - legSprite.image.getWidth(), this.screenY + this.spriteY + legSprite.y, 0);
			}
			return;
		}
		else
		{
			if (this.tailSprite != null)
			{
				g.drawImage(tailSprite.image, this.screenX + this.posX + tailSprite.x, this.screenY + this.spriteY + tailSprite.y, 0);
			}
			if (this.backSprite != null)
			{
				g.drawImage(currentImage, this.screenX + this.posX + backSprite.x, this.screenY + this.spriteY + backSprite.y, 0);
			}
			if (this.frontSprite != null)
			{
				g.drawImage(frontSprite.image, this.screenX + this.posX + frontSprite.x, this.screenY + this.spriteY + frontSprite.y, 0);
			}
			if (this.activeSprite != null)
			{
				g.drawImage(activeSprite.image, this.screenX + this.posX + activeSprite.x, this.screenY + this.posY + activeSprite.y, 0);
			}
			if (this.headSprite != null)
			{
				g.drawImage(headSprite.image, this.screenX + this.posX + headSprite.x, this.screenY + this.spriteY + headSprite.y, 0);
			}
			if (this.legSprite != null)
			{
				g.drawImage(legSprite.image, this.screenX + this.posX + legSprite.x, this.screenY + this.spriteY + legSprite.y, 0);
			}
			return;
		}
	}

	private void mirrorImages()
	{
		if (this.frontSprite != null && this.frontSprite.image != null)
		{
			this.frontSprite.image = ImageUtil.mirror(this.frontSprite.image);
		}
		if (this.backSprite != null && this.backSprite.image != null)
		{
			this.backSprite.image = ImageUtil.mirror(this.backSprite.image);
		}
		if (this.currentImage != null)
		{
			this.currentImage = ImageUtil.mirror(this.currentImage);
		}
		if (this.cryImage != null)
		{
			this.cryImage = ImageUtil.mirror(this.cryImage);
		}
		if (this.laughImage != null)
		{
			this.laughImage = ImageUtil.mirror(this.laughImage);
		}
		if (this.headSprite != null && this.headSprite.image != null)
		{
			this.headSprite.image = ImageUtil.mirror(this.headSprite.image);
		}
		if (this.bodySprite != null && this.bodySprite.image != null)
		{
			this.bodySprite.image = ImageUtil.mirror(this.bodySprite.image);
		}
		if (this.tailSprite != null && this.tailSprite.image != null)
		{
			this.tailSprite.image = ImageUtil.mirror(this.tailSprite.image);
		}
		if (this.legSprite != null && this.legSprite.image != null)
		{
			this.legSprite.image = ImageUtil.mirror(this.legSprite.image);
		}
		if (this.footSprite != null && this.footSprite.image != null)
		{
			this.footSprite.image = ImageUtil.mirror(this.footSprite.image);
		}
	}

	public final void standLeft()
	{
		this.mode = 0;
		this.activeSprite = this.bodySprite;
		this.idleTimer = 0;
		this.turning = false;
	}

	public final void standRight()
	{
		this.mode = 1;
		this.activeSprite = this.bodySprite;
		this.idleTimer = 0;
		this.turning = false;
	}

	public final void moveRight()
	{
		if (this.facing != 3 && this.visible)
		{
			this.mirrorImages();
		}
		this.mode = 3;
		this.facing = 3;
	}

	public final void moveLeft()
	{
		if (this.facing != 2 && this.visible)
		{
			this.mirrorImages();
		}
		this.mode = 2;
		this.facing = 2;
	}

	public final void moveUp()
	{
		this.mode = 4;
	}

	public final void moveDown()
	{
		this.mode = 5;
	}

	public final void update()
	{
		if (this.mode == 0 || this.mode == 1)
		{
			if (this.idleTimer < 16 && this.spriteY != this.posY)
			{
				this.spriteY = this.posY;
			}
			if (this.idleTimer >= 16 && this.idleTimer < 32 && this.spriteY != this.posY - 1)
			{
				this.spriteY = this.posY - 1;
			}
			if (this.idleTimer > 31)
			{
				this.idleTimer = 0;
			}
			++this.idleTimer;
		}
		else
		{
			if (this.swapTimer < 10)
			{
				this.activeSprite = this.bodySprite;
			}
			else if (this.swapTimer >= 10 && this.swapTimer < 20)
			{
				this.activeSprite = this.footSprite;
			}
			if (this.swapTimer > 15)
			{
				this.swapTimer = 0;
			}
			++this.swapTimer;
			if (this.spriteY != this.posY - 2)
			{
				this.spriteY = this.posY - 2;
			}
		}
		if (this.state == 30 && (this.mode == 5 || this.mode == 4) && this.spriteY != this.posY - 2)
		{
			this.spriteY = this.posY - 2;
		}
		if (this.state == 31)
		{
			if (this.mode == 2)
			{
				if (this.posX - this.speed < this.targetX)
				{
					this.posX = this.targetX;
					this.standLeft();
				}
				else
				{
					this.posX -= this.speed;
				}
			}
			if (this.mode == 3)
			{
				if (this.posX + this.speed > this.targetX)
				{
					this.posX = this.targetX;
					this.standRight();
				}
				else
				{
					this.posX += this.speed;
				}
			}
			if (this.mode == 5)
			{
				if (this.posY + this.speed > this.targetY)
				{
					this.posY = this.targetY;
					if (this.facing == 2)
					{
						this.standLeft();
					}
					else
					{
						this.standRight();
					}
				}
				else
				{
					this.posY += this.speed;
				}
			}
			if (this.mode == 4)
			{
				if (this.posY - this.speed < this.targetY)
				{
					this.posY = this.targetY;
					if (this.facing == 2)
					{
						this.standLeft();
					}
					else
					{
						this.standRight();
					}
				}
				else
				{
					this.posY -= this.speed;
				}
			}
		}
		if (this.showBubble)
		{
			if (this.bubbleTimer < 80)
			{
				++this.bubbleTimer;
			}
			else
			{
				bubbleTimer = 0;
				showBubble = false;
			}
		}
		if (this.crying)
		{
			if (this.emoteTimer == 10)
			{
				this.currentImage = this.cryImage;
			}
			if (this.emoteTimer < 200)
			{
				++this.emoteTimer;
			}
			else
			{
				this.currentImage = this.backSprite.image;
				this.crying = false;
				this.emoteTimer = 0;
			}
		}
		if (this.laughing)
		{
			if (this.emoteTimer == 10)
			{
				this.currentImage = this.laughImage;
			}
			if (this.emoteTimer < 200)
			{
				++this.emoteTimer;
				return;
			}
			if (this.emoteTimer >= 200)
			{
				this.currentImage = this.backSprite.image;
				this.laughing = false;
				this.emoteTimer = 0;
			}
		}
	}

	public final boolean checkCollision(final Collider collider, final int direction)
	{
		boolean blocked = false;
		if (collider.actionId == -12)
		{
			return false;
		}
		final int[] offsets = this.terrain.computeHitBox(collider.actionId, direction, this.width, this.height);
		if (offsets != null)
		{
			for (int i = 0; i < offsets.length; ++i)
			{
				this.offsets[i] = offsets[i];
			}
		}
		else
		{
			this.offsets[0] = 0;
			this.offsets[1] = 0;
			this.offsets[2] = this.height - 5;
			this.offsets[3] = 0;
		}
		switch (direction)
		{
			case 0:
			{
				this.hitLeft = this.worldX - this.speed + this.offsets[0];
				this.hitRight = this.worldX + this.width - this.offsets[1];
				this.hitTop = this.worldY + this.offsets[2];
				this.hitBottom = this.worldY + this.height - this.offsets[3];
				break;
			}
			case 1:
			{
				this.hitLeft = this.worldX + this.width + this.offsets[0];
				this.hitRight = this.worldX + this.width + this.speed - this.offsets[1];
				this.hitTop = this.worldY + this.offsets[2];
				this.hitBottom = this.worldY + this.height - this.offsets[3];
				break;
			}
			case 2:
			{
				this.hitLeft = this.worldX + this.offsets[0];
				this.hitRight = this.worldX + this.width - this.offsets[1];
				this.hitTop = this.worldY - this.speed + this.offsets[2];
				this.hitBottom = this.worldY + this.height - this.offsets[3];
				break;
			}
			case 3:
			{
				this.hitLeft = this.worldX + this.offsets[0];
				this.hitRight = this.worldX + this.width - this.offsets[1];
				this.hitTop = this.worldY + this.offsets[2];
				this.hitBottom = this.worldY + this.height + this.speed - this.offsets[3];
				break;
			}
			default:
			{
				break;
			}
		}
		if (direction == 0)
		{
			if ((collider.top < this.hitTop && this.hitTop < collider.bottom || collider.top < this.hitBottom && this.hitBottom < collider.bottom) && this.hitLeft < collider.right && collider.right < this.hitRight)
			{
				Terrain.blockLeft();
				blocked = true;
			}
		}
		else if (direction == 1)
		{
			if ((collider.top < this.hitTop && this.hitTop < collider.bottom || collider.top < this.hitBottom && this.hitBottom < collider.bottom) && this.hitRight > collider.left && this.hitRight < collider.right)
			{
				Terrain.blockRight();
				blocked = true;
			}
		}
		else if (direction == 3)
		{
			if ((collider.left < this.hitLeft && this.hitLeft < collider.right || collider.left < this.hitRight && this.hitRight < collider.right || this.hitLeft < collider.left && collider.left < this.hitRight || this.hitLeft < collider.right && collider.right < this.hitRight) && this.hitBottom > collider.top && this.hitBottom < collider.bottom)
			{
				Terrain.blockDown();
				blocked = true;
			}
		}
		else if (direction == 2)
		{
			if ((collider.left < this.hitLeft && this.hitLeft < collider.right || collider.left < this.hitRight && this.hitRight < collider.right || this.hitLeft < collider.left && collider.left < this.hitRight || this.hitLeft < collider.right && collider.right < this.hitRight) && collider.top < this.hitTop && this.hitTop < collider.bottom)
			{
				Terrain.blockUp();
				blocked = true;
			}
			if (this.hitTop < this.minHeight)
			{
				System.out.println("minheight");
				return true;
			}
		}
		if (blocked)
		{
			this.terrain.handleActionCode(collider.actionId);
		}
		return blocked;
	}

	public final void setTarget(final int direction, final int targetX, final int targetY)
	{
		this.targetX = targetX;
		this.targetY = targetY;
		if (direction == 2)
		{
			this.moveLeft();
		}
		if (direction == 3)
		{
			this.moveRight();
		}
		if (direction == 4)
		{
			this.mode = 4;
		}
		if (direction == 5)
		{
			this.mode = 5;
		}
		if (direction == 0)
		{
			if (this.posX > this.targetX && !this.turning)
			{
				this.mode = 2;
				this.turning = true;
			}
			if (this.posY > this.targetY && !this.turning)
			{
				this.mode = 4;
				this.turning = true;
			}
			if (this.posY < this.targetY && !this.turning)
			{
				this.mode = 5;
				this.turning = true;
			}
		}
		if (direction == 1)
		{
			if (this.posX < this.targetX && !this.turning)
			{
				this.mode = 3;
				this.turning = true;
			}
			if (this.posY > this.targetY && !this.turning)
			{
				this.mode = 4;
				this.turning = true;
			}
			if (this.posY < this.targetY && !this.turning)
			{
				this.mode = 5;
				this.turning = true;
			}
		}
	}

	public final void setSpeech(final String s)
	{
		if (s.equals("\u0007khoc"))
		{
			this.crying = true;
			this.emoteTimer = 0;
			return;
		}
		if (s.equals("\u0007cuoi"))
		{
			this.laughing = true;
			this.emoteTimer = 0;
			return;
		}
		for (int i = 0; i < 10; ++i)
		{
			this.lines[i] = "";
		}
		this.lineCount = 0;
		int j = 0;
		// Wrap the text into at most ten lines of at most 11 characters, breaking after the last space
		while (j < s.length() && this.lineCount < this.lines.length)
		{
			if (s.length() - 11 <= j)
			{
				this.lines[this.lineCount] = s.substring(j, s.length());
				j = s.length();
			}
			else
			{
				final String substring = s.substring(j, j + 11);
				if (substring.charAt(10) == ' ')
				{
					this.lines[this.lineCount] = substring;
					j += 11;
				}
				else
				{
					int lastSpace = -1;
					for (int k = 0; k < substring.length(); ++k)
					{
						if (substring.charAt(k) == ' ')
						{
							lastSpace = k;
						}
					}
					if (lastSpace == -1)
					{
						this.lines[this.lineCount] = substring;
						j += 11;
					}
					else
					{
						this.lines[this.lineCount] = substring.substring(0, lastSpace + 1);
						j = j + lastSpace + 1;
					}
				}
			}
			++this.lineCount;
		}
		this.maxLineWidth = 0;
		for (int l = 0; l < this.lines.length; ++l)
		{
			if (!this.lines[l].equals("") && this.maxLineWidth < this.font.stringWidth(this.lines[l]))
			{
				this.maxLineWidth = this.font.stringWidth(this.lines[l]);
			}
		}
		this.showBubble = true;
		this.bubbleTimer = 0;
	}

	/** Slide character left, stopping at the left edge */
	public final void slideLeft()
	{
		if (this.canLeft)
		{
			if (this.posX - this.speed <= 0)
			{
				this.posX = 0;
				this.worldX = 0;
				this.canLeft = false;
			}
			else
			{
				this.posX = this.posX - this.speed + this.stepX;
				this.worldX -= this.speed;
			}
		}
	}

	/** Slide character right, stopping at the right edge */
	public final void slideRight()
	{
		if (this.canRight)
		{
			if (this.posX + this.speed >= Screen.width - this.width)
			{
				this.posX = Screen.width - this.width;
				this.worldX = this.worldMaxX;
				this.canRight = false;
			}
			else
			{
				this.posX = this.posX + this.speed - this.stepX;
				this.worldX += this.speed;
			}
		}
	}

	/** Slide character up, stopping at the top edge */
	public final void slideUp()
	{
		if (this.canUp)
		{
			if (this.posY - this.speed < 0)
			{
				this.posY = 0;
				this.worldY = 0;
			}
			else
			{
				this.posY = this.posY - this.speed + this.stepY;
				this.worldY -= this.speed;
			}
		}
	}

	/** Slide character down, stopping at the bottom edge */
	public final void slideDown()
	{
		if (this.canDown)
		{
			if (this.posY + this.speed >= Screen.height - this.height)
			{
				this.posY = Screen.height - this.height;
				this.worldY = 320 - this.height;
			}
			else
			{
				this.posY = this.posY + this.speed - this.stepY;
				this.worldY += this.speed;
			}
		}
	}
}
