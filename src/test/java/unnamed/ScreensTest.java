package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import core.Screen;

public class ScreensTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** J26: a city trigger opens its screen; "Quay về" returns to the given city, else to a new one. */
	@Test
	public void triggerOpensScreenAndBackReturns() throws Exception {
		final CityScreen city = Harness.city("screens", "mk");
		Harness.onLoop(() -> {
			city.handleActionCode(115);
			return null;
		});
		assertTrue(Harness.screen() instanceof RegionSelectScreen);
		Harness.key(-64);
		assertSame(city, Harness.screen());
		Harness.onLoop(() -> {
			city.handleActionCode(116);
			return null;
		});
		assertTrue(Harness.screen() instanceof MailboxScreen);
		Harness.key(-64);
		Screen back = Harness.screen();
		assertTrue(back instanceof CityScreen);
		assertNotSame(city, back);
	}
}
