package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sollator.ddc.activity.ACT_Base;
import com.sollator.ddc.activity.ACT_Main;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** What every test shares: the server stand-in, the seed user signed in, and moving through screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String PHONE = "13800138000";
	protected static final String TOKEN = "tk13800138000";

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	protected AppServer server;

	/** A fresh process: no charge timer or charging status left from the test before; the server from its seed. */
	@Before
	public void startServer() throws Exception {
		ACT_Base.stopTimer();
		ACT_Main.mElectricizeStatus = null;
		server = AppServer.start();
	}

	/** Closes the screens the test left open, so no answer or tick reaches the next test. */
	@After
	public void stopServer() {
		closeAll();
		screens.clear();
		server.stop();
	}

	/**
	 * Leaves every screen the test opened that is still open, as the system does: paused, stopped (pending requests
	 * are cancelled) and destroyed (request threads and countdown timers end).
	 */
	protected static void closeAll() {
		for (ActivityController<?> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	/** Volley's request threads alive now, of every screen. */
	protected static long requestThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)).count();
	}

	/** The seed user as a sign-in leaves it, past the guide. */
	protected void signIn() {
		AppPreference.getInstance().setFirstTimeOpen(false);
		AppPreference.getInstance().saveLoginUser("{\"accessToken\":\"" + TOKEN + "\",\"userName\":\"" + PHONE
				+ "\",\"afterMoney\":\"2550\"}");
	}

	protected static <T extends Activity> T launch(Class<T> screen) {
		return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return controller(screen, intent).get();
	}

	protected static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** The intent of the next screen started (by any screen or the application). */
	protected static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the next started screen, which must be of the given class. */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent = nextIntent();
		assertTrue("no screen started", intent != null);
		assertTrue("started " + intent.getComponent(), screen.getName().equals(intent.getComponent().getClassName()));
		return launch(screen, intent);
	}

	/** Runs the main looper until the condition holds (answers arrive on it), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog waitForDialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The message text of the latest DialogUtil dialog. */
	protected static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue("no view " + id, view != null);
		assertTrue(view.performClick());
		ShadowLooper.idleMainLooper();
	}

	/** Runs the action, which must end in System.exit(0) (the exit is refused, so the test goes on). */
	@SuppressWarnings("removal")
	protected static void expectExit(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}

	/** A list's rows, its loading footer left out. */
	protected static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
