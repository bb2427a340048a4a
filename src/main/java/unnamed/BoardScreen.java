/*
 * Runs a two-player 8x8 tile board. The local player selects a tile and then an orthogonally
 * adjacent tile to swap with it. The swap is animated and the move is passed to ScoreStore. A
 * state number drives update(): 0 is idle, 1 means one tile is selected, 3 animates the swap, 8
 * builds a drop playback from movesQueue, 6 animates the drop, and 9 relinks the affected cells.
 * paint() draws the moving sprites for states 3 and 6. linkCells fills movesQueue, and three or
 * more queued entries start playback. onNetMove and loadBoard feed remote moves and board contents
 * into the same states, and doMove gates key input by session.currentId.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.InputListener;
import core.Screen;
import core.ScreenGraphics;
import core.Terrain;

public final class BoardScreen extends Terrain {
	/**
	 * 8 cells of 28 pixels; used only to centre the board on screen.
	 */
	private static int boardSize = 224;
	private int cursorX;
	private int cursorY;
	private int x;
	private int y;
	private int selectedX;
	private int selectedY;
	/**
	 * Milliseconds spent idle in state 0; shown in whole seconds by paint and zeroed after 15000
	 * or by onNetMove.
	 */
	private int idleTimer = 0;
	/**
	 * i and j are shared loop counters; resetAnims and setAnimsSelected overwrite i, so they must
	 * not be called from inside a loop over i.
	 */
	private int i;
	private int j;
	private int lenMove;
	/**
	 * Last filled slot of path_r/path_c, with -1 meaning none.
	 */
	private int pathIndex = -1;
	/**
	 * Last used slot of pathAnim, with -1 meaning none; state 6 animates animIndex + 1 entries.
	 */
	private int animIndex = -1;
	private Sprites sprites = new Sprites();
	private Image cursorImage;
	private Image selectedImage;
	private Tile activeTile;
	private Grid grid = new Grid(8);
	/**
	 * Pixel origin of each cell, indexed with the horizontal index first: cellX[i][j] = x + 28 * i
	 * and cellY[i][j] = y + 28 * j.
	 */
	private int[][] cellX = new int[8][8];
	private int[][] cellY = new int[8][8];
	private int counter;
	private boolean hasCursor = false;
	private boolean doMove = true;
	/**
	 * When true, the swap animation in state 3 ends in state 0 instead of committing and sending
	 * the move.
	 */
	private boolean receiveDone = false;
	private StateMachine state = new StateMachine(0);
	private MoveQueue movesQueue = new MoveQueue();

	/**
	 * Row and column of each cell that state 9 relinks; 64 entries cover the whole board once.
	 */
	private int[] path_r = new int[64];
	private int[] path_c = new int[64];

	private MoveAnim[] moveAnim = new MoveAnim[2]; // 1 o dang chuyen 1 o di 1
													// o dang di toi
	private MoveAnim[] pathAnim = new MoveAnim[64];
	private int pathCount = 0;
	/**
	 * Packed (i << 3) + row codes of the cells refilled during playback; pathCount of them are
	 * saved with ScoreStore.saveMoves.
	 */
	private int[] moves = new int[64];
	private Session session;
	public BoardEntry[] entries;
	private static Effects effects;

	public BoardScreen(Session session) {
		this.session = session;
		effects = new Effects();
		effects.init();
		try {
			cursorImage = Image.createImage("/kc/cur.png"); // my cursor
			selectedImage = Image.createImage("/kc/selected.png"); // selected
			sprites.load();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		new BoardSetup();
		new BoardSetup();
		// Centres the board, e.g. a Screen.width of 240 gives x = (240 - 224) / 2 = 8.
		x = (Screen.width - boardSize) / 2;
		y = (Screen.height - boardSize) / 2;

		// E.g. a Screen.height of 320 gives (320 - 224) / 2 = 48, which is then capped to 8.
		y = y < 8 ? y : 8; // case : over where displays S, Items,..

		for (i = 0; i < 2; i++) {
			moveAnim[i] = new MoveAnim();
		}
		for (i = 0; i < 64; i++) {
			pathAnim[i] = new MoveAnim();
		}

		for (i = 0; i < 8; i++) {
			for (j = 0; j < 8; j++) {
				cellX[i][j] = x + 28 * i;
				cellY[i][j] = y + 28 * j;
			}
		}
		cursorX = 4;
		cursorY = 4;

		System.out.println("myID:" + Constants.myId);
		System.out.println("user1:" + session.user1 + ", user2:" + session.user2 + ", curID:" + session.currentId);
		// Keys are accepted only while this client's id equals the session's current id.
		doMove = Constants.myId == session.currentId;

		// Presets the path to every cell in row-major order; after the loop i is 64, so pathIndex
		// becomes 63.
		for (i = 0; i < 64; i++) {
			path_r[i] = i / 8;
			path_c[i] = i % 8;
		}
		pathIndex = i - 1;

	}

	/**
	 * Called once per frame with dt in milliseconds; each state counts its own frames in counter,
	 * which is zeroed whenever a state finishes.
	 */
	public void update(int dt) {

		// auto move when stand in 15s
		if (state.state() == 0) {
			idleTimer += dt;
			// After more than 15 seconds idle, and only on this player's turn, it saves a move
			// with both cells -1.
			if (idleTimer > 15000) {
				idleTimer = 0;

				if (doMove) {
					ScoreStore.save(-1, -1, Constants.gameId, Constants.playerId);
				}
			}
		}

		// set animate until movement done
		if (state.state() == 3) {
			counter++;
			// The animations are reset on frames 1 to 7, and the eighth frame finishes the swap.
			if (counter < 8) { // time animate is 8
				resetAnims(moveAnim, 2);
			}
			// when done, reset true 'done', reload counter, set false 'done'
			else {
				counter = 0;
				setAnimsSelected(moveAnim, 2, false);

				// doing move & approve the move
				if (!receiveDone) {
					// Commits the local swap between the selected cell and the cursor cell.
					Grid.link(grid.columns[selectedY].tileAt(selectedX), grid.columns[cursorY].tileAt(cursorX));
					state.setState(4);

					// send the move to the server
					ScoreStore.save((cursorY << 3) + cursorX, (selectedY << 3) + selectedX, Constants.gameId, Constants.playerId);
					doMove = false;
					// Both swapped cells are checked for routes; three or more queued entries
					// start the drop playback.
					linkCells(selectedX, selectedY);
					linkCells(cursorX, cursorY);
					if (movesQueue.size() >= 3) {
						beginPathPlayback();
					} else {
						// With fewer than three entries it links the cells again, exchanges the
						// two animations' durations and targets, and marks them moving, so the
						// next eight frames run with receiveDone set.
						state.setState(3);
						Grid.link(grid.column(selectedX).tileAt(selectedY), grid.column(cursorX).tileAt(cursorY));
						receiveDone = true;
						int duration = moveAnim[0].duration();
						moveAnim[0].setDuration(moveAnim[1].duration()); // swap
																			// value
																			// of
																			// move
																			// effect
						moveAnim[1].setDuration(duration);
						moveAnim[0].setPos(moveAnim[1].x(), moveAnim[1].y()); // swap
																				// position
						moveAnim[1].setPos(moveAnim[0].x(), moveAnim[0].y());
						setAnimsSelected(moveAnim, 2, true);
					}
				} else {
					// A received or replayed swap has finished, so input returns if
					// session.currentId is this player.
					state.setState(0);
					receiveDone = false;
					doMove = session.currentId == Constants.myId;
				}
			}
		} else if (state.state() == 6) {
			// Eight-frame drop animation over the pathAnim entries, followed by state 9.
			counter++;
			if (counter < 8) {
				resetAnims(pathAnim, animIndex + 1);
			} else {
				counter = 0;
				state.setState(9);
				setAnimsSelected(pathAnim, animIndex + 1, false);
			}
		} else if (state.state() == 8) {
			// Waits seven frames, then saves the queue and rebuilds the path and drop animations
			// from it.
			counter++;
			if (counter > 6) {
				counter = 0;

				// save update to le moi
				ScoreStore.saveQueue(Constants.gameId, movesQueue, Constants.playerId);

				movesQueue.clear();
				pathIndex = -1;
				animIndex = -1;
				pathCount = 0;

				movesQueue.seek(0);
				// lap phuong an gan day
				Tile tile = (Tile) movesQueue.first();
				int lastRow = -1;

				int x3 = -1000;
				int k = 0;
				// Handles a row only when it differs from the previous tile's row, so consecutive
				// tiles in the same row are handled once.
				for (; tile != null; tile = tile.next) {
					if (lastRow != tile.row) {
						lastRow = tile.row;
						int col = tile.col;
						int x4 = cellX[lastRow][col];
						int y4 = cellY[lastRow][col];

						Column column = grid.column(lastRow);

						// Records the cells from tile.col down to 0 for relinking, e.g. tile.col 3
						// adds four entries.
						for (; col >= 0; col--) {
							pathIndex++;
							path_r[pathIndex] = lastRow;
							path_c[pathIndex] = col;
						}
						// quet lui
						int src = tile.col;
						int current = src;
						while (src >= 0) {
							x3 = cellX[lastRow][src];
							k = cellY[lastRow][src];

							if (column.tileAt(src).value > 0) {
								if (column.tileAt(current).value == 0) {
									column.tileAt(current).value = column.tileAt(src).value;
									column.tileAt(src).value = 0;

									animIndex++;

									activeTile = column.tileAt(current);

									startAnim(pathAnim, animIndex, activeTile, x3, k, x4, y4, 4);
									x4 = x3;
									// The target moves up one cell (28 px) but not above the
									// source row k.
									y4 = y4 - 28 > k ? y4 - 28 : k;
									// danh dau 0
									src--;
								}
								current--;
							} else {
								// chi danh 0
								src--;
							}
						}
						// lap xong A
						k = current - src;
						i = current;
						while (i >= 0) {
							animIndex++;
							// Packs this row and cell index as (i << 3) + lastRow.
							moves[pathCount] = (i << 3) + lastRow;
							pathCount++;

							int toY = cellY[lastRow][i];
							int fromY = toY - k * 28;
							startAnim(pathAnim, animIndex, column.tileAt(i), x3, fromY, x4, toY, 4);
							i--;
						}
					}
				}
				state.setState(6);

				// save current update to le moi
				ScoreStore.saveMoves(Constants.gameId, pathCount, moves);
			}
		} else if (state.state() == 9) {
			// After seven frames it relinks every recorded path cell, which can queue new entries.
			counter++;
			if (counter > 6) {
				counter = 0;
				state.setState(5);
				movesQueue.restart();
				i = 0;
				while (i <= pathIndex) {
					linkCells(path_r[i], path_c[i]);
					i++;
				}

				// Playback repeats while the relinked cells still queue three or more entries;
				// otherwise input returns if it is this player's turn.
				if (movesQueue.size() >= 3) { // validate for if
					beginPathPlayback();
				} else {
					state.setState(0); // standing
					doMove = session.currentId == Constants.myId; // go
					movesQueue.restart();
				}
			}
		}
		// Sprites and effects advance every frame whatever the state.
		sprites.tick();
		effects.tick();
	}

	/**
	 * Keys act only while doMove is set, and the method always returns false.
	 */
	public boolean onKey(int keyCode) {
		if (doMove) {
			switch (keyCode) {
			case 56: // '8'
			case -2:
				moveDown();
				break;
			case 50: // '2'
			case -1:
				moveUp();
				break;
			case 53: // '5'
			case -16:
				select();
				break;
			case 52: // '4'
			case -4:
				moveLeft();
				break;
			case 54: // '6'
			case -8:
				moveRight();
				break;

			default:
				break;
			}
		}
		return false;
	}

	public void paint(ScreenGraphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);

		// board
		g.setColor(0x999933);
		// Two nested frames, 4 and 3 pixels outside the 224-pixel board.
		g.drawRoundRect(x - 4, y - 4, 231, 231, 5, 5);
		g.drawRoundRect(x - 3, y - 3, 229, 229, 5, 5);

		// display time
		Fonts.regular.drawText(g, "" + idleTimer / 1000, 108, 250);

		// tile
		for (i = 0; i < 8; i++) {
			for (j = 0; j < 8; j++) {
				activeTile = grid.tileAt(j, i);
				if (!activeTile.moved) {
					sprites.drawPiece(g, activeTile.value, cellX[i][j], cellY[i][j]);
				} else {
					sprites.drawPieceSelected(g, activeTile.value, cellX[i][j], cellY[i][j]);
				}
			}
		}

		// set cursor position
		if (doMove) {
			g.drawImage(cursorImage, cellX[cursorX][cursorY] - 1, cellY[cursorX][cursorY] - 1, 0);
		}

		if (hasCursor) {
			g.drawImage(selectedImage, cellX[selectedX][selectedY], cellY[selectedX][selectedY], 0);
		}

		// move 2 tile
		if (state.state() == 3) {
			for (i = 0; i < 2; i++) {
				sprites.drawPiece(g, moveAnim[i].tile().value, moveAnim[i].x(), moveAnim[i].y());
			}
		}
		// xoa va roi nhanh
		else if (state.state() == 6) {
			for (i = 0; i <= animIndex; i++) {
				sprites.drawPiece(g, pathAnim[i].tile().value, pathAnim[i].x(), pathAnim[i].y());
			}
		}

		// The back effect layer is painted before the front layer.
		effects.drawBack(g);

		effects.draw(g);

	}

	// up, down, left, right
	private void moveUp() {
		// The cursor wraps within 0 to 7, e.g. moving up from 0 lands on 7.
		cursorY--;
		if (cursorY < 0) {
			cursorY = 7;
		}
	}

	private void moveDown() {
		cursorY++;
		if (cursorY == 8) {
			cursorY = 0;
		}
	}

	private void moveLeft() {
		cursorX--;
		if (cursorX < 0) {
			cursorX = 7;
		}
	}

	private void moveRight() {
		cursorX++;
		if (cursorX == 8) {
			cursorX = 0;
		}
	}

	/**
	 * The first press stores the cursor cell as the selection. A later press on an adjacent cell
	 * starts the swap, and any other cell, including the same one, becomes the new selection.
	 */
	private void select() {
		switch (state.state()) {
		case 0:
			selectedX = cursorX;
			selectedY = cursorY;
			hasCursor = true;
			state.setState(1);
			return;
		case 1:
			lenMove = moveDistance(selectedX, selectedY, cursorX, cursorY);
			if (lenMove == -1) {
				selectedX = cursorX;
				selectedY = cursorY;
				state.setState(1);
			}
			if (lenMove > 0) {
				state.setState(2);
				// The two tiles use lenMove and 5 - lenMove frames, e.g. lenMove 1 gives 1 and 4.
				startAnim(moveAnim, 0, grid.column(selectedX).tileAt(selectedY), cellX[selectedX][selectedY], cellY[selectedX][selectedY], cellX[cursorX][cursorY],
						cellY[cursorX][cursorY], lenMove);
				startAnim(moveAnim, 1, grid.column(cursorX).tileAt(cursorY), cellX[cursorX][cursorY], cellY[cursorX][cursorY],
						cellX[selectedX][selectedY], cellY[selectedX][selectedY], 5 - lenMove);
				activeTile = grid.column(cursorX).tileAt(cursorY);

				// State 2 is replaced by 3 at once, and input stops until the animation ends.
				state.setState(3);
				doMove = false;
				hasCursor = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the column indexed by y and the column indexed by x for routes through the cell. If
	 * either has more than one entry, the tile is queued once, guarded by its moved flag, followed
	 * by each such route.
	 */
	private void linkCells(int x, int y) {
		Column colA = grid.columns[y];
		Column colB = grid.column(x);
		int[][] routesA = colA.routes(y, x, 0);
		int[][] routesB = colB.routes(x, y, 1);
		if (routesA[0].length > 1 || routesB[0].length > 1) {
			if (!colA.tileAt(x).moved) {
				movesQueue.add(colA.tileAt(x));
				colA.tileAt(x).moved = true;
			}
			if (routesA[0].length > 1) {
				movesQueue.addRoute(grid, routesA);
			}
			if (routesB[0].length > 1) {
				movesQueue.addRoute(grid, routesB);
			}
		}
	}

	private void beginPathPlayback() {
		state.setState(8);
		Sprites.playback = true;
	}

	/**
	 * Returns a direction code for orthogonally adjacent cells and -1 otherwise, including for the
	 * same cell; e.g. (3,3)->(3,2) gives 1 and (3,3)->(4,3) gives 2.
	 */
	private static int moveDistance(int x1, int y1, int x2, int y2) {
		if (Math.abs(x2 - x1) + Math.abs(y2 - y1) == 1) {
			if (y2 < y1) {
				return 1;
			}
			if (y2 > y1) {
				return 4;
			}
			if (x2 > x1) {
				return 2;
			}
			return 3;
		}
		return -1;
	}

	/**
	 * Attaches the tile at the start point and marks it moved so paint draws it selected, then
	 * sets the target and the frame count.
	 */
	private static void startAnim(MoveAnim[] anims, int i, Tile tile, int x1, int y1, int x2, int y2,
			int moveFrame) {
		anims[i].attach(tile, x1, y1);
		tile.moved = true;
		anims[i].setPos(x2, y2);
		anims[i].setDuration(moveFrame);
	}

	private void resetAnims(MoveAnim[] anims, int count) {
		i = 0;
		while (i < count) {
			anims[i].reset();
			i++;
		}
	}

	private void setAnimsSelected(MoveAnim[] anims, int count, boolean done) {
		i = 0;
		while (i < count) {
			anims[i].tile().moved = done;
			i++;
		}
	}

	public static void clearState() {
	}

	public void onAction(InputListener listener) {
	}

	/**
	 * Takes a remote move and hands over the turn; a negative fromCell only changes whose turn it
	 * is. Cells unpack as cell / 8 and cell % 8, e.g. 21 gives row 2, column 5, and receiveDone
	 * lets the animation end idle without sending.
	 */
	public void onNetMove(int nextId, int fromCell, int toCell) {
		idleTimer = 0;
		session.currentId = nextId;
		if (nextId == Constants.myId) { // not final event
			doMove = true;

			state.setState(0);
			if (fromCell >= 0) {
				state.setState(3);
				receiveDone = true;
				int row1 = fromCell / 8;
				int col1 = fromCell % 8;
				int row2 = toCell / 8;
				int col2 = toCell % 8;
				System.out.println("row1:" + row1 + ", col1:" + col1 + ", row2:" + row2 + ", col2:" + col2);
				Tile tileA = grid.tileAt(row1, col1);
				Tile tileB = grid.tileAt(row2, col2);
				int moveFrames = moveDistance(col1, row1, col2, row2); // depend 2
																		// color
																		// don't
																		// same
																		// frame
				startAnim(moveAnim, 0, tileA, cellX[col1][row1], cellY[col1][row1], cellX[col2][row2], cellY[col2][row2],
						moveFrames);
				startAnim(moveAnim, 1, tileB, cellX[col2][row2], cellY[col2][row2], cellX[col1][row1], cellY[col1][row1],
						5 - moveFrames); // max 4
				
				System.out.println(moveAnim.toString());
			}
		} else { // stand by friend
			doMove = false;
		}
	}

	public void loadBoard(int count, int[] cells) {
		int row = 0;
		int col = 0;
		// Input is cell, value pairs with count counting ints; [10, 3] sets row 1, column 2 to
		// 3, and an odd count leaves the last cell unused.
		for (int i = 0; i < count; i++) {
			if (i % 2 == 0) {
				row = cells[i] / 8; // get row
				col = cells[i] % 8; // get col
			} else {
				grid.tileAt(row, col).value = cells[i];
			}
		}
		// start animation
		state.setState(6);
	}
}
