package com.sollator.ddc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sollator.ddc.activity.ACT_SplashScreen;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/**
 * The app's start (README): starts the server stand-in, launches the launcher ACT_SplashScreen with the
 * manifest's RSApplication on Robolectric, advances the splash's second, prints the screen reached and
 * writes PNGs of the splash and that screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			Activity splash = Robolectric.buildActivity(ACT_SplashScreen.class).setup().get();
			snapshot(splash, "target/start-ACT_SplashScreen.png");
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Intent next = shadowOf(splash).getNextStartedActivity();
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity reached = Robolectric.buildActivity(screen, next).setup().get();
			System.out.println("Screen reached: " + screen.getSimpleName());
			snapshot(reached, "target/start-" + screen.getSimpleName() + ".png");
		} finally {
			server.stop();
		}
	}

	/** Lays the screen out at a phone's size and writes it as a PNG. */
	static void snapshot(Activity activity, String file) throws Exception {
		View view = activity.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
