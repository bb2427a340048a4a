package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
		Harness.city("battle" + System.nanoTime() % 100000, "mk");
	}

	/** The stand-in's "battle ROWS" and the BattleScreen it opens. */
	static BattleScreen battle(int rows) throws Exception {
		Object old = Harness.screen();
		Harness.serverCommand("battle " + rows);
		Harness.waitFor(() -> Harness.screen() instanceof BattleScreen && Harness.screen() != old);
		return (BattleScreen) Harness.screen();
	}

	/** This player's participant slot. */
	static int mine(BattleScreen b) {
		int mine = -1;
		for (int i = 0; i < 5; i++) {
			mine = b.items[i] != null && b.items[i].fixed ? i : mine;
		}
		return mine;
	}

	/**
	 * Keys the open row in order with the arrows and fires once the arrow reaches its target (56);
	 * checks the grade against the arrow's place at the fire and returns the row's points.
	 */
	static int playRow(BattleScreen b) throws Exception {
		Harness.waitFor(() -> b.roundOver && b.shake < 40);
		int[] keys = { 0, -2, -2, -4, -4, -8, -8, -1, -1, -1, -2, -4, -8 };
		for (int i = 0; i < 7; i++) {
			int code = b.rowSlots[i];
			if (code != 0) {
				Harness.key(keys[code]);
			}
		}
		int[] fired = new int[3];
		Harness.waitFor(() -> Harness.onLoop(() -> {
			fired[0] = b.shake - 56;
			fired[1] = b.shake >= 56 && b.onKey(-16) ? b.selectedSlot : -1;
			fired[2] = b.slotCount;
			return fired[1] >= 0;
		}));
		assertEquals(fired[0] > 20 ? 0 : fired[0] > 10 ? 1 : fired[0] > 4 ? 2 : 3, fired[1]);
		return fired[1] * 10 * fired[2];
	}

	static long codes(int[] row) {
		return Arrays.stream(row).filter(code -> code != 0).count();
	}

	/** The battle opens with the rows, the song, this player fixed and the NPC. */
	@Test
	public void battleStarts() throws Exception {
		BattleScreen b = battle(2);
		assertEquals(2, b.roundSlotsTable.length);
		assertTrue(b.label.length() > 0 && b.bpm > 0 && b.secondsLeft > 0);
		assertEquals(Constants.myId, b.items[mine(b)].key.getId());
		assertTrue(b.items[4].npc);
		assertEquals(Constants.myId, ((int[]) Harness.field(b, "slotIds"))[mine(b)]);
	}

	/** A row keyed in order and fired is recorded with its points; after a perfect row a row not full becomes the bonus row. */
	@Test
	public void rowIsPlayedAndRecorded() throws Exception {
		BattleScreen b = battle(2);
		int points = playRow(b);
		Harness.waitFor(() -> (Integer) Harness.field(b, "playerScore") == points);
		Harness.waitFor(() -> b.roundIndex == 1 && b.roundOver && !b.needsRefresh);
		boolean bonus = points == 30 * codes(b.roundSlotsTable[0]) && codes(b.roundSlotsTable[1]) < 7;
		assertArrayEquals(bonus ? b.defaultSlots : b.roundSlotsTable[1], b.rowSlots);
	}

	/** The server's totals for the player and the NPC set the bar; its marker goes to the leader's badge. */
	@Test
	public void scoresAndMarkerCome() throws Exception {
		BattleScreen b = battle(2);
		int player = playRow(b);
		int[] markers = (int[]) Harness.field(b, "markers");
		Harness.waitFor(() -> Harness.onLoop(() -> markers[4] + markers[mine(b)] == 1));
		int npc = (Integer) Harness.field(b, "npcScore");
		assertEquals(player, Harness.field(b, "playerScore"));
		assertEquals(npc >= player ? 1 : 0, markers[4]);
		assertEquals((int) (player * 100.0F / (player + npc) * 220.0F / 100.0F), Harness.field(b, "barWidth"));
	}

	/** The left soft key opens the input bar, fire sends the line, it comes back as a bubble; Del toggles; a server dialog closes. */
	@Test
	public void chatShowsBubbleAndDelToggles() throws Exception {
		BattleScreen b = battle(2);
		Harness.key(-32);
		Harness.type("xin chao");
		Harness.key(-16);
		Harness.waitFor(() -> b.bubbles.size() == 1);
		assertTrue(!b.inputOpen);
		Harness.key(-64);
		assertTrue(b.delEnabled);
		Harness.serverCommand("dialog ntimeott Hết giờ");
		Harness.waitFor(() -> b.dialog != null);
		Harness.key(-64);
		assertNull(b.dialog);
	}

	/** A slow frame just before a row ends still leads, after the pause, to the next row. */
	@Test
	public void slowFrameBeforeRowEnd() throws Exception {
		BattleScreen b = battle(2);
		Harness.waitFor(() -> b.roundOver && b.shake > 0);
		Harness.onLoop(() -> {
			while (b.shake < 80) {
				b.update(50);
			}
			b.update(300);
			return null;
		});
		Harness.waitFor(() -> b.roundIndex == 1 && b.roundOver);
	}

	/** After the last row the result shows its table and reward item; Đóng shows the rewards, then the city. */
	@Test
	public void resultRewardsAndCity() throws Exception {
		BattleScreen b = battle(1);
		playRow(b);
		Harness.waitFor(() -> b.showResult);
		assertEquals(Arrays.stream(b.items).filter(p -> p != null).count(),
				((core.ItemList) Harness.field(b, "itemList")).pages.size());
		assertEquals(1, ((Object[]) Harness.field(b, "rewardIcons")).length);
		Harness.key(-64);
		assertTrue(b.showSummary);
		Harness.key(-64);
		Harness.waitFor(() -> Harness.screen() instanceof CityScreen);
	}

	/** A wrong key restarts the row's input; 9 to 12 take up, down, left, right and are recorded as 8, 2, 4, 6. */
	@Test
	public void keyOrderRestartAndTurnsRecorded() throws Exception {
		BattleScreen b = battle(2);
		Harness.waitFor(() -> b.roundOver && b.shake < 40);
		assertTrue(Harness.onLoop(() -> {
			System.arraycopy(new int[] { 9, 10, 11, 12, 0, 0, 0 }, 0, b.rowSlots, 0, 7);
			b.onKey(-1);
			b.onKey(-4);
			return b.needsRefresh;
		}));
		Harness.waitFor(() -> b.inputIndex == 0 && !b.needsRefresh);
		assertTrue(Harness.onLoop(() -> {
			System.arraycopy(new int[] { 9, 10, 11, 12, 0, 0, 0 }, 0, b.rowSlots, 0, 7);
			for (int k : new int[] { -1, '2', -4, '6' }) {
				b.onKey(k);
			}
			b.shake = 81;
			return b.inputIndex == 4 && !b.needsRefresh;
		}));
		Harness.waitFor(() -> !b.roundOver);
		assertArrayEquals(new int[] { 8, 2, 4, 6, 0, 0, 0 }, b.answers);
	}

	/** The grade is the arrow's distance from 56: within 4 perfect, 10 great, 20 cool, else (or unkeyed) 0. */
	@Test
	public void gradeByArrowPlace() throws Exception {
		BattleScreen b = Harness.onLoop(() -> new BattleScreen());
		int[][] cases = { { 64, 2 }, { 40, 1 }, { 80, 0 } };
		for (int[] c : cases) {
			b.shake = c[0];
			b.roundOver = true;
			b.onKey(-16);
			b.computeScore();
			assertEquals(c[1], b.currentScore()[0]);
		}
		b.rowSlots[0] = 2;
		b.shake = 56;
		b.onKey(-16);
		b.computeScore();
		assertEquals(0, b.currentScore()[0]);
	}
}
