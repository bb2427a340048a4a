package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;

import core.App;
import core.Config;
import core.MapScreen;
import core.Screen;

/**
 * The connection to the game server, whose address is the "server" setting (core.Config). Every
 * message either way is the command id (int), the payload length (int), then the payload,
 * written with DataOutputStream. A reader thread hands each server message to the loop's
 * thread, where dispatch passes it to the screen it is for.
 *
 * Commands (C: client to server, S: server to client):
 * 1 login. C: account (UTF), password (UTF). S: ok (boolean), message (UTF), user id (int).
 * 2 dialog. S: text, label 1, action 1, label 2, action 2 (UTF each); shown on the current
 *   screen, its answer goes to that screen's onDialog.
 * 10 join area. C: area (UTF). S (to the joiner): count (int), then per user of the area, the
 *   joiner included: id (int), name (UTF), x, y (int), then for front, back, head, body, tail,
 *   leg and foot: item id, x, y (int); then a 13 per part image the client has not had yet.
 * 11 leave area. C: empty. S (to the others in the area): user id (int).
 * 12 user joined. S (to the others in the area): one user as in 10.
 * 13 avatar part image. S: item id (int), PNG length (int) and bytes.
 * 14 move. C: mode (2 left, 3 right, 4 up, 5 down; 0, 1 stopped facing left, right), x, y (int).
 *   S (to the others in the area): user id (int), mode, x, y (int).
 * 20 area chat. C: area, text (UTF); the server relays it to the others in that area as
 *   21. S: sender id (int), text (UTF).
 * 22 private chat. C: user id (int), text (UTF); relayed to that user alone as 23. S: sender id
 *   (int), sender name, text (UTF).
 * 24 profile. C: user id (int); the server answers with 25. S: user id (int), area (UTF, "" when
 *   away), friend count (int).
 * 26 add friend. C: user id (int); the server sends that user 27. S: requester id (int), name
 *   (UTF); the requester gets a dialog (2).
 * 28 friend confirm, 29 friend reject. C: requester id (int); the requester gets a dialog (2).
 * 30 logout. C: empty.
 * 40 wardrobe items. C: category id (int). S: count (int), then per item id, offsetX, offsetY
 *   (int), name (UTF), price, premium price (int), detail (UTF); then one 41 per item.
 * 41 item image. S: item id (int), PNG length (int) and bytes.
 * 42 outfit. C: player id (int). S: per part (accessory, face, wing, hand, hair, shirt, pants)
 *   worn (boolean), then if worn item id, x, y (int), PNG length (int) and bytes.
 * 43 password change. C: old password, new password (UTF). S: message (UTF).
 * 44 wear. C: item id (int). S: empty. 45 take off a wing or hand item. C: item id. S: empty.
 * 46 sale price. C: item id (int). S: gold, coin (int). 47 sell. C: item id. S: empty.
 * 48 activation request. C: player id (int). S: message (UTF).
 * 49 account info. C: player id (int). S: account (UTF), level, exp, group (int), avatar PNG
 *   length (int) and bytes.
 * 60 battle start. S: song label (UTF), bpm, seconds, seed, row count n (int), n rows of 7 codes
 *   (byte), the 7-code bonus row (byte), participant count (int), each: id (int), name (UTF), npc
 *   (boolean), PNG length (int) and bytes (players, then the NPC).
 * 61 row recorded. C: round (int), the row's 7 codes (byte), seed, grade, points, bonus (int).
 * 62 addScore. S: participant id, grade, total, combo (int). 63 setMarker. S: id, marker (int).
 * 64 battle chat. C: text (UTF). S: sender id (int), text (UTF).
 * 65 battle result. S: row count (int), each: id, perfect, great, cool, fail, score, exp (int);
 *   won (int, 1 or 0); reward count (int), each: type (0 gold, 2 coins, 3 item), amount, icon
 *   id (int).
 * 66 result shown. C: empty; the server adds the rewards to the player.
 * 80 board start. S: user1, user2, id of the player to move (int); the client opens the board.
 * 81 loadBoard. S: n (int), then n ints: cell (8 * row + column), gem (1-6, 0 empty) pairs.
 * 82 swap. C: cell, cell (int; -1, -1 passes the turn), game id, player id (int).
 * 83 cleared cells. C: game id, player id, n (int), n cell, gem pairs (int).
 * 84 refill. C: game id, n (int), n emptied cells (int); the server draws their gems (81).
 * 85 onNetMove. S: id of the player to move, the swapped cells (int; -1, -1 after a pass).
 * 180 saved position. C: key1, key2 (int).
 */
public final class NetClient implements Runnable {
	private static NetClient instance;
	private final StreamConnection connection;
	private final DataInputStream in;
	private final DataOutputStream out;

	private NetClient() throws IOException {
		this.connection = (StreamConnection) Connector.open("socket://" + Config.get("server"));
		this.in = this.connection.openDataInputStream();
		this.out = this.connection.openDataOutputStream();
		new Thread(this).start();
	}

	/** With reconnect set, the old connection is closed and a new one opened. */
	public static synchronized NetClient getInstance(boolean reconnect) throws IOException {
		if (instance != null && reconnect) {
			instance.close();
			instance = null;
		}
		if (instance == null) {
			instance = new NetClient();
		}
		return instance;
	}

	/** Sends one message; the sender and target are known to the server from the login. */
	public synchronized void send(int command, byte[] payload, Object sender, Object target) throws IOException {
		this.out.writeInt(command);
		this.out.writeInt(payload.length);
		this.out.write(payload);
		this.out.flush();
	}

	private void close() {
		try {
			this.connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		try {
			while (true) {
				final int command = this.in.readInt();
				final byte[] payload = new byte[this.in.readInt()];
				this.in.readFully(payload);
				App.instance.getCanvas().post(new Runnable() {
					public void run() {
						try {
							dispatch(command, new DataInputStream(new ByteArrayInputStream(payload)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (IOException e) {
			// the connection closed
		}
	}

	/** Hands a server message to the screen it is for; runs on the loop's thread. */
	static void dispatch(int command, DataInputStream data) throws IOException {
		Screen screen = App.instance.getCanvas().getScreen();
		switch (command) {
			case 1: {
				boolean ok = data.readBoolean();
				String message = data.readUTF();
				int id = data.readInt();
				screen.busy = false;
				if (ok) {
					String account = ((LoginScreen) screen).account();
					ItemIds.currentUser = new UserInfo(id, account, "");
					ItemIds.ownId = id;
					Constants.playerId = id;
					Constants.myId = id;
					Constants.gameId = id;
					Constants.account = account;
					App.instance.getCanvas().setScreen(new CityScreen(false, 0, 0));
				} else {
					screen.dialog = Screen.showDialog(message, screen, "", "", "Đóng", "close");
				}
				break;
			}
			case 2: {
				String text = data.readUTF();
				screen.dialog = Screen.showDialog(text, screen, data.readUTF(), data.readUTF(), data.readUTF(), data.readUTF());
				break;
			}
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				World.receive(screen, command, data);
				break;
			case 40: {
				ItemData[] items = new ItemData[data.readInt()];
				for (int i = 0; i < items.length; i++) {
					items[i] = new ItemData(data);
				}
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).loadItems(items);
				}
				break;
			}
			case 41: {
				int id = data.readInt();
				byte[] png = new byte[data.readInt()];
				data.readFully(png);
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).setItemImage(Image.createImage(png, 0, png.length), id);
				}
				break;
			}
			case 42:
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).loadSlots(new SlotData(data));
				}
				break;
			case 43:
				if (screen instanceof PasswordChangeScreen) {
					screen.busy = false;
					screen.dialog = Screen.showDialog(data.readUTF(), screen, "", "", "Đóng", "close");
					((PasswordChangeScreen) screen).clearFields();
				}
				break;
			case 44:
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).showAvatarChanged();
				}
				break;
			case 45:
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).showItemRemoved();
				}
				break;
			case 46:
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).confirmSell(data.readInt(), data.readInt());
				}
				break;
			case 47:
				if (screen instanceof WardrobeScreen) {
					((WardrobeScreen) screen).reopenMenu();
				}
				break;
			case 48:
				screen.loading = false;
				screen.dialog = Screen.showDialog(data.readUTF(), screen, "", "", "Đóng", "close");
				break;
			case 49: {
				Constants.account = data.readUTF();
				Constants.level = data.readInt();
				Constants.exp = data.readInt();
				Constants.group = data.readInt();
				byte[] png = new byte[data.readInt()];
				data.readFully(png);
				Constants.avatar = Image.createImage(png, 0, png.length);
				if (screen instanceof PasswordChangeScreen) {
					((PasswordChangeScreen) screen).refreshInfo();
				}
				break;
			}
			case 60:
			case 62:
			case 63:
			case 64:
			case 65:
				GameScreen.receive(command, data);
				break;
			case 21: { // a line said in the area: over the sender's avatar, then to the map
				int id = data.readInt();
				String text = data.readUTF();
				if (screen instanceof MapScreen) {
					MapScreen map = (MapScreen) screen;
					SpeechBubble sender = (SpeechBubble) map.world.others.get(new Integer(id));
					if (sender != null) {
						sender.setSpeech(text);
					}
					map.onTextInput(37, text);
				}
				break;
			}
			case 23: { // a private line: kept in that chat, which opens if nothing else is open
				UserInfo from = new UserInfo(data.readInt(), data.readUTF(), "");
				PrivateChat.with(from).lines.addElement(from.name + ": " + data.readUTF());
				if (screen instanceof MapScreen) {
					MapScreen map = (MapScreen) screen;
					if (!map.chatOpen && !map.menuOpen && !map.typing && map.dialog == null) {
						ItemIds.chatBox.open(from, "", "", true);
						map.chatOpen = true;
					}
				}
				break;
			}
			case 25: {
				int id = data.readInt();
				if (ProfileViewState.active && screen instanceof MapScreen) {
					ProfileView view = ((MapScreen) screen).profileView;
					if (view != null && view.user.getId() == id) {
						view.area = data.readUTF();
						view.friends = data.readInt();
						ProfileViewState.active = false;
					}
				}
				break;
			}
			case 27: // a friend request: the answer goes back to the server through onDialog
				if (screen instanceof MapScreen) {
					MapScreen map = (MapScreen) screen;
					map.pendingFriend = new UserInfo(data.readInt(), data.readUTF(), "");
					map.dialog = Screen.showDialog(map.pendingFriend.name + " muốn kết bạn với bạn", map, "Đồng ý", "friend_confirm", "Từ chối", "friend_reject");
				}
				break;
			case 80:
				App.instance.getCanvas().setScreen(new BoardScreen(new Session(data.readInt(), data.readInt(), data.readInt())));
				break;
			case 81:
				if (screen instanceof BoardScreen) {
					int[] cells = new int[data.readInt()];
					for (int i = 0; i < cells.length; i++) {
						cells[i] = data.readInt();
					}
					((BoardScreen) screen).loadBoard(cells.length, cells);
				}
				break;
			case 85:
				if (screen instanceof BoardScreen) {
					((BoardScreen) screen).onNetMove(data.readInt(), data.readInt(), data.readInt());
				}
				break;
			default:
				break;
		}
	}
}
