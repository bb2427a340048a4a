package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import core.App;

/**
 * Builds the wardrobe, account, battle and board requests and sends them through NetClient.
 */
public final class ScoreStore {
	// wardrobe

	public static void requestItems(int typeId) {
		sendInt(40, typeId);
	}

	public static void requestOutfit(int playerId) {
		sendInt(42, playerId);
	}

	public static void requestUse(int itemId) {
		sendInt(44, itemId);
	}

	public static void requestRemove(int itemId) {
		sendInt(45, itemId);
	}

	public static void requestSell(int itemId) {
		sendInt(46, itemId);
	}

	public static void confirmSale(int itemId) {
		sendInt(47, itemId);
	}

	public static void requestActivate() {
		sendInt(48, Constants.playerId);
	}

	/** A use or remove answer has come: the current screen stops loading. */
	public static void finishRequest() {
		App.instance.getCanvas().getScreen().loading = false;
	}

	/** Sends a request whose payload is one int. */
	static void sendInt(int command, int value) {
		sendInts(command, new int[] { value });
	}

	// account

	/** Asks for the account info (command 49); the answer sets Constants. */
	public static void load(int gameId) {
		sendInt(49, gameId);
	}

	// battle

	/** 61: a finished row: round, its seven codes, the seed, grade, points, bonus (1 or 0). */
	public static void record(int round, int[] answers, int seed, int[] score, int bonus) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(round);
			for (int i = 0; i < 7; i++) {
				out.writeByte(answers[i]);
			}
			out.writeInt(seed);
			out.writeInt(score[0]);
			out.writeInt(score[1]);
			out.writeInt(bonus);
			NetClient.getInstance(false).send(61, bytes.toByteArray(), null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 64: a chat line to the battle. */
	public static void say(String text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new DataOutputStream(bytes).writeUTF(text);
			NetClient.getInstance(false).send(64, bytes.toByteArray(), null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 66: the result is shown; the server adds the rewards and lets the battle go. */
	public static void flush() {
		sendInts(66, new int[0]);
	}

	// board

	/** Command 82: the swap of two cells (8 * row + column); -1, -1 passes the turn. */
	public static void save(int cellA, int cellB, int gameId, int playerId) {
		sendInts(82, new int[] { cellA, cellB, gameId, playerId });
	}

	/** Command 83: the cells of the runs with their gems, sent before they are emptied. */
	public static void saveQueue(int gameId, MoveQueue queue, int playerId) {
		int[] values = new int[3 + 2 * queue.size()];
		values[0] = gameId;
		values[1] = playerId;
		values[2] = queue.size();
		int n = 3;
		queue.seek(0);
		for (Tile tile = (Tile) queue.first(); tile != null; tile = tile.next) {
			values[n++] = (tile.col << 3) + tile.row;
			values[n++] = tile.value;
		}
		sendInts(83, values);
	}

	/** Command 84: the cells left empty at the top after the fall, for the server to refill. */
	public static void saveMoves(int gameId, int count, int[] cells) {
		int[] values = new int[2 + count];
		values[0] = gameId;
		values[1] = count;
		System.arraycopy(cells, 0, values, 2, count);
		sendInts(84, values);
	}

	/** Sends a request whose payload is the ints. */
	static void sendInts(int command, int[] values) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < values.length; i++) {
				out.writeInt(values[i]);
			}
			NetClient.getInstance(false).send(command, bytes.toByteArray(), null, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
