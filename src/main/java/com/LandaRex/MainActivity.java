/*
 * Shows a live portrait camera preview with a banner ad, and lets the user freeze the frame, zoom
 * in steps of two and save a photo. Every handler shares the camera, the zoom level and three
 * flags: isPause, isSavedImage and bitmapStopped. Freezing takes a picture with isSavedImage set,
 * so the JPEG callback only stores the decoded frame and stops the preview. A capture while frozen
 * saves that stored frame instead of the new shot. The camera is released in onPause and reopened
 * in onResume. Each saved image is rotated, written under the public Pictures folder, sent to the
 * media scanner and opened in a viewer.
 */
package com.LandaRex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends myTrackedActivity {
	private AdView adView;
	private SurfaceView preview=null;
	private SurfaceHolder previewHolder=null;
	private Camera camera=null;

	/**
	 * Set by onPause so that onResume knows it must reopen the camera; it stays false on first
	 * launch, so onResume keeps the camera opened in onCreate.
	 */
	private boolean isReleased=false;
	/**
	 * True while the frozen frame is shown; the freeze button flips it at once, before its picture
	 * callback runs.
	 */
	private boolean isPause = false;
	
	/**
	 * Frame decoded by the freeze capture; later captures save it while isPause is true.
	 */
	private Bitmap bitmapStopped = null;
	
	/**
	 * One-shot flag telling the JPEG callback that the current capture is a freeze and not a save;
	 * the callback clears it.
	 */
	private boolean isSavedImage = false;
	
	/**
	 * Zoom index passed to Camera.Parameters.setZoom, changed by 2 per click and kept between 0
	 * and getMaxZoom.
	 */
	int zoom = 1;
	
	private StartAppAd startAppAd = new StartAppAd(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);
		
		AddAdMob();
		

		// set freeze button listener
		ImageView buttonFreeze = findViewById(R.id.freeze);
		buttonFreeze.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Not paused: capture a frame to freeze on. Paused: restart the live preview. On
				// failure each branch retries once and then gives up without feedback.
				if (!isPause) {
					isSavedImage = true;
					try {
						camera.takePicture(null, myPictureCallback_RAW,
								myPictureCallback_JPG);
					} catch (Exception ex) {
						try {
							camera.takePicture(null, myPictureCallback_RAW,
									myPictureCallback_JPG);
						} catch (Exception e) {
							
						}
					}
				}
				else {
					try {
						camera.startPreview();
					} catch (Exception ex) {
						try {
							camera.startPreview();
						} catch (Exception e) {
							
						}
					}
				}
				isPause = !isPause;
			}
		});

		// take picture
		ImageView buttonTakePicture = findViewById(R.id.takepicture);
		buttonTakePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (camera == null) {
					return;
				}
				// The preview must be running for takePicture; while frozen the callback still
				// saves bitmapStopped, not the new frame.
				if (isPause) {
					camera.startPreview();
				}
				camera.takePicture(null, myPictureCallback_RAW,
						myPictureCallback_JPG);
			}
		});
		
		// zoom out
		ImageView buttonZoomOut = findViewById(R.id.zoomOut);
		buttonZoomOut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (camera == null) {
					return;
				}
				Parameters params = camera.getParameters();
				// Starting from 1, one click gives -1, which is clamped to 0.
				zoom -= 2;
				if (zoom <= 0) {
					zoom = 0;
				}
				params.setZoom(zoom);
				try {
					camera.setParameters(params);
				}
				catch (Exception ex) {
					try {
						camera.setParameters(params);
					}
					catch (Exception e) {
						
					}
				}
			}
		});
		
		// zoom in
		ImageView buttonzoomIn = findViewById(R.id.zoomIn);
		buttonzoomIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (camera == null) {
					return;
				}
				Parameters params = camera.getParameters();
				zoom += 2;
				// With a maximum of 30, a value of 29 becomes 31 and is clamped to 30.
				if (zoom >= params.getMaxZoom()) {
					zoom = params.getMaxZoom();
				}
				params.setZoom(zoom);
				try {
					camera.setParameters(params);
				}
				catch (Exception ex) {
					try {
						camera.setParameters(params);
					}
					catch (Exception e) {
						
					}
				}
			}
		});

		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// initialize the camera
		preview = findViewById(R.id.preview);
		previewHolder = preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		try {
			// Opens the camera with the highest index. If this fails, one retry follows after 300
			// ms; if that also fails, camera stays null and the handlers that check for null do
			// nothing.
			camera = Camera.open(Camera.getNumberOfCameras() - 1);
		} catch (Exception ex) {
			try {
				Thread.sleep(300);
				camera = Camera.open(Camera.getNumberOfCameras() - 1);
			} catch (Exception e) {
				Toast.makeText(this,
						"Faild to open camra,  please try again later", Toast.LENGTH_LONG)
						.show();
			}
		}
		if (camera != null) {
			// The boolean result is ignored; without a continuous mode the camera keeps its
			// default focus.
			startContinuousAutoFocus();
		}
		
	}
	
	
	private void AddAdMob() {
		adView = new AdView(this);
	    adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
	    adView.setAdSize(AdSize.LARGE_BANNER);
	    LinearLayout layout = findViewById(R.id.linearLayoutAdMob);
	    layout.addView(adView);
	    
	    AdRequest adRequest = new AdRequest.Builder().build();

	    adView.loadAd(adRequest);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Prefers continuous-picture focus, falls back to continuous-video, and returns false, leaving
	 * the parameters untouched, when neither is listed as supported.
	 */
	boolean startContinuousAutoFocus() {
		boolean started = true;

		Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		String CAF_PICTURE = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		String CAF_VIDEO = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		String mode = "";
		if (focusModes.contains(CAF_PICTURE)) {
			mode = CAF_PICTURE;
		} else if (focusModes.contains(CAF_VIDEO)) {
			mode = CAF_VIDEO;
		}
		if (!mode.equals("")) {
			params.setFocusMode(mode);
			camera.setParameters(params);
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches on the visible item title. A "Close" item kills the whole process; any other
		// item is just reported as handled.
		String s = item.getTitle().toString();
		if (s.equals("Close")) {
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		return true;
	}

	/**
	 * True when the system reports any active network entry at all, without checking its
	 * connection state.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	// surface callback //
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		// Runs once the preview surface exists, since the preview can only be attached to a ready
		// holder. Orientation is set to 90 degrees before sizing, which is why previewSize swaps
		// the display sides. A null camera (failed open) is skipped and any camera error is only
		// printed.
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (camera != null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					camera.setDisplayOrientation (90);
					
					camera.setPreviewDisplay(holder);

					previewSize();

					camera.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Releasing here frees the camera for other apps; isReleased is set even when camera was
		// already null, so onResume still tries to open it.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		isReleased = true;
		
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		if (isReleased) {
			try {
				camera = Camera.open(Camera.getNumberOfCameras() - 1);
				isReleased = false;
				// A reopened camera starts unfrozen, so the frozen state is cleared; bitmapStopped
				// is left as it was.
				isPause = false;
				startContinuousAutoFocus();
			} catch (Exception e) {
				Toast.makeText(this,
						"Faild to open camra,  please try again later", Toast.LENGTH_LONG)
						.show();
			}
		}
		startAppAd.onResume();
	}

	
	@Override
	public void onBackPressed() {
	   startAppAd.onBackPressed();
	   super.onBackPressed();
	}
	
	

	Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// raw data is not used
		}
	};

	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The file name has seconds resolution, so two saves in the same second reuse one
			// name; createNewFile then returns false and the stream overwrites the file.
			if (camera != null) {
				String TAG = "logTag";
				SimpleDateFormat dtf = new SimpleDateFormat(
						"yyyyy-MM-dd-hh-mm-ss");
				String filename = "Mirror - " + dtf.format(new Date());
				try {
					Matrix mat = new Matrix();
					// Rotates the saved picture by 270 degrees; it is applied in createBitmap
					// below.
					mat.preRotate (270);
					
					Bitmap orgPicture = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					// Freeze capture: keep the frame and stop the preview. The return skips the
					// preview restart at the end of this method, so the frame stays frozen.
					if (isSavedImage) {
						bitmapStopped = orgPicture;
						isSavedImage = false;
						camera.stopPreview();
						return;
					}
					else {
						// Capture while frozen: the frame just taken is discarded and the stored
						// frozen frame is saved.
						if (isPause) {
							orgPicture = bitmapStopped;
						}
					}

					File path = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Mirror For Makeup");
					path.mkdir();
					File imageFileName = new File(path, filename + ".jpg");
					imageFileName.createNewFile();
					
					Bitmap bmp = Bitmap.createBitmap(
							orgPicture, 0, 0, orgPicture.getWidth(), orgPicture.getHeight(), mat, true);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					FileOutputStream outStream = new FileOutputStream(
							imageFileName);
					outStream.write(byteArray);
					outStream.close();
					Log.d(TAG, "onPictureTaken - SUCCESS! - wrote bytes: "
							+ byteArray.length);

					// Asks the media scanner to index the new file so it shows up in the gallery.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(imageFileName)));

					Toast.makeText(getApplicationContext(),
							"Image saved in gallery!", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					String type = "image/*";
					intent.setDataAndType(Uri.fromFile(imageFileName), type);
					startActivity(intent);
				} catch (FileNotFoundException e) {
					Log.d(TAG, "onPictureTaken - FAILURE - FileNotFound");
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "onPictureTaken - JPEG");
				// A capture stops the preview, so it is restarted unless the frame is meant to
				// stay frozen.
				if (!isPause) {
					camera.startPreview();
				}
			}
		}
	};

	/**
	 * Sizes the preview view to the camera's aspect ratio in portrait. Display width and height
	 * are swapped because the preview is rotated 90 degrees. Example: a 640x480 preview (ratio
	 * 1.333) on a 1080x1920 display gives h = 1920/1.333 = 1440 and w = 1080*1.333 = 1440. h is
	 * capped to 1080, so the view is 1080 wide and 1440 tall, matching 480:640.
	 */
	void previewSize() {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size cs = parameters.getPreviewSize();

		double ratio = (double) cs.width / cs.height;
		Display display = getWindowManager().getDefaultDisplay();
		int dlWidth = display.getHeight();
		int dlHeight = display.getWidth();
		int h = (int) (dlWidth / ratio);
		int w = (int) (dlHeight * ratio);

		if (h > dlHeight) {
			h = dlHeight;
		}
		// Argument order is width then height, so h becomes the view's width and w its height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				h, w);
		preview.setLayoutParams(layoutParams);
	}
}
