package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import core.App;

/**
 * The start: creates the App and its canvas, shows the login screen and starts the loop.
 */
public final class GameMidlet extends MIDlet {
	protected void startApp() {
		if (App.instance == null) {
			new App(this);
			App.instance.getCanvas().setScreen(new LoginScreen());
			Display.getDisplay(this).setCurrent(App.instance.getCanvas());
			App.instance.getCanvas().start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		App.instance.getCanvas().stop();
	}
}
