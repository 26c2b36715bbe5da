/*
 * Robolectric tests that drive MainActivity through its views, menu and lifecycle, then check the
 * camera, the saved pictures, the sent intents and the process state. Before each test, launch
 * registers two cameras, builds and resumes the activity, and fires the preview's surface
 * callbacks so the preview can start. Tests read and replace the activity's private camera field
 * by reflection. Saved pictures are looked up in a folder under the public Pictures directory.
 */
package com.LandaRex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	Camera camera;
	File folder;

	/**
	 * Both camera ids must be registered before setup, because the activity opens a camera while
	 * it starts, and the start test expects id 1.
	 */
	@Before
	public void launch() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		createSurface();
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror For Makeup");
	}

	/**
	 * Robolectric never creates a real surface, so this hands surfaceCreated to every registered
	 * callback itself; the preview waits for that call. It also re-reads the camera field.
	 */
	void createSurface() {
		camera = ReflectionHelpers.getField(activity, "camera");
		SurfaceView preview = activity.findViewById(R.id.preview);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	@Test
	public void startOpensTheFrontCameraAndRunsThePreview() {
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// Masking with the flag gives a nonzero result only when keep-screen-on is set.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayoutAdMob)).getChildAt(0) instanceof AdView);
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	/**
	 * Changes only the supported list, then returns what the activity's own mode choice reports.
	 */
	boolean autoFocusWith(String... modes) {
		Camera.Parameters params = camera.getParameters();
		shadowOf(params).setSupportedFocusModes(modes);
		camera.setParameters(params);
		return activity.startContinuousAutoFocus();
	}

	/**
	 * With both continuous modes supported, picture wins; with video alone it is taken. With only
	 * auto supported the call returns false and leaves the mode from the previous call.
	 */
	@Test
	public void continuousAutoFocusPrefersPictureThenVideo() {
		assertTrue(autoFocusWith(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.getParameters().getFocusMode());
		assertTrue(autoFocusWith(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());
		assertFalse(autoFocusWith(Camera.Parameters.FOCUS_MODE_AUTO));
		assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());
	}

	int zoomAfterClick(int id) {
		activity.findViewById(id).performClick();
		return camera.getParameters().getZoom();
	}

	/**
	 * Capping max-zoom at 4 makes the clamping visible: from 1, zoomIn gives 3, then 5 capped to
	 * 4; zoomOut gives 2, then 0, then stays at 0.
	 */
	@Test
	public void zoomStepsByTwoWithinZeroAndMax() {
		Camera.Parameters params = camera.getParameters();
		params.set("max-zoom", 4);
		camera.setParameters(params);
		assertEquals(3, zoomAfterClick(R.id.zoomIn));
		assertEquals(4, zoomAfterClick(R.id.zoomIn));
		assertEquals(2, zoomAfterClick(R.id.zoomOut));
		assertEquals(0, zoomAfterClick(R.id.zoomOut));
		assertEquals(0, zoomAfterClick(R.id.zoomOut));
	}

	@Test
	public void takePictureSavesItToTheGalleryAndOpensIt() {
		activity.findViewById(R.id.takepicture).performClick();
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Mirror - .*\\.jpg"));
		assertTrue(saved[0].length() > 0);
		// The scan broadcast and the view intent must carry the same data, so the gallery opens
		// the file that was just scanned.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("Image saved in gallery!", ShadowToast.getTextOfLatestToast());
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(scan.getData(), view.getData());
	}

	@Test
	public void freezeStopsThePreviewAndTheNextTapStartsIt() {
		activity.findViewById(R.id.freeze).performClick();
		assertFalse(shadowOf(camera).isPreviewing());
		// A null listing means the folder was never created, so freezing saved nothing.
		assertNull(folder.list());
		activity.findViewById(R.id.freeze).performClick();
		assertTrue(shadowOf(camera).isPreviewing());
		// Freezing again and then shooting checks that a picture taken while frozen is still
		// saved.
		activity.findViewById(R.id.freeze).performClick();
		activity.findViewById(R.id.takepicture).performClick();
		assertEquals(1, folder.list().length);
	}

	@Test
	public void closeEndsTheProcess() {
		// onCreateOptionsMenu needs a real Menu, and a PopupMenu supplies one; item 0 is expected
		// to be the close entry.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.preview)).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(0));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pauseReleasesTheCameraResumeReopensItAndBackCloses() {
		controller.pause();
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		// Resume sets the camera field again, so it is re-read here and the surface callbacks are
		// fired again.
		createSurface();
		assertFalse(shadowOf(camera).isReleased());
		assertTrue(shadowOf(camera).isPreviewing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoCameraOpenTheButtonsAndPauseDoNothingAndResumeOpensIt() {
		// With the camera cleared, the clicks and the pause must not throw; the resume must then
		// open a camera again.
		ReflectionHelpers.setField(activity, "camera", null);
		activity.findViewById(R.id.takepicture).performClick();
		activity.findViewById(R.id.zoomIn).performClick();
		activity.findViewById(R.id.zoomOut).performClick();
		controller.pause().resume();
		assertNotNull(ReflectionHelpers.getField(activity, "camera"));
	}
}
