/*
 * Drives a battle screen and then its result view: update advances the timers each frame, and
 * paint draws either the battle or, once loadData has set showResult, the rewards and final
 * scores. During battle a horizontal shake counter grows on each beat. When it passes 80, the
 * round's row of slot codes is scored and stored through ScoreStore, and the screen pauses for 500
 * ms at zero before nextRound raises roundIndex and loadRound copies the next row. addScore and
 * setMarker find a slot by the id that activate cached in slotIds, so activate must run after
 * items is filled and before either is called. Up to five item slots share parallel per-slot
 * arrays indexed the same way as items.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.InputListener;
import core.ItemList;
import core.Screen;
import core.ScreenGraphics;

public final class BattleScreen extends GameScreen {

	/**
	 * Used only as the prefix of the string built in formatTime.
	 */
	public String label;


	/**
	 * Counted down by one per second in update while it stays above zero.
	 */
	public int secondsLeft;

	/**
	 * Set to 100 by the constructor and appended to the string built in formatTime.
	 */
	public int bpm;

	/**
	 * Drawn at the boundary between the two coloured halves of the score bar at the top.
	 */
	private Image scrollImage;

	/**
	 * Key id of the item in each slot, or -1 for an empty slot, filled by activate. setMarker and
	 * addScore match incoming ids against it.
	 */
	private int[] slotIds;

	/**
	 * Last score value passed to addScore for a non-fixed slot; drawSlot turns it into an icon
	 * index.
	 */
	private int[] slotValues;

	/**
	 * Per-slot score shown in the score list; playerScore is kept equal to the sum of these over
	 * the non-NPC slots.
	 */
	private int[] slotScores;

	/**
	 * Draws the count number on the badge in drawSlotIcon.
	 */
	private BitmapFont smallFont;

	/**
	 * A value of 1 makes paint draw markIcon beside that slot's row; written by setMarker.
	 */
	private int[] markers = new int[5];

	/**
	 * Reward amounts (gold, exp, coins) are filled by loadData and shown on the summary line.
	 */
	private int gold = 0;

	/**
	 * True when loadData received playerId 1; it picks the win image over the lose image in the
	 * result view.
	 */
	private boolean isPlayer = false;

	private int exp = 0;

	private int coins = 0;

	/**
	 * Created and filled in loadData, painted in the result view when the summary is off.
	 */
	private ItemList itemList;

	/**
	 * Draws the upper-cased names in the score list; activate measures names with it to size the
	 * name column.
	 */
	private BitmapFont npcFont = new BitmapFont("/npc_font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);

	/**
	 * Milliseconds since the slot's icon was activated; reaching bounceDuration ends the bounce.
	 */
	private int[] bounceTimers;

	/**
	 * Pixels the slot's icon is currently raised, growing by one on each hideTimers step.
	 */
	private int[] bounceOffsets;

	/**
	 * Milliseconds since the last one-pixel bounce step.
	 */
	private int[] hideTimers;

	/**
	 * Widest upper-cased player name seen by activate; it only ever grows.
	 */
	private int maxNameWidth = 0;

	private int nameWidth = 0;

	/**
	 * Set when loadRound runs past the last row of roundSlotsTable; it stops further scoring in
	 * update.
	 */
	private boolean finished = false;

	/**
	 * Sum of slotScores over the player slots, kept by addScore.
	 */
	private int playerScore = 0;

	private int totalScore = 0;

	/**
	 * Score of the NPC slot, replaced outright by addScore.
	 */
	private int npcScore = 0;

	/**
	 * Width in pixels of the player's share of the 220-pixel score bar.
	 */
	private int barWidth = 0;

	private Image[] rewardIcons;

	/**
	 * Amount for each type-3 reward entry, parallel to rewardIcons.
	 */
	private int[] rewardCounts;

	private int rewardCount = 0;

	/**
	 * Write position into rewardIcons and rewardCounts during the second pass of loadData.
	 */
	private int rewardIndex = 0;

	/**
	 * Allocates five-entry per-slot arrays, which fixes the number of slots items may use at five,
	 * and zeroes every counter before init runs.
	 */
	public BattleScreen() {
		this.smallFont = new BitmapFont("/font.png", GameConfig.FONT_WIDTH, 8, GameConfig.FONT_HEIGHT);
		// The text input starts at x equal to the measured width of a prefix such as "1" followed
		// by the round label and ": ".
		String roundPrefix = "" + 1 + GameConfig.ROUND_LABEL + ": ";
		this.textInput = new InputField(Fonts.font.measure(roundPrefix), Screen.height - 21, 150, Fonts.font);
		this.bpm = 100;
		// Any exception in this block is printed and swallowed, so construction completes even if
		// a later step, such as loading the image, fails and leaves its field unset.
		try {
			this.slotIds = new int[5];
			this.active = new boolean[5];
			this.slotValues = new int[5];
			this.bounceTimers = new int[5];
			this.slotScores = new int[5];
			this.bounceOffsets = new int[5];
			this.hideTimers = new int[5];

			for (int i = 0; i < 5; i++)
				this.slotScores[i] = 0;

			this.slotCounts = new int[5];
			for (int i = 0; i < 5; i++)
				this.slotCounts[i] = 0;

			for (int i = 0; i < 5; i++)
				this.bounceTimers[i] = 0;

			for (int i = 0; i < 5; i++)
				this.active[i] = false;

			for (int i = 0; i < 5; i++) {
				this.slotValues[i] = 0;
				this.bounceOffsets[i] = 0;
				this.hideTimers[i] = 0;
			}

			for (int i = 0; i < 5; i++)
				this.markers[i] = 0;

			this.init();
			this.scrollImage = Image.createImage("/4k/scoll.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears to black and draws the footer, then either the result view (showResult) or the battle
	 * view, and finally, in battle only, the input bar and bubbles.
	 */
	public void paint(ScreenGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.drawImage(this.footer, 0, Screen.height - this.footer.getHeight(), 0);

		if (this.showResult) {
			// The stripe image is tiled once per pixel column across the full width at y 57.
			for (int i = 0; i < Screen.width; i++)
				g.drawImage(Images.stripe, i, 57, 0);
			// Without the summary, a column header row and the item list are shown; with it, the
			// reward breakdown is shown.
			if (!this.showSummary) {
				Fonts.titleFont.drawText(g, "\u0110i\u1ec3m", Screen.width - 10, 75, 24);
				Fonts.titleFont.drawText(g, "F", Screen.width - 50, 75, 24);
				Fonts.titleFont.drawText(g, "C", Screen.width - 80, 75, 24);
				Fonts.titleFont.drawText(g, "G", Screen.width - 110, 75, 24);
				Fonts.titleFont.drawText(g, "P", Screen.width - 140, 75, 24);

				Fonts.titleFont.drawText(g, "Player", 80, 75, 24);

				if (this.isPlayer) {
					g.drawImage(this.winImage, Screen.width / 2, 65, 3);

					Screen.drawSoftKeys(g, "", "\u0110\u00f3ng", "");

				} else {
					g.drawImage(this.loseImage, Screen.width / 2, 65, 3);
					Screen.drawSoftKeys(g, "", "\u0110\u00f3ng", "");
				}

				this.itemList.paint(g);
			} else {
				Fonts.font.drawText(g, "Ph\u1ea7n th\u01b0\u1edfng nh\u1eadn \u0111\u01b0\u1ee3c",
						Screen.width / 2
								- Fonts.font.measure("Ph\u1ea7n th\u01b0\u1edfng nh\u1eadn \u0111\u01b0\u1ee3c") / 2,
						15, 0);

				Fonts.font.drawText(g, "NPC", Screen.width / 2 - 40 - 40, 70, 24);
				Fonts.font.drawText(g, String.valueOf(this.npcScore), Screen.width / 2 - 40 - 40, 85,
						24);

				Fonts.font.drawText(g, "Players",
						Screen.width / 2 + 40 + 40
								+ Fonts.font.measure("999999"),
						70, 24);
				Fonts.font.drawText(g, String.valueOf(this.playerScore),
						Screen.width / 2 + 40 + 40
								+ Fonts.font.measure("999999"),
						85, 24);

				// Reward icons stack upward from the bottom at 25 pixels each: entry 0's icon sits
				// at y 175 and entry 1's at 150, and the " x n" count appears only when the amount
				// is above one.
				if (rewardCount > 0) {
					for (int i = 0; i < rewardIcons.length; i++) {
						if (rewardCounts[i] > 1) {
							Fonts.font.drawText(g, new StringBuffer(" x ").append(rewardCounts[i]).toString(),
									Screen.width / 2 + 10, (195 - i * 25) - 10, 0);
						}
						g.drawImage(Images.scaleIcon(rewardIcons[i], 20, 20), Screen.width / 2 - 10, (195 - i * 25) - 20,
								3);
					}
				}

				// The money line is laid out from the right edge leftward: each piece sits at
				// Screen.width - 20 minus the measured width of the text that lies to its right,
				// plus a fixed gap.
				Fonts.font.drawText(g,
						new StringBuffer("+ ").append(this.coins)
								.toString(),
						Screen.width - 20
								- Fonts.font
										.measure(new StringBuffer("+ ").append(this.gold).append("G + ").append(
												this.exp).append(" EXP").toString())
								- 25,
						195, 24);
				g.drawImage(Images.expIcon,
						Screen.width - 20
								- Fonts.font
										.measure(new StringBuffer("+ ").append(this.gold).append("G + ").append(
												this.exp).append(" EXP").toString())
								- 13,
						197,
						24);

				Fonts.font.drawText(g, new StringBuffer("+ ").append(this.gold).toString(),
						Screen.width - 20
								- Fonts.font.measure(new StringBuffer("G + ").append(this.exp).append(" EXP").toString())
								- 10,
						195, 24);
				Fonts.titleFont.drawText(g, "G", Screen.width - 20
						- Fonts.font.measure(new StringBuffer("+ ").append(this.exp).append(" EXP").toString()) - 10, 195,
						24);

				Fonts.font.drawText(g, new StringBuffer("+ ").append(this.exp).toString(),
						Screen.width - 20 - Fonts.font.measure(" EXP"), 195, 24);
				Fonts.titleFont.drawText(g, " EXP", Screen.width - 20, 195, 24);
				if (this.isPlayer) {
					g.drawImage(this.winImage, Screen.width / 2, 65, 3);
					Screen.drawSoftKeys(g, "", "\u0110\u00f3ng", "");
				} else {
					g.drawImage(this.loseImage, Screen.width / 2, 65, 3);
					Screen.drawSoftKeys(g, "", "\u0110\u00f3ng", "");
				}
			}
		} else {
			// Each of the five slots has a fixed screen position: slots 0 to 3 step up and right
			// (148, 109, 72, 36 px from the right edge; bottoms 105, 89, 69, 50 px from the
			// bottom), and the name is drawn 14 px above the top of the image.
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] != null) {

					switch (i) {
						case 0:

							g.drawImage(this.items[i].image,
									Screen.width - 148 - this.items[i].image.getWidth() / 2 + 0,
									Screen.height - 105, 36);
							Fonts.font.drawText(g, this.items[i].name,
									Screen.width - 148 - Fonts.font.measure(this.items[i].name) / 2,
									Screen.height - 105 - 14
											- this.items[i].image.getHeight());

							break;
						case 1:

							g.drawImage(this.items[i].image,
									Screen.width - 109 - this.items[i].image.getWidth() / 2 + 0,
									Screen.height - 89, 36);
							Fonts.font.drawText(g, this.items[i].name,
									Screen.width - 109 - Fonts.font.measure(this.items[i].name) / 2,
									Screen.height - 89 - 14
											- this.items[i].image.getHeight());

							break;
						case 2:

							g.drawImage(this.items[i].image,
									Screen.width - 72 - this.items[i].image.getWidth() / 2 + 0, Screen.height - 69,
									36);
							Fonts.font.drawText(g, this.items[i].name,
									Screen.width - 72 - Fonts.font.measure(this.items[i].name) / 2,
									Screen.height - 69 - 14
											- this.items[i].image.getHeight());
							break;

						case 3:
							g.drawImage(this.items[i].image,
									Screen.width - 36 - this.items[i].image.getWidth() / 2 + 0, Screen.height - 50,
									36);
							Fonts.font.drawText(g, this.items[i].name,
									Screen.width - 36 - Fonts.font.measure(this.items[i].name) / 2,
									Screen.height - 50 - 14
											- this.items[i].image.getHeight());

							break;

						case 4:

							// Slot 4 is drawn with a scaled icon just right of barImage and 15 px
							// higher than the slot 3 baseline.
							g.drawImage(Images.scaleIcon(this.items[i].image),
									Screen.width / 2 - 110 + this.barImage.getWidth() + 0,
									Screen.height - 50
											- 15,
									36);
							Fonts.font.drawText(g, this.items[i].name,
									Screen.width / 2 - 110 + this.barImage.getWidth()
											+ this.items[i].image.getWidth() / 2
											- Fonts.font.measure(this.items[i].name) / 2,
									Screen.height - 50 - 14
											- this.items[i].image.getHeight() - 15);

							break;
					}
				}
			}
			// Main beat bar: a 220-pixel rounded box centred horizontally, with its top 48 px
			// above the bottom edge.
			g.setColor(6642276);
			g.fillRoundRect(Screen.width / 2 - 110, Screen.height - 20 - 23 - 25 + 20, 220, 26, 20, 18);
			g.setColor(4201215);
			g.drawRoundRect(Screen.width / 2 - 110, Screen.height -
					20 - 23 - 25 + 20, 220, 25, 20, 18);
			// The extra icon appears only while a round with a full row of seven codes is in
			// progress.
			if (this.slotCount == 7 && this.roundOver) {
				g.drawImage(this.icons[5], Screen.width / 2 - 110 +
						this.barImage.getWidth() + 3, Screen.height - 20 - 23 -
								25 - this.icons[5].getHeight() - 1 + 20, 0);
			}
			// A smaller 100-pixel box on the right half holds the play/pause indicator and the
			// moving arrow.
			g.setColor(917588);
			g.fillRoundRect(Screen.width / 2 + 110 - 100 - 2,
					Screen.height - 20 - 23 - 25 - 10 - 3 + 20, 100, 11, 10, 9);
			g.setColor(4201215);
			g.drawRoundRect(Screen.width / 2 + 110 - 100 - 2,
					Screen.height - 20 - 23 - 25 - 10 - 3 + 20, 100, 10, 10, 9);
			// playing flips every 500 ms in update, so these two icons alternate as a blink.
			if (this.playing) {
				g.drawImage(this.playIcon, Screen.width / 2 + 110 - 30 - 2,
						Screen.height - 20 - 23 - 25 - 2
								- this.playIcon.getHeight() / 2 + 20,
						3);
			} else {
				g.drawImage(this.pauseIcon, Screen.width / 2 + 110 - 30 - 2,
						Screen.height - 20 - 23 - 25 - 2
								- this.pauseIcon.getHeight() / 2 + 20,
						3);
			}
			// The arrow's x grows with shake, so it slides right as beats accumulate and returns
			// to its start when update resets shake.
			if (!this.paused) {
				g.drawImage(this.arrowImage, Screen.width / 2 + 110 - 90 -
						this.arrowImage.getWidth() +
						this.shake + 5 - 2, Screen.height - 20 - 23 - 25 - 2 - this.arrowImage
								.getHeight() + 20, 0);
			}
			// Player slots get one list row each at y = slot index times line height plus an
			// offset; the NPC slot is drawn alone at the top left.
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] != null && !this.items[i].npc) {
					if (this.markers[i] == 1) {
						g.drawImage(this.markIcon, Screen.width -
								Fonts.font
										.measure("9999999")
								- 5 -
								this.maxNameWidth - 12 - 3, i *
										Fonts.font.lineHeight() + 26 +
										5, 0);
					}
					// The name column starts far enough left to leave room for a seven-digit score
					// plus the widest name found by activate; scores are right-aligned 3 px from
					// the edge.
					this.npcFont.drawText(g, this.items[i].name.toUpperCase(), Screen.width -
							Fonts.font
									.measure("9999999")
							- 5 -
							this.maxNameWidth - 3, i *
									Fonts.font.lineHeight() + 28 +
									5);
					Fonts.font.drawText(g, String.valueOf(this.slotScores[i]),
							Screen.width - Fonts.font
									.measure(String.valueOf(this.slotScores[i])) - 3,
							i *
									Fonts.font.lineHeight() + 25 +
									5);
				} else if (this.items[i] != null && this.items[i].npc) {
					if (this.markers[i] == 1) {
						g.drawImage(this.markIcon, 5, 32, 0);
					}
					this.npcFont.drawText(g, this.items[i].name.toUpperCase(), 18, 33);
					Fonts.font.drawText(g, String.valueOf(this.npcScore),
							5 + Fonts.font.measure(this.items[i].name) + 3 + 10,
							30);
				}
			}
			if (!this.slotsHidden) {
				// Each code from 1 to 12 selects a fixed slotIcons entry, and code 0 draws
				// nothing. The row is centred by subtracting half of slotCount cells: with
				// 21-pixel cells and slotCount 4 the first cell starts 42 px left of centre, and
				// each next cell is 21 px further right.
				for (int i = 0; i < this.rowSlots.length; i++) {
					switch (this.rowSlots[i]) {
						case 1:
							// Odd codes 1 to 7 centre using cellImageA's width, even codes 2 to 8
							// use cellImage, and codes 9 to 12 use cellImageB; the step between
							// cells is always cellImage's width plus one.
							g.drawImage(this.slotIcons[4],
									Screen.width / 2 -
											(this.cellImageA.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageA.getHeight() -
											2 + 20,
									0);
							break;
						case 2:
							g.drawImage(this.slotIcons[0],
									Screen.width / 2 -
											(this.cellImage.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImage.getHeight() -
											2 + 20,
									0);
							break;
						case 3:
							g.drawImage(this.slotIcons[5],
									Screen.width / 2 -
											(this.cellImageA.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageA.getHeight() -
											2 + 20,
									0);
							break;
						case 4:
							g.drawImage(this.slotIcons[1],
									Screen.width / 2 -
											(this.cellImage.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImage.getHeight() -
											2 + 20,
									0);
							break;
						case 5:
							g.drawImage(this.slotIcons[6],
									Screen.width / 2 -
											(this.cellImageA.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageA.getHeight() -
											2 + 20,
									0);
							break;

						case 6:
							g.drawImage(this.slotIcons[2],
									Screen.width / 2 -
											(this.cellImage.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height
											- 20 -
											23 -
											this.cellImage.getHeight() -
											2 + 20,
									0);
							break;
						case 7:
							g.drawImage(this.slotIcons[7],
									Screen.width / 2 -
											(this.cellImageA.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageA.getHeight() -
											2 + 20,
									0);
							break;

						case 8:
							g.drawImage(this.slotIcons[3],
									Screen.width / 2 -
											(this.cellImage.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImage.getHeight() -
											2 + 20,
									0);
							break;
						case 9:
							g.drawImage(this.slotIcons[8],
									Screen.width / 2 -
											(this.cellImageB.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageB.getHeight() -
											2 + 20,
									0);
							break;

						case 10:
							g.drawImage(this.slotIcons[9],
									Screen.width / 2 -
											(this.cellImageB.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageB.getHeight() -
											2 + 20,
									0);
							break;

						case 11:
							g.drawImage(this.slotIcons[10],
									Screen.width / 2 -
											(this.cellImageB.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageB.getHeight() -
											2 + 20,
									0);
							break;

						case 12:
							g.drawImage(this.slotIcons[11],
									Screen.width / 2 -
											(this.cellImageB.getWidth() + 1) *
													this.slotCount / 2 +
											i * (this.cellImage.getWidth() + 1),
									Screen.height -
											20 - 23 -
											this.cellImageB.getHeight() -
											2 + 20,
									0);
							break;
					}
				}
			}
			// Active slots show their bouncing score icon: fixed items use the shared selectedSlot
			// value, the rest their own slotValues.
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i] != null && this.active[i]) {
					if (this.items[i].fixed) {
						drawSlot(g, i, this.selectedSlot);
					} else {
						drawSlot(g, i, this.slotValues[i]);
					}
				}
			}

			// With delEnabled, the alternative label is drawn flush right, together with barImage
			// above the beat bar.
			if (!this.delEnabled) {
				Fonts.font.drawText(g, "Del",
						Screen.width -
								Fonts.font.measure("Del") - 3,
						Screen.height -
								Fonts.font.lineHeight());
			} else {
				Fonts.font.drawText(g, "T\u1eaft Del",
						Screen.width -
								Fonts.font.measure("T\u1eaft Del"),
						Screen.height -
								Fonts.font.lineHeight());
				g.drawImage(this.barImage, Screen.width / 2 -
						110, Screen.height -
								20 - 23 - 25 - this.barImage
										.getHeight() - 1 + 20, 0);
			}
			// Equal scores, including zero to zero, split the bar evenly at the centre. Otherwise
			// the player's colour fills barWidth from the right: player 300 and NPC 100 give
			// barWidth 165, so the boundary and scroll image sit 55 px left of centre.
			if (this.npcScore == this.playerScore) {
				g.setColor(1956093);
				g.fillRect(Screen.width / 2, 20, 110, 7);
				g.setColor(16588085);
				g.fillRect(Screen.width / 2 - 110, 20, 110, 7);
				g.drawImage(this.scrollImage, Screen.width / 2, 24, 3);
			} else {
				g.setColor(1956093);
				g.fillRect(Screen.width / 2 + 110 - this.barWidth, 20, this.barWidth, 7);
				g.setColor(16588085);
				g.fillRect(Screen.width / 2 - 110, 20, 220 - this.barWidth, 7);
				g.drawImage(this.scrollImage, Screen.width / 2 + 110 - this.barWidth, 24, 3);
			}
			Fonts.font.drawText(g, String.valueOf(this.npcScore), Screen.width / 2 - 110,
					20 - Fonts.font.lineHeight());
			Fonts.font.drawText(g, String.valueOf(this.playerScore), Screen.width / 2 + 110
					- Fonts.font.measure(String.valueOf(this.playerScore)),
					20 - Fonts.font.lineHeight());
			Fonts.font.drawText(g, "T\u00e1n g\u1eabu", 5, Screen.height - Fonts.font.lineHeight());
		}
		if (!this.showResult) {
			// The input bar is painted, and its cursor turned on, each frame while inputOpen is
			// set.
			if (this.inputOpen) {
				g.setColor(0);
				g.fillRoundRect(0, this.inputBarY + 20, Screen.width, 20, 5, 5);
				g.setColor(1481165);
				g.drawRoundRect(0, this.inputBarY + 20, Screen.width - 1, 20, 5, 5);

				Fonts.titleFont.drawText(g, GameConfig.ROUND_LABEL, 3, Screen.height - 19);
				this.textInput.paint(g);
				this.textInput.showCursor = true;
			}
			if (this.bubbles.size() > 0) {
				for (int i = 0; i < this.bubbles.size(); i++) {
					// Each bubble's position is printed to standard output before the bubble
					// paints itself.
					System.out.println(
							new StringBuffer("ve o day roi toa do ").append(((Bubble) this.bubbles.elementAt(i)).position)
									.toString());
					((Bubble) this.bubbles.elementAt(i)).paint(g);
				}

			}
		}
	}

	/**
	 * Per-frame tick with dt in milliseconds. It runs the round timer, blink and countdown clocks,
	 * round refresh, the beat-driven shake counter with its scoring at the end of a pass, and the
	 * per-slot icon bounces.
	 */
	public void update(int dt) {

		this.elapsed += dt;

		// Subtracting rather than zeroing keeps the overshoot, so a late frame does not stretch
		// the next period; nextRound acts only when pendingAdvance is set.
		if (this.elapsed >= this.period) {
			this.elapsed -= this.period;
			nextRound();
		}
		if (this.inputOpen)
			this.textInput.tick();

		this.msTimer += dt;
		this.blinkTimer += dt;
		if (this.blinkTimer >= 500) {
			this.playing = !this.playing;
			this.blinkTimer = 0;
		}
		// msTimer is reset to zero rather than reduced, so overshoot past 1000 is dropped: a frame
		// that ends at 1020 ms starts the next second from 0.
		if (this.secondsLeft > 0 && this.msTimer >= 1000) {
			this.msTimer = 0;
			this.secondsLeft--;
			formatTime();
		}
		// A refresh in a bonus round whose row is not full restores the seven default codes
		// instead of reloading the round's row.
		if (this.needsRefresh) {
			this.inputIndex = 0;
			if (this.bonusRound && this.slotCount != 7) {
				if (this.bonusRound) {
					for (int k = 0; k < 7; k++) {
						this.rowSlots[k] = this.defaultSlots[k];
					}
				}
			} else {
				loadRound();
			}
			this.needsRefresh = false;
		}
		// Past 80 the beat pass is over: the row is scored and recorded once, the screen pauses,
		// and shake drops to zero, which starts the 500 ms idle wait below.
		if (this.shake > 80 && !this.finished) {
			if (!this.showResult) {
				this.shake = 0;
				this.shakeY = 0;
				this.paused = true;
				if (this.roundOver) {
					computeScore();
					// Codes 9 to 12 are stored in answers as 8, 2, 4 and 6; all other codes are
					// stored as they are.
					for (int k = 0; k < this.rowSlots.length; k++) {
						this.stars = this.rowSlots[k];
						if (this.stars == 9) {
							this.stars = 8;
						} else if (this.stars == 10) {
							this.stars = 2;
						} else if (this.stars == 11) {
							this.stars = 4;
						} else if (this.stars == 12) {
							this.stars = 6;
						}
						this.answers[k] = this.stars;
					}
					System.out.println(new StringBuffer("diem index : ").append(this.roundIndex).toString());
					// The last ScoreStore argument is 1 for a bonus round and 0 otherwise.
					if (this.bonusRound) {
						ScoreStore.record(this.roundIndex, this.answers, this.roundSeed, currentScore(), 1);
					} else {
						ScoreStore.record(this.roundIndex, this.answers, this.roundSeed, currentScore(), 0);
					}
				}
				// Fixed items are set active with selectedSlot 0, so their icon bounces once at
				// the end of each scored pass.
				if (this.roundOver) {
					this.selectedSlot = 0;
					for (int k = 0; k < this.items.length; k++) {
						if (this.items[k] != null && this.items[k].fixed) {
							this.active[k] = true;
						}
					}
				}
				this.slotsHidden = true;
				this.roundOver = false;
			}
			// A pending flash request is applied only here, at the end of a pass, so flash changes
			// between rounds rather than during one.
			if (this.flashPending) {
				this.flash = !this.flash;
				this.flashPending = false;
			}
		}

		// While shake sits at zero, 500 ms of idle time starts the next pass: the slots show, the
		// screen unpauses, and nextRound advances to the next row.
		if (this.shake == 0) {
			this.idleTimer += dt;
			if (this.idleTimer >= 500) {
				this.roundOver = true;
				this.slotsHidden = false;
				this.paused = false;
				// The idle overshoot carries into beatAccum, so the first beat of the new pass
				// keeps its timing.
				this.beatAccum = this.idleTimer - 500;
				this.idleTimer = 0;
				this.pendingAdvance = true;
				nextRound();
			}
		}

		if (!this.paused) {
			this.beatAccum += dt;
		}
		// A frame that covers one beat adds 2 to shake and consumes one interval; a frame that
		// covers two or more adds 4 and consumes two. From zero, 41 single beats bring shake to
		// 82, which ends the pass.
		if (!this.paused && this.beatAccum >= this.beatInterval) {
			if (this.beatAccum < this.beatInterval << 1) {
				this.shake += 2;
				if (this.shake > 16) {
					this.shakeY += 2;
				}
				if (this.frame == 1) {
					this.frame = 0;
				} else {
					this.frame = 1;
				}
				this.beatAccum -= this.beatInterval;
			} else {
				this.shake += 4;
				if (this.shake > 16) {
					this.shakeY += 4;
				}
				if (this.frame == 1) {
					this.frame = 0;
				} else {
					this.frame = 1;
				}
				this.beatAccum -= this.beatInterval << 1;
			}
		}
		// For each active slot, the icon rises one pixel every bounceDuration/20 ms, about 20
		// pixels in all, then drops back and is deactivated once bounceDuration has passed.
		for (int k = 0; k < this.items.length; k++) {
			if (this.active[k]) {
				this.hideTimers[k] += dt;
				this.bounceTimers[k] += dt;
				if (this.hideTimers[k] >= this.bounceDuration / 20) {
					this.hideTimers[k] = 0;
					this.bounceOffsets[k]++;
				}
				if (this.bounceTimers[k] >= this.bounceDuration) {
					this.bounceOffsets[k] = 0;
					this.hideTimers[k] = 0;
					this.active[k] = false;
					this.bounceTimers[k] = 0;
				}
			}
		}
	}

	/**
	 * Caches each slot's key id and measures player names. It must run after items is filled,
	 * because setMarker, addScore and the score list's name column all depend on it.
	 */
	public void activate() {
		System.out.println("vao dc onActivate");
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && !this.items[i].npc) {
				this.nameWidth = this.npcFont.measure(this.items[i].name.toUpperCase());
				this.slotIds[i] = this.items[i].key.getId();
				if (this.nameWidth > this.maxNameWidth) {
					this.maxNameWidth = this.nameWidth;
				}
			} else if (this.items[i] != null && this.items[i].npc) {
				this.slotIds[i] = this.items[i].key.getId();
			} else {
				// -1 marks an empty slot in slotIds.
				this.slotIds[i] = -1;
			}
		}
	}

	/**
	 * Consumes pendingAdvance: moves to the next row, and starts the bonus round if loadRound
	 * allowed one and flash is on.
	 */
	private void nextRound() {
		if (this.pendingAdvance) {
			this.roundIndex++;

			loadRound();
			if (this.bonusRound && this.flash) {
				startBonusRound();
			}
			this.pendingAdvance = false;
		}
	}

	/**
	 * Copies row roundIndex of roundSlotsTable into rowSlots and clears answers. Running past the
	 * last row clamps roundIndex to the last row and finishes the battle, leaving it paused with
	 * the slots hidden.
	 */
	private void loadRound() {
		if (this.roundIndex >= this.roundSlotsTable.length) {
			this.roundIndex = this.roundSlotsTable.length - 1;
			this.pendingAdvance = false;
			this.slotsHidden = true;
			this.roundOver = false;
			this.finished = true;
			this.paused = true;
		}
		for (int i = 0; i < this.answers.length; i++) {
			this.answers[i] = 0;
		}
		this.inputIndex = 0;
		for (int i = 0; i < this.rowSlots.length; i++) {
			this.rowSlots[i] = this.roundSlotsTable[this.roundIndex][i];
		}
		// slotCount counts the non-zero codes in the row. paint uses it to centre the row, and it
		// decides whether a bonus round is possible.
		this.slotCount = 0;
		for (int k = 0; k < this.rowSlots.length; k++) {
			if (this.rowSlots[k] != 0) {
				this.slotCount++;
			}
		}
		// A bonus round needs flash on and between three and six non-zero codes: a row of 2, 4, 0,
		// 6, 0, 0, 0 counts 3 and qualifies.
		if (this.flash) {
			if (this.slotCount > 2 && this.slotCount < 7) {
				this.bonusRound = true;
			} else {
				this.bonusRound = false;
			}
		} else {
			this.bonusRound = false;
		}
	}

	/**
	 * Formats secondsLeft as minutes and seconds: 75 gives "1:15", 65 gives "1:05", and values
	 * under 60 give "0:" plus the unpadded number, so 5 gives "0:5".
	 */
	public void formatTime() {


		String timeStr;
		if (this.secondsLeft < 60) {
			timeStr = new StringBuffer("0:").append(this.secondsLeft).toString();
		} else {
			int minutes = this.secondsLeft / 60;
			int seconds = this.secondsLeft % 60;
			if (seconds < 10) {
				timeStr = new StringBuffer(String.valueOf(minutes)).append(":0").append(seconds).toString();
			} else {
				timeStr = new StringBuffer(String.valueOf(minutes)).append(":").append(seconds).toString();
			}
		}
		new StringBuffer(String.valueOf(this.label)).append(" ").append(this.bpm).append("bpms(").append(timeStr)
				.append("s)").toString();
	}

	/**
	 * Draws one slot's icon raised by its bounce offset. A countOnly of 0 draws the icon alone;
	 * any other value draws the icon, the icons[6] badge, and the slot's count number 11 px right
	 * and 18 px above.
	 */
	private void drawSlotIcon(ScreenGraphics g, Image icon, int slot, int countOnly, int x, int y) {
		if (countOnly == 0) {
			g.drawImage(icon, x, y - this.bounceOffsets[slot], 3);
		} else {
			g.drawImage(icon, x, y - this.bounceOffsets[slot], 40);
			g.drawImage(this.icons[6], x, y - this.bounceOffsets[slot], 36);
			this.smallFont.drawText(g, Integer.toString(this.slotCounts[slot]), x + 13 - 2, y - 18 - this.bounceOffsets[slot]);
		}
	}

	/**
	 * Draws the score icon for a slot above that slot's item, at the same fixed positions paint
	 * uses, switching to the badge form when the slot's count is above one.
	 */
	private void drawSlot(ScreenGraphics g, int slot, int value) {
		// Positive values are shifted up by one, so value 0 uses icons[0], value 1 uses icons[2]
		// and value 3 uses icons[4]; icons[1] is never chosen here.
		if (value > 0) {
			value++;
		}
		switch (slot) {
			case 0:
				if (this.slotCounts[slot] <= 1) {
					drawSlotIcon(g, this.icons[value], slot, 0,
							Screen.width
									- 148,
							Screen.height - 105 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				} else {
					drawSlotIcon(g, this.icons[value], slot, 1,
							Screen.width - 148,
							Screen.height - 105 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				}
				break;

			case 1:
				if (this.slotCounts[slot] <= 1) {
					drawSlotIcon(g, this.icons[value], slot, 0,
							Screen.width
									- 109,
							Screen.height - 89 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				} else {
					drawSlotIcon(g, this.icons[value], slot, 1,
							Screen.width - 109,
							Screen.height - 89 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				}
				break;

			case 2:
				if (this.slotCounts[slot] <= 1) {
					drawSlotIcon(g, this.icons[value], slot, 0,
							Screen.width
									- 72,
							Screen.height - 69 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				} else {
					drawSlotIcon(g, this.icons[value], slot, 1,
							Screen.width - 72,
							Screen.height - 69 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				}
				break;
			case 3:
				if (this.slotCounts[slot] <= 1) {
					drawSlotIcon(g, this.icons[value], slot, 0,
							Screen.width
									- 36,
							Screen.height - 50 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				} else {
					drawSlotIcon(g, this.icons[value], slot, 1,
							Screen.width - 36,
							Screen.height - 50 -
									this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				}
				break;

			case 4:
				if (this.slotCounts[slot] <= 1) {
					drawSlotIcon(g, this.icons[value], slot, 0,
							Screen.width / 2
									- 110 +
									this.barImage.getWidth() + this.items[slot].image
											.getHeight() / 2,
							Screen.height - 50 -
									15 - this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				} else {
					drawSlotIcon(g, this.icons[value], slot, 1,
							Screen.width / 2
									- 110 +
									this.barImage.getWidth() + this.items[slot].image
											.getHeight() / 2,
							Screen.height - 50 -
									15 - this.items[slot].image.getHeight() - this.icons[value]
											.getHeight() / 2);
				}
				break;
		}
	}

	public void onAction(InputListener inputListener) {
	}

	/**
	 * Sets the marker on every slot whose cached id matches, not just the first.
	 */
	public void setMarker(int itemId, int marker) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && itemId == this.slotIds[i]) {
				this.markers[i] = marker;
			}
		}
	}

	/**
	 * Updates the first slot matching itemId, then recomputes the totals and the bar share.
	 */
	public void addScore(int itemId, int score, int maxScore, int newSlotCount) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i] != null && itemId == this.slotIds[i]) {
				// Only non-fixed slots take the score value and count, and restart their bounce.
				// bounceTimers is left running, so a slot scored again mid-bounce still ends at
				// its original deadline.
				if (!this.items[i].fixed) {
					this.slotValues[i] = score;
					this.active[i] = true;
					this.bounceOffsets[i] = 0;
					this.hideTimers[i] = 0;
					this.slotCounts[i] = newSlotCount;
				}
				// A player slot swaps its old score out of playerScore and its new one in, keeping
				// the running sum; the NPC slot's score becomes npcScore directly.
				if (!this.items[i].npc) {
					this.playerScore -= this.slotScores[i];
					this.slotScores[i] = maxScore;
					this.playerScore += this.slotScores[i];
				} else {
					this.slotScores[i] = maxScore;
					this.npcScore = this.slotScores[i];
				}
				this.totalScore = this.playerScore + this.npcScore;
				// The player's share of 220 px: player 300 and NPC 100 give 300 * 100 / 400 * 220
				// / 100 = 165. When both are zero the float division yields NaN, which the int
				// cast turns into 0.
				this.barWidth = (int) (this.playerScore * 100.0F / this.totalScore * 220.0F / 100.0F);
				return;
			}
		}
	}

	/**
	 * Switches the screen to its result view. It reads rewards into gold, coins and reward icons,
	 * builds the item list from the round's slots, takes the EXP value, and flushes ScoreStore.
	 */
	public void loadData(RoundData roundData, int playerId, RewardData rewardData) {
		// First pass counts the type-3 entries so the arrays can be sized; for types 0 and 2 a
		// later entry overwrites an earlier one.
		for (int i = 0; i < rewardData.entries.length; i++) {
			if (rewardData.entries[i].type == 3) {
				this.rewardCount++;
			} else if (rewardData.entries[i].type == 0) {
				this.gold = rewardData.entries[i].amount;
			} else if (rewardData.entries[i].type == 2) {
				this.coins = rewardData.entries[i].amount;
			}
		}
		if (this.rewardCount > 0) {
			this.rewardIcons = new Image[this.rewardCount];
			this.rewardCounts = new int[this.rewardCount];
			for (int i = 0; i < rewardData.entries.length; i++) {
				if (rewardData.entries[i].type == 3) {
					this.rewardIcons[this.rewardIndex] = Images.scaleIcon(rewardData.entries[i].iconId);
					this.rewardCounts[this.rewardIndex] = rewardData.entries[i].amount;
					this.rewardIndex++;
				}
			}
		}
		this.itemList = new ItemList(90, Screen.height, this);
		if (playerId == 1) {
			this.isPlayer = true;
		} else {
			this.isPlayer = false;
		}

		RoundSlot[] roundSlots = roundData.slots;

		// Each non-null round slot becomes a list entry with the name and image of the item whose
		// key id matches; with no match, the name is empty and the icon null.
		for (int i = 0; i < roundSlots.length; i++) {
			if (roundSlots[i] != null) {
				String name = "";
				Image icon = null;

				for (int k = 0; k < this.items.length; k++) {
					if (this.items[k] != null && this.items[k].key.getId() == roundSlots[i].itemId) {
						name = this.items[k].name;
						icon = this.items[k].image;
						break;
					}
				}

				ListItem listItem = new ListItem(name, icon, roundSlots[i].x, roundSlots[i].y, roundSlots[i].width,
						roundSlots[i].height, roundSlots[i].order);

				this.itemList.add(listItem);
			}
		}

		this.itemList.arrange();
		this.itemList.finish();

		// exp comes from the slot whose item id equals the EXP item's id; if several match, the
		// last wins, and if none match, exp stays at its prior value.
		for (int i = 0; i < roundSlots.length; i++) {
			if (roundSlots[i] != null && roundSlots[i].itemId == GameConfig.EXP_ITEM.getId()) {
				this.exp = roundSlots[i].expValue;
			}
		}
		ScoreStore.flush();
		// From here on, paint draws the result view instead of the battle.
		this.showResult = true;
	}
}
