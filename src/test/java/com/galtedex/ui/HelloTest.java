package com.galtedex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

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
		long end = System.currentTimeMillis() + 10000;
		while (Value.load_statc == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(hello.get()).getNextStartedActivity();
		assertEquals(FirstPart.class.getName(), next.getComponent().getClassName());
		assertEquals(3, Value.jjdtcouuntpage);
		assertEquals(1, Value.jtggcouuntpage);
		assertEquals(1, Value.bmfucouuntpage);
		assertEquals(2, Value.yhxyxcouuntpage);
		assertArrayEquals(new int[] { 1012, 1007, 1003, 998, 991, 986 }, Value.yhxyxlist);
	}
}
