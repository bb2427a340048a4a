package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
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
			} catch (Throwable e) {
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
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		} else if (result[1] != null) {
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

	/** Logs in and waits for the city. */
	public static CityScreen city(String account, String password) throws Exception {
		login(account, password);
		waitFor(() -> screen() instanceof CityScreen);
		return (CityScreen) screen();
	}

	/** Opens the city menu and picks the entry that many rows down. */
	public static void menu(int row) throws Exception {
		key(-32);
		for (int i = 0; i < row; i++) {
			key(-2);
		}
		key(-16);
	}

	/** The value of a field the owner's class declares, private or not. */
	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** A second user speaking the protocol to the stand-in over a plain socket, logged in with password "mk". */
	public static final class Peer implements AutoCloseable {
		private final Socket socket;
		public final DataOutputStream out;
		public final DataInputStream in;
		public final int id;

		public Peer(String account) throws Exception {
			String[] server = System.getProperty("server").split(":");
			this.socket = new Socket(server[0], Integer.parseInt(server[1]));
			this.socket.setSoTimeout(10000);
			this.out = new DataOutputStream(this.socket.getOutputStream());
			this.in = new DataInputStream(this.socket.getInputStream());
			this.send(1, account, "mk");
			DataInputStream login = this.await(1);
			login.readBoolean();
			login.readUTF();
			this.id = login.readInt();
		}

		/** Sends a message of ints (Integer) and strings (String, as UTF). */
		public void send(int command, Object... parts) throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(bytes);
			for (Object p : parts) {
				if (p instanceof Integer) {
					data.writeInt((Integer) p);
				} else {
					data.writeUTF((String) p);
				}
			}
			this.out.writeInt(command);
			this.out.writeInt(bytes.size());
			this.out.write(bytes.toByteArray());
			this.out.flush();
		}

		/** The payload of the next message with that command; others are skipped. */
		public DataInputStream await(int command) throws Exception {
			while (true) {
				int c = this.in.readInt();
				byte[] payload = new byte[this.in.readInt()];
				this.in.readFully(payload);
				if (c == command) {
					return new DataInputStream(new ByteArrayInputStream(payload));
				}
			}
		}

		public void close() throws Exception {
			this.socket.close();
		}
	}
}
