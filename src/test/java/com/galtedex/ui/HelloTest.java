/*
 * Checks the Hello splash screen: with the portal answering, it shows one of the Value.loadPicHome
 * backgrounds, stores the parsed counts and list in Value and opens FirstPart; with the portal
 * stopped, a timer opens FirstPart anyway and load_statc stays 0.
 */
package com.galtedex.ui;

import static com.galtedex.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class HelloTest {
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		// Value's fields are static and outlive a test, so both are reset to the state of a fresh
		// launch.
		Value.load_statc = 0;
		Value.is_jump = 0;
		portal = new PortalServer().asProxy();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void splashLoadsThePortalDataAndOpensFirstPart() throws Exception {
		ActivityController<Hello> hello = Robolectric.buildActivity(Hello.class).setup();
		int splash = shadowOf(hello.get().findViewById(R.id.ld).getBackground()).getCreatedFromResId();
		assertTrue(Arrays.stream(Value.loadPicHome).anyMatch(picture -> picture == splash));
		waitFor(() -> shadowOf(hello.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(hello.get()).getNextStartedActivity();
		assertEquals(FirstPart.class.getName(), next.getComponent().getClassName());
		// Expected values from the portal's answers, read back from Value's static fields.
		assertEquals(3, Value.jjdtcouuntpage);
		assertEquals(1, Value.jtggcouuntpage);
		assertEquals(1, Value.bmfucouuntpage);
		assertEquals(2, Value.yhxyxcouuntpage);
		assertArrayEquals(new int[] { 1012, 1007, 1003, 998, 991, 986 }, Value.yhxyxlist);
	}

	@Test
	public void withoutAnAnswerTheTimerOpensFirstPartAndNothingLoads() throws Exception {
		portal.stop();
		ActivityController<Hello> hello = Robolectric.buildActivity(Hello.class).setup();
		// Half a second of real time plus draining the looper lets the failed request finish;
		// still nothing has started, so the switch waits on a timer.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(hello.get()).getNextStartedActivity());
		// Advancing the looper clock by 2000 ms fires that timer, so its delay is at most two
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(hello.get()).getNextStartedActivity();
		assertEquals(FirstPart.class.getName(), next.getComponent().getClassName());
		assertEquals(0, Value.load_statc);
		assertTrue(hello.get().isFinishing());
	}
}
