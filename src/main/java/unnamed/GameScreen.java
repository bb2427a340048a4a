package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.App;
import core.Screen;
import core.Terrain;

/**
 * The dance battle under BattleScreen: its images, participants, rows and beat clock, the
 * battle's keys (BattleScreen has no key method) and the server's battle messages (60 to 65).
 */
public abstract class GameScreen extends Terrain {
	/** A participant: key (user id), name, picture; npc for the server's dancer, fixed for this player. */
	static final class Participant {
		UserInfo key;
		String name;
		Image image;
		boolean npc;
		boolean fixed;
	}

	/** The arrow's place (shake) for a perfect fire. */
	private static final int TARGET = 56;
	/** Codes 9 to 12 ask for these directions. */
	private static final int[] TURNS = { 8, 2, 4, 6 };
	/** Participant spots 0 to 3, from the right and the bottom edge (as BattleScreen.paint draws them). */
	private static final int[] SPOT_X = { 148, 109, 72, 36 };
	private static final int[] SPOT_Y = { 105, 89, 69, 50 };

	InputField textInput;
	Participant[] items;
	Vector bubbles;
	boolean[] active;
	int[] slotCounts;
	int[] rowSlots;
	int[] answers;
	int[] defaultSlots;
	int[][] roundSlotsTable;
	int roundSeed;
	int shake;
	int shakeY;
	int frame;
	int beatAccum;
	int idleTimer;
	int roundIndex;
	int slotCount;
	int inputIndex;
	int stars;
	int selectedSlot;
	int elapsed;
	int msTimer;
	int blinkTimer;
	int period;
	int beatInterval;
	int bounceDuration;
	int inputBarY;
	boolean paused;
	boolean slotsHidden;
	boolean roundOver;
	boolean pendingAdvance;
	boolean bonusRound;
	boolean flash;
	boolean flashPending;
	boolean needsRefresh;
	boolean playing;
	boolean showResult;
	boolean showSummary;
	boolean delEnabled;
	boolean inputOpen;
	Image footer;
	Image winImage;
	Image loseImage;
	Image barImage;
	Image playIcon;
	Image pauseIcon;
	Image arrowImage;
	Image markIcon;
	Image cellImage;
	Image cellImageA;
	Image cellImageB;
	Image[] icons;
	Image[] slotIcons;
	/** The grade of this row's fire, -1 before it. */
	private int grade = -1;
	/** The last row's grade and points. */
	private int[] score;

	void init() throws IOException {
		this.footer = load("footer");
		this.winImage = load("win");
		this.loseImage = load("lose");
		this.barImage = load("bar");
		this.playIcon = load("play");
		this.pauseIcon = load("pause");
		this.arrowImage = load("arrow");
		this.markIcon = load("mark");
		this.cellImage = load("cell");
		this.cellImageA = load("cellA");
		this.cellImageB = load("cellB");
		this.icons = new Image[7];
		for (int i = 0; i < this.icons.length; i++) {
			this.icons[i] = load("icon" + i);
		}
		this.slotIcons = new Image[12];
		for (int i = 0; i < this.slotIcons.length; i++) {
			this.slotIcons[i] = load("slot" + i);
		}
		this.items = new Participant[5];
		this.bubbles = new Vector();
		this.rowSlots = new int[7];
		this.answers = new int[7];
		this.defaultSlots = new int[7];
		this.roundSlotsTable = new int[1][7];
		this.roundIndex = -1;
		this.paused = true;
		this.slotsHidden = true;
		this.beatInterval = 100;
		this.period = 1000;
		this.bounceDuration = 1000;
		this.inputBarY = Screen.height - 41;
	}

	private static Image load(String name) throws IOException {
		return Image.createImage("/4k/" + name + ".png");
	}

	/** The row's grade and points, kept for currentScore(); a perfect row makes the next a bonus row. */
	void computeScore() {
		if (this.grade < 0) {
			this.grade = 0;
		}
		this.score = new int[] { this.grade, this.grade * 10 * this.slotCount * (this.bonusRound ? 2 : 1) };
		this.flashPending = this.flash || this.grade == 3;
		this.grade = -1;
	}

	int[] currentScore() {
		return this.score;
	}

	/** The bonus row (defaultSlots) replaces the row at the next update. */
	void startBonusRound() {
		this.needsRefresh = true;
	}

	/** Right soft key: Del, or in the result the rewards, then the city; left soft key: the input bar. */
	public boolean onKey(int keyCode) {
		if (super.onKey(keyCode)) {
			return true;
		}
		if (this.showResult) {
			if (keyCode == -64) {
				if (this.showSummary) {
					App.instance.getCanvas().setScreen(new CityScreen(false, 0, 0));
				}
				this.showSummary = true;
			}
		} else if (keyCode == -32) {
			this.textInput.setText("");
			this.inputOpen = !this.inputOpen;
		} else if (keyCode == -64) {
			this.delEnabled = !this.delEnabled;
		} else if (this.inputOpen) {
			if (keyCode == -16) {
				ScoreStore.say(this.textInput.getText());
				this.inputOpen = false;
			} else {
				this.textInput.onKey(keyCode);
			}
		} else if (this.roundOver && this.grade < 0) {
			if (keyCode == -16) {
				this.fire();
			} else {
				this.answer(direction(keyCode));
			}
		}
		return true;
	}

	/** The direction a key gives (8 up, 2 down, 4 left, 6 right), else 0. */
	private static int direction(int keyCode) {
		switch (keyCode) {
			case -1:
			case '8':
				return 8;
			case -2:
			case '2':
				return 2;
			case -4:
			case '4':
				return 4;
			case -8:
			case '6':
				return 6;
		}
		return 0;
	}

	/** The next code of the row takes the direction it asks for; any other restarts the row's input. */
	private void answer(int direction) {
		if (direction == 0) {
			return;
		}
		while (this.inputIndex < this.rowSlots.length && this.rowSlots[this.inputIndex] == 0) {
			this.inputIndex++;
		}
		int code = this.inputIndex < this.rowSlots.length ? this.rowSlots[this.inputIndex] : 0;
		if (code != 0 && direction == (code > 8 ? TURNS[code - 9] : code + code % 2)) {
			this.answers[this.inputIndex++] = direction;
		} else {
			this.needsRefresh = true;
		}
	}

	/** Grades the row by the arrow's distance from TARGET (0 unless every code was keyed) and shows it. */
	private void fire() {
		boolean keyed = true;
		for (int k = this.inputIndex; k < this.rowSlots.length; k++) {
			keyed = keyed && this.rowSlots[k] == 0;
		}
		int off = Math.abs(this.shake - TARGET);
		this.grade = !keyed || off > 20 ? 0 : off > 10 ? 1 : off > 4 ? 2 : 3;
		this.selectedSlot = this.grade;
		for (int k = 0; k < this.items.length; k++) {
			this.active[k] = this.active[k] || this.items[k] != null && this.items[k].fixed;
		}
	}

	/** A chat line over the sender's participant, in place of its last one. */
	void showBubble(int senderId, String text) {
		for (int i = 0; i < this.items.length; i++) {
			Participant p = this.items[i];
			if (p != null && p.key.getId() == senderId) {
				int x = i == 4 ? Screen.width / 2 - 110 + this.barImage.getWidth() + p.image.getWidth() / 2 : Screen.width - SPOT_X[i];
				Bubble bubble = new Bubble(text, x, (i == 4 ? Screen.height - 65 : Screen.height - SPOT_Y[i]) - 14 - p.image.getHeight());
				for (int k = this.bubbles.size() - 1; k >= 0; k--) {
					if (((Bubble) this.bubbles.elementAt(k)).position.equals(bubble.position)) {
						this.bubbles.removeElementAt(k);
					}
				}
				this.bubbles.addElement(bubble);
			}
		}
	}

	private static void readCodes(DataInputStream data, int[] row) throws IOException {
		for (int k = 0; k < row.length; k++) {
			row[k] = data.readByte();
		}
	}

	/** Server messages 60 to 65 (NetClient's list), on the loop's thread. */
	static void receive(int command, DataInputStream data) throws IOException {
		Screen screen = App.instance.getCanvas().getScreen();
		if (command == 60) {
			BattleScreen battle = new BattleScreen();
			battle.label = data.readUTF();
			battle.bpm = data.readInt();
			battle.secondsLeft = data.readInt();
			battle.roundSeed = data.readInt();
			battle.roundSlotsTable = new int[data.readInt()][7];
			for (int i = 0; i < battle.roundSlotsTable.length; i++) {
				readCodes(data, battle.roundSlotsTable[i]);
			}
			readCodes(data, battle.defaultSlots);
			for (int n = data.readInt(), players = 0; n > 0; n--) {
				Participant p = new Participant();
				p.key = new UserInfo(data.readInt(), data.readUTF(), "");
				p.name = p.key.name;
				p.npc = data.readBoolean();
				byte[] png = new byte[data.readInt()];
				data.readFully(png);
				p.image = Image.createImage(png, 0, png.length);
				p.fixed = p.key.getId() == ItemIds.currentUser.getId();
				if (p.fixed) {
					GameConfig.EXP_ITEM = p.key;
				}
				battle.items[p.npc ? 4 : players++] = p;
			}
			battle.activate();
			App.instance.getCanvas().setScreen(battle);
		} else if (screen instanceof BattleScreen) {
			BattleScreen battle = (BattleScreen) screen;
			if (command == 62) {
				battle.addScore(data.readInt(), data.readInt(), data.readInt(), data.readInt());
			} else if (command == 63) {
				battle.setMarker(data.readInt(), data.readInt());
			} else if (command == 64) {
				battle.showBubble(data.readInt(), data.readUTF());
			} else if (command == 65) {
				battle.loadData(new RoundData(data), data.readInt(), new RewardData(data));
			}
		}
	}
}
