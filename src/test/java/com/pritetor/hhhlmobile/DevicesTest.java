/*
 * Robolectric tests that drive the app's device-facing paths: camera barcode scanning, GCM push
 * registration and messages, beacon-triggered notifications, and the Bluetooth receiver and
 * service. They use the shared helpers of AppTestBase (launch, clickText, idle, prefs, signIn)
 * together with Android shadows. Inside this class, monitor starts a monitoring service and then
 * hands back the application's BeaconManager, and see feeds that manager fake sightings. deliver
 * runs GCMIntentService on one intent. Notifications are read back from the shadow
 * NotificationManager, so counts cover everything posted during the test.
 */
package com.pritetor.hhhlmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.LibraryServer;

public class DevicesTest extends AppTestBase {
	/**
	 * Every fake beacon gets this proximity UUID and major 11746, so in these tests only the minor
	 * tells beacons apart.
	 */
	private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The app's beacon device, after the service has started monitoring through it. */
	private static BeaconManager monitor(Class<? extends Service> service) {
		// The service is created and sent one start command (flags 0, start id 1) before the
		// manager is fetched, so the service can begin monitoring through it first.
		Robolectric.buildService(service).create().startCommand(0, 1);
		return ((HHHLMobileApplication) app()).getBeaconManager();
	}

	/**
	 * Keeps duplicates and order as given. With no minors it reports an empty list, which the
	 * tests use to stand for walking out of range.
	 */
	private static void see(BeaconManager device, int... minors) {
		Beacon[] beacons = new Beacon[minors.length];
		for (int i = 0; i < minors.length; i++) {
			beacons[i] = new Beacon(UUID, 11746, minors[i]);
		}
		device.reportBeacons(Arrays.asList(beacons));
		idle();
	}

	private static void deliver(Intent gcm) {
		// handleIntent runs the service's work on the calling thread, so the test can idle and
		// assert straight after.
		Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
		idle();
	}

	/** A grey camera frame, one byte a pixel, with an EAN-13 barcode across its middle unless ean is null. */
	private static byte[] frame(Camera camera, String ean) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Holds luminance only, width times height bytes, which is the layout the scanner's
		// decoder reads from a preview frame.
		byte[] y800 = new byte[size.width * size.height];
		// 255 is white, so a frame with no barcode is blank and nothing can be decoded from it.
		Arrays.fill(y800, (byte) 255);
		if (ean != null) {
			// The code is drawn at full preview width and half its height.
			BitMatrix bars = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, size.width, size.height / 2);
			for (int y = 0; y < bars.getHeight(); y++)
				for (int x = 0; x < bars.getWidth(); x++)
					if (bars.get(x, y))
						y800[(y + size.height / 4) * size.width + x] = 0;
		}
		return y800;
	}

	@Test
	public void cameraScanIsLookedUp() throws Exception {
		// With a camera reported present, the Scan ISBN choice can go to the camera scanner.
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		SearchCatalogActivity search = launch(SearchCatalogActivity.class);
		clickText(search, "Scan ISBN");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
		ActivityController<ScannerActivity> opened = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup();
		// the user switches away and comes back
		ScannerActivity scanner = opened.pause().resume().get();

		CameraPreview preview = (CameraPreview) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The shadow surface never creates itself, so each registered callback is fired by hand to
		// start the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// Read through reflection because the scanner keeps its camera in a private field.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());

		// A blank frame must leave the scanner open and waiting for the next frame.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scanner.isFinishing());
		// 9780000000002 is a valid EAN-13 whose check digit is 2, so the decoder accepts it.
		shadowOf(camera).invokePreviewCallback(frame(camera, "9780000000002"));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals("9780000000002", result.getStringExtra("res"));

		// Hands the scan result back to the search screen, which looks it up and opens the
		// matching catalog record.
		shadowOf(search).receiveResult(scan.intent, Activity.RESULT_OK, result);
		idle();
		assertEquals("https://catalog.example/record=b1000001", next(search).getDataString());

		// Relaunching with the same intent checks the other exit, where Back returns
		// RESULT_CANCELED.
		ScannerActivity cancelled = launch(scan.intent);
		clickText(cancelled, "Back");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void pushRegistersShowsMessagesAndOpensNotices() throws Exception {
		signIn(ALICE, "1234");
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertTrue(LibraryServer.isRegistered("reg-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));

		// One received message must do two things: broadcast DISPLAY_MESSAGE_ACTION with the text,
		// and post notification id 0.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Your hold is ready"));
		Intent shown = shadowOf(app()).getBroadcastIntents().get(0);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, shown.getAction());
		assertEquals("Your hold is ready", shown.getStringExtra("message"));
		Notification pushed = notification(0);
		assertEquals("Library Mobile", pushed.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your hold is ready", pushed.extras.getString(Notification.EXTRA_TEXT));

		// Firing the notification's content intent must open the notices screen.
		pushed.contentIntent.send();
		idle();
		NoticesActivity notices = launch(shadowOf(app()).getNextStartedActivity());
		assertTrue(((android.widget.TextView) notices.findViewById(R.id.txtNotices)).getText().toString().startsWith("Your hold on"));

		// The unregistered extra must remove the id from the server and clear the flag.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x"));
		assertFalse(LibraryServer.isRegistered("reg-1"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
	}

	@Test
	public void mainActivityRegistersAKnownIdWithTheServer() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"));
		// The flag and the server are cleared so that only MainActivity's start can register reg-2
		// again. BEACON_OPTIN keeps MainActivity from sending the user to the opt-in screen.
		GCMRegistrar.setRegisteredOnServer(app(), false);
		LibraryServer.reset();
		prefs().edit().putBoolean("BEACON_OPTIN", true).commit();
		launch(MainActivity.class);
		assertTrue(LibraryServer.isRegistered("reg-2"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));

		// registered on the server already: the next start registers again, off the main thread
		LibraryServer.reset();
		List<Runnable> background = new ArrayList<Runnable>();
		// AsyncTask work is queued in the list instead of run, which shows that nothing reaches
		// the server until the queue is drained.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		launch(MainActivity.class);
		assertFalse(LibraryServer.isRegistered("reg-2"));
		background.forEach(Runnable::run);
		assertTrue(LibraryServer.isRegistered("reg-2"));
	}

	@Test
	public void beaconsOnStartAndAtBootShowEachMessageOnce() {
		prefs().edit().putBoolean("BEACONS_ENABLED", true).putBoolean("BEACON_OPTIN", true).commit();
		launch(MainActivity.class);
		// Both the app start and the boot broadcast must start BeaconsMonitoringService.
		assertEquals(BeaconsMonitoringService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(BeaconsMonitoringService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		BeaconManager device = monitor(BeaconsMonitoringService.class);
		see(device, 1200, 1300);
		// Minors 1200 and 1300 yield three messages in all.
		assertEquals(3, notifications().size());

		// leaving and coming back shows no message a second time
		see(device);
		see(device, 1300);
		assertEquals(3, notifications().size());
	}

	@Test
	public void repeatedBeaconsAndShownMessagesAreSkippedAndTheRestShown() {
		// Marks one of 1300's messages as already shown, so only the remaining messages may
		// appear.
		prefs().edit().putBoolean("msg1300a", true).commit();
		// 1200 is listed twice to check that a repeated sighting adds nothing.
		see(monitor(BeaconsMonitoringService.class), 1200, 1200, 1300);
		List<String> shown = new ArrayList<String>();
		for (Notification n : notifications())
			shown.add(n.extras.getString(Notification.EXTRA_TEXT));
		// Sorted because the order in which notifications are posted is not checked.
		Collections.sort(shown);
		assertEquals(Arrays.asList("New DVDs are on the shelf by the door.", "Story Time starts at 10:30 in the Children's Room."), shown);
	}

	@Test
	public void circulationBeaconTellsHoldsFinesAndOverdues() {
		signIn(ALICE, "1234");
		// The old service handles the circulation minor 1100 and posts ids 100, 101 and 102.
		see(monitor(BeaconsMonitoringServiceOld.class), 1100);
		assertEquals(3, notifications().size());
		assertEquals("You have 1 hold ready for pickup", notification(100).extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification(101));
		assertNotNull(notification(102));
		// The signed-in barcode must never appear in anything logged under the Tracker tag.
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Tracker"))
			assertFalse(hit.msg, hit.msg.contains(ALICE));
	}

	@Test
	public void circulationBeaconIgnoresAnUnconfiguredAccountAndOtherMinors() {
		// With CONFIGURED false, minor 1100 must post nothing. After it is set true, minor 1200 is
		// still not one the old service acts on.
		prefs().edit().putBoolean("CONFIGURED", false).commit();
		BeaconManager device = monitor(BeaconsMonitoringServiceOld.class);
		see(device, 1100);
		see(device);
		prefs().edit().putBoolean("CONFIGURED", true).commit();
		see(device, 1200);
		assertEquals(Collections.emptyList(), notifications());
	}

	@Test
	public void bluetoothReceiverAndServiceAreRegisteredAndOnlyLog() {
		// The receiver must be declared for Bluetooth state changes, so the package manager
		// resolves it.
		List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED), 0);
		assertEquals(BluetoothStateReceiver.class.getName(), receivers.get(0).activityInfo.name);
		app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();

		BluetoothMonitoringService service = Robolectric.buildService(BluetoothMonitoringService.class).create().get();
		// A null intent still gives START_STICKY, and binding gives null.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertNull(service.onBind(null));
	}
}
