/*
 * Checks that leaving the guide (city entry 13) returns to the same CityScreen object, while
 * leaving the ranking (entry 14) gives a new one; Harness starts the host once for the class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {
	@BeforeClass
	public static void start() throws Exception {
		Harness.start();
	}

	/** "Quay về" returns to the screen given (the guide's city), else to a new city (the ranking's). */
	@Test
	public void backReturnsToTheGivenScreenElseTheCity() throws Exception {
		CityScreen city = Harness.city("screens", "mk");
		Harness.waitFor(() -> city.ready);
		Class<?>[] screens = { GuideScreen.class, RankingScreen.class };
		for (int id = 13; id <= 14; id++) {
			Harness.key(-16);
			// Moves down until the selected entry has this id; the loop never ends if no entry has
			// it.
			while (((UserEntry) city.userList.getSelected()).id != id) {
				Harness.key(-2);
			}
			Harness.key(-16);
			assertEquals(screens[id - 13], Harness.screen().getClass());
			Harness.key(-64);
			assertEquals(CityScreen.class, Harness.screen().getClass());
			assertEquals(id == 13, Harness.screen() == city);
		}
	}
}
