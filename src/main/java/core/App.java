package core;

import javax.microedition.midlet.MIDlet;

/**
 * The running program: its MIDlet and the canvas that shows the screens.
 */
public final class App {
	public static App instance;
	private final MIDlet midlet;
	private final GameCanvas canvas;

	public App(MIDlet midlet) {
		this.midlet = midlet;
		this.canvas = new GameCanvas();
		instance = this;
	}

	public GameCanvas getCanvas() {
		return this.canvas;
	}

	public MIDlet getMidlet() {
		return this.midlet;
	}

	public void exit() {
		this.canvas.stop();
		this.midlet.notifyDestroyed();
	}
}
