package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** The MIDlet starts in the headless host and shows the login screen. */
	@Test
	public void startShowsLogin() throws Exception {
		assertTrue(Harness.startScreen instanceof LoginScreen);
	}

	/** A new account logs in and reaches the city; the wrong password gives a dialog. */
	@Test
	public void loginReachesCityAndWrongPasswordGivesDialog() throws Exception {
		Harness.city("an", "mk1");
		Harness.login("an", "sai");
		Harness.waitFor(() -> Harness.screen().dialog != null);
		assertTrue(Harness.screen() instanceof LoginScreen);
	}
}
