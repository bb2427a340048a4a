package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The password screen, opened from the city menu, with the stand-in. */
public class PasswordTest {
	private static int accounts;
	private PasswordChangeScreen screen;

	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** Logs in a new account with password "cu" and opens "Đổi mật khẩu" from the city menu. */
	private String open() throws Exception {
		String account = "mk" + accounts++;
		Harness.city(account, "cu");
		Harness.menu(3);
		Harness.waitFor(() -> Harness.screen() instanceof PasswordChangeScreen);
		this.screen = (PasswordChangeScreen) Harness.screen();
		return account;
	}

	/** Types the three fields, moving down between them, then fires. */
	private void submit(String old, String now, String confirm) throws Exception {
		Harness.type(old);
		Harness.key(-2);
		Harness.type(now);
		Harness.key(-2);
		Harness.type(confirm);
		Harness.key(-16);
	}

	/** The shown dialog's text; the dialog is then closed. */
	private String dialogText() throws Exception {
		Harness.waitFor(() -> this.screen.dialog != null);
		String text = "";
		for (Object line : (Vector) Harness.field(this.screen.dialog, "lines")) {
			text += line;
		}
		Harness.key(-64);
		return text;
	}

	private String fields() throws Exception {
		return ((InputField) Harness.field(this.screen, "oldPassField")).getText()
				+ ((InputField) Harness.field(this.screen, "newPassField")).getText()
				+ ((InputField) Harness.field(this.screen, "confirmField")).getText();
	}

	/** Xóa deletes, 43 changes the password, the fields empty and the next login needs it. */
	@Test
	public void changePassword() throws Exception {
		String account = this.open();
		Harness.type("cux");
		Harness.key(-64);
		this.submit("", "moi", "moi");
		assertEquals("Đổi mật khẩu thành công", this.dialogText());
		assertFalse(this.screen.busy);
		assertEquals("", this.fields());
		Harness.login(account, "cu");
		Harness.waitFor(() -> Harness.screen().dialog != null);
		Harness.city(account, "moi");
	}

	/** Empty fields and a mismatch give their dialogs; a wrong old password is refused. */
	@Test
	public void refusals() throws Exception {
		this.open();
		this.submit("cu", "moi", "");
		assertEquals("Hãy điền đầy đủ thông tin", this.dialogText());
		Harness.type("khac");
		Harness.key(-16);
		assertEquals("Mật khẩu không khớp", this.dialogText());
		Harness.key(-32);
		Harness.key(-2);
		Harness.key(-16);
		Harness.key(-1);
		Harness.key(-1);
		this.submit("sai", "moi", "moi");
		assertEquals("Mật khẩu cũ không đúng", this.dialogText());
	}

	/** The account info asked for on opening is shown; Reset empties, Nạp tiền returns here, Quay về goes to the city. */
	@Test
	public void menuAndAccount() throws Exception {
		Constants.level = 0;
		Constants.avatar = null;
		String account = this.open();
		Harness.waitFor(() -> Harness.onLoop(() -> Constants.avatar != null));
		assertEquals("Level : " + Constants.level, Harness.field(this.screen, "levelText"));
		assertEquals(account, Constants.account);
		Harness.type("abc");
		Harness.key(-32);
		Harness.key(-2);
		Harness.key(-16);
		assertEquals("", this.fields());
		Harness.key(-32);
		Harness.key(-16);
		assertTrue(Harness.screen() instanceof TopUpScreen);
		assertSame(this.screen, Harness.screen().getPreviousScreen());
		Harness.key(-64);
		assertSame(this.screen, Harness.screen());
		Harness.key(-32);
		Harness.key(-1);
		Harness.key(-16);
		assertTrue(Harness.screen() instanceof CityScreen);
	}
}
