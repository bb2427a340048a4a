package unnamed;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import core.App;
import core.Screen;

/**
 * Starts the stand-in server and the MIDlet in MicroEmulator's headless host once per test run,
 * and drives the program as a user would: keys go through the canvas, the loop runs them.
 */
public final class Harness {
	private static Process server;
	private static Writer console;
	/** The first screen the MIDlet showed. */
	public static Screen startScreen;

	/** Starts the stand-in on a free loopback port and the MIDlet, pointed at it. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final File log = File.createTempFile("stand-in", ".log");
		server = new ProcessBuilder(java, "stubs/GameServer.java", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(log).start();
		console = new OutputStreamWriter(server.getOutputStream(), "UTF-8");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
		System.setProperty("server", "127.0.0.1:" + port);
		waitFor(() -> log.length() > 0);
		Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader",
				"system", "unnamed.GameMidlet" }));
		host.setDaemon(true);
		host.start();
		waitFor(() -> App.instance != null && screen() != null);
		startScreen = screen();
	}

	/** A console line for the stand-in ("battle", "board", "dialog ACTION TEXT"). */
	public static void serverCommand(String line) throws Exception {
		console.write(line + "\n");
		console.flush();
	}

	public static Screen screen() {
		return App.instance.getCanvas().getScreen();
	}

	/** Presses a key (in the codes the screens use) on the loop's thread. */
	public static void key(final int code) throws Exception {
		onLoop(() -> screen().onKey(code));
	}

	public static void type(String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			key(text.charAt(i));
		}
	}

	/** Runs the task on the loop's thread and waits for it. */
	public static <T> T onLoop(final Callable<T> task) throws Exception {
		final Object[] result = new Object[3];
		App.instance.getCanvas().post(() -> {
			try {
				result[0] = task.call();
			} catch (Exception e) {
				result[1] = e;
			}
			synchronized (result) {
				result[2] = Boolean.TRUE;
				result.notifyAll();
			}
		});
		synchronized (result) {
			if (result[2] == null) {
				result.wait(5000);
			}
			if (result[2] == null) {
				throw new AssertionError("loop did not run the task");
			}
		}
		if (result[1] != null) {
			throw (Exception) result[1];
		}
		return (T) result[0];
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** Waits up to 10 s for the condition. */
	public static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Logs in from the login screen (a new account is created with the password). */
	public static void login(String account, String password) throws Exception {
		onLoop(() -> {
			App.instance.getCanvas().setScreen(new LoginScreen());
			return Boolean.TRUE;
		});
		type(account);
		key(-2);
		type(password);
		key(-32);
	}
}
