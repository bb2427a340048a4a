package core;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Runs the loop on its own thread: the tasks posted to it (keys, network messages), then
 * update(dt) and paint on the current screen, then the menu and the dialog over it.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private static final int FRAME_MS = 50;
	private Screen screen;
	private final Vector tasks = new Vector();
	private volatile boolean running;

	public GameCanvas() {
		this.setFullScreenMode(true);
		if (this.getWidth() > 0 && this.getHeight() > 0) {
			Screen.width = this.getWidth();
			Screen.height = this.getHeight();
		}
	}

	public Screen getScreen() {
		return this.screen;
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	/** Runs the task on the loop's thread before the next update. */
	public void post(Runnable task) {
		this.tasks.addElement(task);
	}

	public void start() {
		this.running = true;
		new Thread(this).start();
	}

	public void stop() {
		this.running = false;
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (this.running) {
			long now = System.currentTimeMillis();
			this.step((int) (now - last));
			last = now;
			this.repaint();
			this.serviceRepaints();
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One turn of the loop: the posted tasks, then update. */
	public synchronized void step(int dt) {
		while (!this.tasks.isEmpty()) {
			Runnable task = (Runnable) this.tasks.elementAt(0);
			this.tasks.removeElementAt(0);
			task.run();
		}
		if (this.screen != null) {
			this.screen.update(dt);
		}
	}

	protected synchronized void paint(Graphics g) {
		if (this.screen != null) {
			ScreenGraphics sg = new ScreenGraphics(g);
			this.screen.paint(sg);
			this.screen.drawMenu(sg);
			this.screen.drawDialog(sg);
		}
	}

	/** Device keys become the codes the screens use; other keys pass as their character codes. */
	public static int mapKey(int keyCode) {
		switch (keyCode) {
			case -3:
				return -4;
			case -4:
				return -8;
			case -5:
				return -16;
			case -6:
				return -32;
			case -7:
				return -64;
			case -8:
				return -128;
			default:
				return keyCode;
		}
	}

	protected void keyPressed(final int keyCode) {
		this.post(new Runnable() {
			public void run() {
				if (screen != null) {
					screen.onKey(mapKey(keyCode));
				}
			}
		});
	}

	protected void keyRepeated(int keyCode) {
		this.keyPressed(keyCode);
	}

	protected void keyReleased(final int keyCode) {
		this.post(new Runnable() {
			public void run() {
				if (screen != null) {
					screen.handleFire(mapKey(keyCode));
				}
			}
		});
	}
}
