/*
 * Exercises the QR scanner by feeding synthetic camera preview frames into the Robolectric camera
 * shadow and checking which outlet screen each scan leads to. openScanner signs in, passes through
 * the splash screen to the main screen, and builds the scanner from the intent the begin-charge
 * button started. frame draws a QR code into a blank preview image. scan hands that image to the
 * preview callback of the camera the activity currently holds. nextOutlets waits for the activity
 * start, because the station lookup finishes asynchronously.
 */
package com.sollator.ddc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollator.ddc.activity.ACT_ChargeNumber;
import com.sollator.ddc.activity.ACT_ChargeOutlet;
import com.sollator.ddc.activity.ACT_Main;
import com.sollator.ddc.activity.ACT_SplashScreen;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class ScanTest extends AppTest {

	private ActivityController<CaptureActivity> openScanner() {
		signIn();
		launch(ACT_SplashScreen.class);
		// Advances the main looper by one second so the splash screen's delayed hand-off to the
		// main screen runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ACT_Main main = next(ACT_Main.class);
		click(main, R.id.button_begin_charge);
		Intent intent = nextIntent();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		// Returning a controller rather than the activity lets tests drive pause and resume
		// themselves.
		return controller(CaptureActivity.class, intent);
	}

	private static Camera camera(CaptureActivity scanner) throws Exception {
		// Reads the activity's private camera field by reflection. The shadow of that camera
		// accepts preview frames and reports whether it was released.
		Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		return (Camera) field.get(scanner);
	}

	/** A 640x480 NV21 preview frame showing the QR code of text (none when null). */
	private static byte[] frame(String text) throws Exception {
		// An NV21 frame is a full-size Y plane followed by a half-size interleaved chroma plane,
		// so 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Filling with 255 makes every pixel white before the code's dark modules are drawn.
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						// Dark modules go into the Y plane, offset 170 columns and 90 rows so that
						// the 300x300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90.
						nv21[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return nv21;
	}

	private static void scan(CaptureActivity scanner, String text) throws Exception {
		shadowOf(camera(scanner)).invokePreviewCallback(frame(text));
	}

	private static ACT_ChargeOutlet nextOutlets() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(ACT_ChargeOutlet.class);
	}

	@Test
	public void scannedStationCodeOpensItsOutlets() throws Exception {
		scan(openScanner().get(), "10001");
		ACT_ChargeOutlet outlets = nextOutlets();
		assertEquals("深大南门充电站", text(outlets, R.id.text_device_name));
		// The scanned number is shown zero-padded to ten digits, so 10001 becomes 0000010001.
		assertEquals("0000010001", text(outlets, R.id.text_device_number));
	}

	@Test
	public void scannerReleasesCameraOnPauseAndShowsTheServersRefusal() throws Exception {
		ActivityController<CaptureActivity> controller = openScanner();
		Camera first = camera(controller.get());
		controller.pause();
		// Pausing must release the camera. Resume opens another one, which is why scan reads the
		// field again each time.
		assertTrue(shadowOf(first).isReleased());
		controller.resume();

		// A frame with no code must start nothing, even after the looper has run its pending work.
		scan(controller.get(), null);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		scan(controller.get(), "99999");
		ACT_ChargeOutlet outlets = nextOutlets();
		// An unknown station still opens the outlet screen, with the number unpadded, the notice
		// visible and the charge button disabled.
		assertEquals("未找到编号为99999的充电站，请核对后重试", text(outlets, R.id.text_show_notice));
		assertEquals(View.VISIBLE, outlets.findViewById(R.id.layout_show_notice).getVisibility());
		assertEquals("99999", text(outlets, R.id.text_device_number));
		assertFalse(outlets.findViewById(R.id.button_charge).isEnabled());
	}

	@Test
	public void typedStationNumberOpensItsOutlets() {
		CaptureActivity scanner = openScanner().get();
		// The scanner's manual-entry button leads to typing the station number instead of
		// scanning.
		click(scanner, R.id.button1);
		ACT_ChargeNumber number = next(ACT_ChargeNumber.class);
		((TextView) number.findViewById(R.id.edittext_number)).setText("10001");
		click(number, R.id.button_next);
		assertEquals("深大南门充电站", text(nextOutlets(), R.id.text_device_name));
	}
}
