package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import core.App;

public class BoardTest {
	private static int accounts;

	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** `board` opens the board against the peer, showing the board dealt. */
	@Test
	public void boardStartsForTwoPlayers() throws Exception {
		login();
		try (Harness.Peer peer = new Harness.Peer("ban" + ++accounts)) {
			Harness.serverCommand("board");
			int[] board = apply(new int[64], next(peer, 81));
			Harness.waitFor(() -> Harness.screen() instanceof BoardScreen && Arrays.equals(gems(), board));
			assertEquals(peer.id, ((Session) field("session")).user2);
		}
	}

	/** Two gems picked with keys swap into a run, which clears and falls; the stand-in refills, takes its turn and passes. */
	@Test
	public void moveClearsRunAndIsRefilled() throws Exception {
		login();
		Harness.serverCommand("board");
		Harness.waitFor(() -> Harness.screen() instanceof BoardScreen && settled());
		int[] before = gems();
		int[] swap = findSwap(before.clone());
		pick(swap[0], '5');
		pick(swap[1], -16);
		Harness.waitFor(BoardTest::settled);
		Harness.waitFor(() -> !doMove());
		Harness.waitFor(BoardTest::doMove);
		int[] after = gems();
		assertFalse(Arrays.equals(before, after));
		for (int cell = 0; cell < 64; cell++) {
			assertFalse(after[cell] == 0 || runAt(after, cell));
		}
	}

	/** 15 s idle passes the turn; the waiting player's keys do nothing; the other's move replays and the turn comes back. */
	@Test
	public void turnsPassBetweenPlayers() throws Exception {
		login();
		try (Harness.Peer peer = new Harness.Peer("ban" + ++accounts)) {
			Harness.serverCommand("board");
			int[] board = apply(new int[64], next(peer, 81));
			assertArrayEquals(new int[] { Constants.myId, -1, -1 }, next(peer, 85));
			Harness.waitFor(() -> Harness.screen() instanceof BoardScreen && settled());
			Harness.onLoop(() -> {
				Harness.screen().update(15001);
				return null;
			});
			assertArrayEquals(new int[] { peer.id, -1, -1 }, next(peer, 85));
			Harness.waitFor(() -> !doMove());
			Harness.key(-8);
			assertEquals(4, field("cursorX"));
			move(peer, board);
			Harness.waitFor(() -> settled() && Arrays.equals(gems(), board));
			Harness.key(-8);
			assertEquals(5, field("cursorX"));
		}
	}

	/** A swap making a run across and one down clears all five; the gems above fall, the top cells are reported. */
	@Test
	public void runsBothWaysClearFallAndReportRefills() throws Exception {
		int[] g = base();
		g[33] = g[34] = g[43] = g[51] = g[27] = 5;
		local(g);
		pick(27, -16);
		pick(35, -16);
		Harness.waitFor(BoardTest::settled);
		assertArrayEquals(new int[] { 1, 2, 19, 11, 3 }, refills());
		int[] column = new int[8];
		for (int r = 0; r < 8; r++) {
			column[r] = gems()[8 * r + 3];
		}
		assertArrayEquals(new int[] { 0, 0, 0, 4, 2, 4, 4, 2 }, column);
	}

	@Test
	public void swapWithoutRunIsUndone() throws Exception {
		int[] g = base();
		local(g);
		pick(36, -16);
		pick(37, -16);
		Harness.waitFor(BoardTest::settled);
		assertArrayEquals(g, gems());
	}

	/** A turn passed while the gems still fall stays with the other player. */
	@Test
	public void turnPassedDuringTheFallStaysPassed() throws Exception {
		int[] g = base();
		g[33] = g[34] = g[27] = 5;
		local(g);
		pick(27, -16);
		pick(35, -16);
		Harness.onLoop(() -> {
			((BoardScreen) Harness.screen()).onNetMove(0, -1, -1);
			return null;
		});
		Harness.waitFor(() -> ((StateMachine) field("state")).state() == 0);
		assertFalse(doMove());
	}

	/** The fall lines up a new run, which clears in turn. */
	@Test
	public void fallingGemsCascade() throws Exception {
		int[] g = base();
		g[51] = g[59] = g[44] = 5;
		g[35] = g[57] = g[58] = 6;
		local(g);
		pick(44, -16);
		pick(43, -16);
		Harness.waitFor(BoardTest::settled);
		assertArrayEquals(new int[] { 1, 2, 27, 19, 11, 3 }, refills());
	}

	// helpers

	private static void login() throws Exception {
		Harness.city("ban" + ++accounts, "mk");
	}

	/** A board with no two equal neighbours. */
	private static int[] base() {
		int[] g = new int[64];
		for (int cell = 0; cell < 64; cell++) {
			g[cell] = (cell % 8 + 2 * (cell / 8)) % 4 + 1;
		}
		return g;
	}

	/** A board of this player's own, loaded as the server would load it (the server seats nobody). */
	private static void local(int[] g) throws Exception {
		login();
		Harness.onLoop(() -> {
			BoardScreen board = new BoardScreen(new Session(Constants.myId, 0, Constants.myId));
			App.instance.getCanvas().setScreen(board);
			int[] pairs = new int[128];
			for (int cell = 0; cell < 64; cell++) {
				pairs[2 * cell] = cell;
				pairs[2 * cell + 1] = g[cell];
			}
			board.loadBoard(128, pairs);
			return null;
		});
		Harness.waitFor(BoardTest::settled);
	}

	private static Object field(String name) throws Exception {
		return Harness.onLoop(() -> Harness.field(Harness.screen(), name));
	}

	private static int[] gems() throws Exception {
		Grid grid = (Grid) field("grid");
		int[] g = new int[64];
		for (int cell = 0; cell < 64; cell++) {
			g[cell] = grid.tileAt(cell / 8, cell % 8).value;
		}
		return g;
	}

	private static int[] refills() throws Exception {
		return Arrays.copyOf((int[]) field("moves"), (Integer) field("pathCount"));
	}

	private static boolean doMove() throws Exception {
		return (Boolean) field("doMove");
	}

	private static boolean settled() throws Exception {
		return ((StateMachine) field("state")).state() == 0 && doMove();
	}

	/** Moves the cursor to the cell (arrows across, 2 and 8 down the board) and picks it. */
	private static void pick(int cell, int fire) throws Exception {
		for (int x = (Integer) field("cursorX"); x != cell % 8; x += x < cell % 8 ? 1 : -1) {
			Harness.key(x < cell % 8 ? -8 : -4);
		}
		for (int y = (Integer) field("cursorY"); y != cell / 8; y += y < cell / 8 ? 1 : -1) {
			Harness.key(y < cell / 8 ? '8' : '2');
		}
		Harness.key(fire);
	}

	private static int[] apply(int[] g, int[] loadBoard) {
		for (int i = 1; i < loadBoard.length; i += 2) {
			g[loadBoard[i]] = loadBoard[i + 1];
		}
		return g;
	}

	static boolean runAt(int[] g, int cell) {
		int v = g[cell], r = cell / 8, c = cell % 8, left = c, right = c, up = r, down = r;
		while (left > 0 && g[cell - c + left - 1] == v) left--;
		while (right < 7 && g[cell - c + right + 1] == v) right++;
		while (up > 0 && g[(up - 1) * 8 + c] == v) up--;
		while (down < 7 && g[(down + 1) * 8 + c] == v) down++;
		return v != 0 && (right - left >= 2 || down - up >= 2);
	}

	/** Finds a swap of neighbours that makes a run and makes it on g. */
	static int[] findSwap(int[] g) {
		for (int a = 0; a < 64; a++) {
			for (int b : new int[] { a + 1, a + 8 }) {
				if (b < 64 && (b == a + 8 || b % 8 != 0)) {
					swap(g, a, b);
					if (runAt(g, a) || runAt(g, b)) {
						return new int[] { a, b };
					}
					swap(g, a, b);
				}
			}
		}
		throw new AssertionError("no move");
	}

	static void swap(int[] g, int a, int b) {
		int v = g[a];
		g[a] = g[b];
		g[b] = v;
	}

	/** The peer's next message of that command, read as ints from its end. */
	private static int[] next(Harness.Peer peer, int command) throws Exception {
		DataInputStream data = peer.await(command);
		data.skipBytes(data.available() % 4);
		int[] ints = new int[data.available() / 4];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = data.readInt();
		}
		return ints;
	}

	/** Makes a move on g as the client does: swap, then clear, fall and refill while runs are left. */
	private static void move(Harness.Peer peer, int[] g) throws Exception {
		int[] swap = findSwap(g);
		peer.send(82, swap[0], swap[1], 0, peer.id);
		while (true) {
			List<Integer> cleared = new ArrayList<>(Arrays.asList(0, peer.id, 0));
			for (int cell = 0; cell < 64; cell++) {
				if (runAt(g, cell)) {
					cleared.add(cell);
					cleared.add(g[cell]);
				}
			}
			if (cleared.size() == 3) {
				return;
			}
			cleared.set(2, (cleared.size() - 3) / 2);
			peer.send(83, cleared.toArray());
			List<Integer> empty = new ArrayList<>(Arrays.asList(0, 0));
			for (int i = 3; i < cleared.size(); i += 2) {
				g[cleared.get(i)] = 0;
			}
			for (int c = 0; c < 8; c++) {
				for (int r = 7, to = 7; r >= 0; r--) {
					int v = g[8 * r + c];
					g[8 * r + c] = 0;
					if (v != 0) {
						g[8 * to-- + c] = v;
					}
				}
				for (int r = 0; r < 8 && g[8 * r + c] == 0; r++) {
					empty.add(8 * r + c);
				}
			}
			empty.set(1, empty.size() - 2);
			peer.send(84, empty.toArray());
			apply(g, next(peer, 81));
		}
	}
}
