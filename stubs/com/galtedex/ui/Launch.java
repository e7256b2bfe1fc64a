/*
 * The start: Android's launcher and host, played by Robolectric. It starts the stand-in portal
 * (stubs/portal), points the JVM's proxy setting at it, opens the app's MAIN/LAUNCHER activity as
 * a launcher does, runs the splash until the next screen shows and prints each screen reached.
 * Run it with: mvn -q test -Dtest=Launch
 */
package com.galtedex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		PortalServer portal = new PortalServer().asProxy();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Hello.class, main).setup().get();
		System.out.println("Hello: splash picture " + screen.getResources().getResourceEntryName(
				shadowOf(screen.findViewById(R.id.ld).getBackground()).getCreatedFromResId()));
		Intent next;
		// Real time runs the worker thread; the main looper's clock follows it for the 2 s timer.
		while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("data loaded (load_statc " + Value.load_statc + "): page counts jjdt "
				+ Value.jjdtcouuntpage + ", jjtg " + Value.jtggcouuntpage + ", bmfu " + Value.bmfucouuntpage
				+ ", ykxyx " + Value.yhxyxcouuntpage);
		System.out.println("  ids jjdt " + Arrays.toString(Value.jjdtlist) + ", jjtg "
				+ Arrays.toString(Value.jtgg_list) + ", bmfu " + Arrays.toString(Value.bmfulist) + ", ykxyx "
				+ Arrays.toString(Value.yhxyxlist));
		screen = Robolectric.buildActivity(FirstPart.class, next).setup().get();
		StringBuilder menu = new StringBuilder();
		int[] buttons = { R.id.logout1, R.id.logout2, R.id.logout3, R.id.logout4, R.id.logout5, R.id.logout6,
				R.id.logout7, R.id.logout8 };
		for (int id : buttons) {
			menu.append(' ').append(((Button) screen.findViewById(id)).getText());
		}
		System.out.println(next.getComponent().getShortClassName().substring(1) + ": menu" + menu);
		portal.stop();
	}
}
