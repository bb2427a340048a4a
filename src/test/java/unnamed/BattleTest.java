package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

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

	/** Keys the open row in order with the arrows, then fires with the arrow at its target (56). */
	static void playRow(BattleScreen b) throws Exception {
		Harness.waitFor(() -> b.roundOver && b.shake < 40);
		int[] keys = { 0, -2, -2, -4, -4, -8, -8, -1, -1, -1, -2, -4, -8 };
		for (int i = 0; i < 7; i++) {
			int code = b.rowSlots[i];
			if (code != 0) {
				Harness.key(keys[code]);
			}
		}
		Harness.waitFor(() -> Harness.onLoop(() -> b.shake >= 56 && b.onKey(-16)));
	}

	/** J18: the battle opens with the rows, the song, this player fixed and the NPC. */
	@Test
	public void battleStarts() throws Exception {
		BattleScreen b = battle(2);
		assertEquals(2, b.roundSlotsTable.length);
		assertTrue(b.label.length() > 0 && b.bpm > 0 && b.secondsLeft > 0);
		assertEquals(Constants.myId, b.items[mine(b)].key.getId());
		assertTrue(b.items[4].npc);
		assertEquals(Constants.myId, ((int[]) Harness.field(b, "slotIds"))[mine(b)]);
	}

	/** J19: a row keyed in order and fired on the target gets grade 3, recorded with its points; the next is a bonus row. */
	@Test
	public void rowIsPlayedAndRecorded() throws Exception {
		BattleScreen b = battle(2);
		playRow(b);
		assertEquals(3, b.selectedSlot);
		int points = 3 * 10 * b.slotCount;
		Harness.waitFor(() -> (Integer) Harness.field(b, "playerScore") == points);
		Harness.waitFor(() -> b.roundIndex == 1 && b.roundOver && !b.needsRefresh);
		assertTrue(b.flash);
		assertArrayEquals(b.bonusRound ? b.defaultSlots : b.roundSlotsTable[1], b.rowSlots);
	}

	/** J20: the stand-in's totals for the player and the NPC, the leader's marker and the bar. */
	@Test
	public void scoresAndMarkerCome() throws Exception {
		BattleScreen b = battle(2);
		playRow(b);
		int player = 30 * b.slotCount;
		int npc = new Random(b.roundSeed).nextInt(4) * 10 * b.slotCount;
		Harness.waitFor(() -> (Integer) Harness.field(b, "playerScore") == player && (Integer) Harness.field(b, "npcScore") == npc);
		Harness.waitFor(() -> ((int[]) Harness.field(b, "markers"))[npc >= player ? 4 : mine(b)] == 1);
		assertEquals((int) (player * 100.0F / (player + npc) * 220.0F / 100.0F), Harness.field(b, "barWidth"));
	}

	/** J21: the left soft key opens the input bar, fire sends the line, it comes back as a bubble; Del toggles. */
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
	}

	/** J22: after the last row the result shows, Đóng shows the rewards, then the city; the stand-in adds the exp. */
	@Test
	public void resultRewardsAndCity() throws Exception {
		BattleScreen b = battle(1);
		int exp = Constants.exp;
		playRow(b);
		Harness.waitFor(() -> b.showResult);
		assertEquals(java.util.Arrays.stream(b.items).filter(p -> p != null).count(),
				((core.ItemList) Harness.field(b, "itemList")).pages.size());
		assertEquals(1, ((Object[]) Harness.field(b, "rewardIcons")).length);
		assertEquals(3 * 10 * b.slotCount / 20, Harness.field(b, "exp"));
		assertEquals((Boolean) Harness.field(b, "isPlayer") ? 2 : 0, Harness.field(b, "coins"));
		Harness.key(-64);
		assertTrue(b.showSummary);
		Harness.key(-64);
		Harness.waitFor(() -> Harness.screen() instanceof CityScreen);
		ScoreStore.load(Constants.gameId);
		Harness.waitFor(() -> Constants.exp == exp + 3 * 10 * b.slotCount / 20);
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
		int[][] cases = { { 58, 3 }, { 64, 2 }, { 40, 1 }, { 80, 0 } };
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
