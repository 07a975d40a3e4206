/*
 * Runs a square-photo capture screen: it shows a portrait camera preview, takes a photo or picks
 * one from the gallery, and hands a 1:1 cropped image to FilterActivity. onCreate builds the
 * views, finds the back camera and registers a MediaStore observer that keeps the newest-image
 * thumbnail current. onResume opens a camera and hands it to Preview, whose surface callbacks call
 * setCameraParampters, and onPause releases it again. The take button runs takePicture, then
 * pictureCallback cuts a square, saves it to a timestamped file and starts the system crop. The
 * crop and the gallery both write into the shared mTempFile, whose path onActivityResult forwards
 * through filterPicture.
 */
package com.nd.hairdressing.customer.page.photo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.utils.ImageUtil;
import com.nd.hairdressing.common.utils.LogUtil;
import com.nd.hairdressing.common.utils.WidgetUtil;
import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Needs camera permission.
 */
public class CaptureActivity extends CustomerBaseActivity {

	/**
	 * The order of these labels is the index used by the flash popup's switch and by
	 * initFlashModeStr: 0 auto, 1 on, 2 off, 3 red-eye, 4 torch.
	 */
	final String[] items = new String[] { "自动", "开", "关", "红眼", "手电" };

	/** 从相册里拿相片的请求 **/
	private static final int REQUEST_PICK_IMAGE = 1;

	/** 裁剪图片请求 */
	private static final int REQUEST_CROP_IMAGE = 2;

	/**
	 * Newest modified image first, so refreshFirstPhoto only needs the first row.
	 */
	private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";

	private static final String[] PROJECTION_BUCKET = new String[] { ImageColumns.BUCKET_ID, ImageColumns.DATA,
			ImageColumns.BUCKET_DISPLAY_NAME };

	private static final Uri IMAGE_URI = Media.EXTERNAL_CONTENT_URI;

	/**
	 * Index of the back-facing camera found by initData; it stays 0 when none faces back, and the
	 * last one wins when several do.
	 */
	private int defaultCameraId;
	/**
	 * Index of the open camera; switchCamera advances it and setCameraParampters reads it to
	 * choose the rotation.
	 */
	private int cameraCurrentlyLocked;
	/**
	 * Screen size in pixels; it bounds the preview size, sets photoView's height and scales the
	 * offset in cutImage.
	 */
	private WidgetUtil.Size mScreenSize;

	private int numberOfCameras;

	/**
	 * Null from onPause until the next onResume, so every user checks for null or catches the
	 * failure.
	 */
	private Camera mCamera;

	private View photoView;
	private SurfaceView mSurfaceView;
	private Preview mPreview;
	private TextView flashButton;
	private ImageView lastImageView;

	/**
	 * One fixed file that is emptied before each crop or gallery request; it receives the result
	 * and its path is passed on to FilterActivity.
	 */
	private File mTempFile;

	private File mPictureFile;

	private Button takeButton;

	private PopupWindow mPopupWindow;

	/**
	 * The Handler is made while the activity's fields are set up on the main thread, so onChange
	 * can touch lastImageView directly.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			refreshFirstPhoto();
		};
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_button:
				takePicture();
				break;
			case R.id.close_button:
				finish();
				break;
			case R.id.front_button:
				switchCamera();
				break;
			case R.id.flash_button:
				switchFlashType();
				break;
			case R.id.last_photo:
				gotoGallery();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * <p>
	 * 更换闪光灯类型
	 * </p>
	 */
	private void switchFlashType() {
		// The popup is built on first use and reused; later clicks only toggle it.
		if (mPopupWindow == null) {
			ListView lv = new ListView(this);
			lv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_camera_flash, items));

			int width = getResources().getDimensionPixelSize(R.dimen.flash_type_width);
			mPopupWindow = new PopupWindow(lv, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			lv.setBackgroundResource(R.drawable.translucent_background);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> av, View v, int which, long id) {
					mPopupWindow.dismiss();
					flashButton.setText(items[which]);

					// The clicked row index picks the mode, in the same order as items.
					switch (which) {
					case 0:
						turnOnLightAuto(mCamera, Parameters.FLASH_MODE_AUTO);
						break;
					case 1:
						turnOnLightAuto(mCamera, Parameters.FLASH_MODE_ON);
						break;
					case 2:
						turnOnLightAuto(mCamera, Parameters.FLASH_MODE_OFF);
						break;
					case 3:
						turnOnLightAuto(mCamera, Parameters.FLASH_MODE_RED_EYE);
						break;
					case 4:
						turnOnLightAuto(mCamera, Parameters.FLASH_MODE_TORCH);
						break;
					default:
						break;
					}
				}
			});
		}

		// A second click on the flash button closes an open popup instead of reopening it.
		if (!mPopupWindow.isShowing())
			mPopupWindow.showAsDropDown(flashButton);
		else
			mPopupWindow.dismiss();
	}

	/**
	 * <p>
	 * 拍照动作
	 * </p>
	 */
	private void takePicture() {
		DialogUtil.showToast(this, getString(R.string.take_done_need_next), Toast.LENGTH_SHORT);
		showProgressDialog();
		try {
			// The button stays disabled while a capture is pending, so a second press cannot start
			// another takePicture; pictureCallback or the catch below enables it again.
			takeButton.setEnabled(false);
			// Only the JPEG callback is given; shutter, raw and postview are skipped.
			mCamera.takePicture(null, null, null, pictureCallback);
		} catch (Exception e) {
			dismissProgressDialog();
			takeButton.setEnabled(true);
			DialogUtil.showToast(this, "拍照失败，请重试！", Toast.LENGTH_SHORT);

		}
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// 以时间作为文件名
			String fileName = DateFormat.format("yyyyMMddhhmmss", new Date()).toString() + ".jpg";

			File dir = new File(Constants.HAIR_DIR_PIC);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The path is made by plain concatenation, so HAIR_DIR_PIC has to end with a separator
			// for the file to land inside dir.
			String fielPath = Constants.HAIR_DIR_PIC + fileName;
			mPictureFile = new File(fielPath);

			try {

				LogUtil.d("", "data.length = " + data.length);

				// decodeByteArray gives null for data it cannot decode; the getWidth call then
				// throws and the catch below shows the failure toast.
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				LogUtil.d("", "bitmap.width = " + bitmap.getWidth() + ", bitmap.height = " + bitmap.getHeight());

				bitmap = cutImage(bitmap);
				LogUtil.d("", "bitmap.width = " + bitmap.getWidth() + ", bitmap.height = " + bitmap.getHeight());

				FileOutputStream fos = new FileOutputStream(mPictureFile.getPath());

				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					// Quality 100 keeps the saved JPEG as close as possible to the cropped bitmap
					// before the crop screen reads it.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

					Message msg = new Message();
					msg.obj = bitmap;

					bos.flush();
				} finally {
					bos.close();
					fos.close();
				}

				// 模仿普通应用程序保存后，发送通知用于刷新SD卡。
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The scan broadcast makes MediaStore index the new file, which can in turn fire
				// mContentObserver and refresh the thumbnail.
				intent.setData(Uri.fromFile(mPictureFile));
				getApplicationContext().sendBroadcast(intent);

				// The crop result goes to mTempFile and returns through onActivityResult with
				// REQUEST_CROP_IMAGE.
				cropImageUri(Uri.fromFile(new File(fielPath)), 0, 0, REQUEST_CROP_IMAGE);

			} catch (Exception e) {
				e.printStackTrace();
				DialogUtil.showToast(CaptureActivity.this, "拍照失败，请重试！", Toast.LENGTH_SHORT);
			}
			// Runs after success and after a caught failure alike, so the button never stays
			// disabled.
			dismissProgressDialog();
			takeButton.setEnabled(true);
		}
	};

	/***
	 * 
	 * 裁剪系统图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Deleting and recreating leaves an empty file until the crop writes into it; a failed
		// create is ignored.
		mTempFile.delete();
		try {
			mTempFile.createNewFile();
		} catch (IOException e) {
		}
		// The crop intent asks for a 1:1 aspect ratio and for the result to be written to
		// mTempFile as a JPEG, not returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
		intent.putExtra("return-data", false);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * <p>
	 * 截取图片
	 * </p>
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap cutImage(Bitmap bitmap) {
		// The square's side is the shorter edge; for a 1080x1920 bitmap both width and height
		// become 1080.
		int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int height = width;

		// Keeps a square of side the shorter bitmap edge, starting at photoView's top scaled from screen to
		// bitmap pixels. For example, top 200, screen width 720 and bitmap width 1080 give y = 200
		// * 1080 / 720 = 300, so the square is 1080x1080 from y 300. Multiplying before dividing
		// keeps integer precision. The offset is limited so the square stays inside the bitmap.
		int y = Math.min((photoView.getTop() * bitmap.getWidth()) / mScreenSize.width, bitmap.getHeight() - height);
		// x is 0, so when width is the shorter edge the square spans the whole width.
		Bitmap ret = Bitmap.createBitmap(bitmap, 0, y, width, height);

		return ret;
	}

	/**
	 * Called from onDestroy. The preview drops its camera before release so its surface callbacks
	 * skip a released camera.
	 */
	@SuppressLint("NewApi")
	private void destoryCamera() {
		// camera
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}

		if (mSurfaceView != null) {
			// Surface.release exists only from API 14, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				mSurfaceView.getHolder().getSurface().release();
		}

		if (mPreview != null)
			mPreview.release();
	}

	private void initData() {

		// Find the ID of the default camera
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		// Without a break, the last back-facing camera in index order becomes the default.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}

		refreshFirstPhoto();
	}

	private void initReceiver() {
		// Unregistered in onDestroy; it lives as long as the activity.
		getContentResolver().registerContentObserver(IMAGE_URI, false, mContentObserver);
	}

	private void refreshFirstPhoto() {
		Cursor cursor = getContentResolver().query(IMAGE_URI, PROJECTION_BUCKET, null, null, SORT_ORDER);
		if (cursor != null && cursor.moveToFirst()) {
			String path = cursor.getString(cursor.getColumnIndexOrThrow(ImageColumns.DATA));
			if (!TextUtils.isEmpty(path)) {
				Bitmap bitmap = ImageUtil.getBitmap(path, 100, 100);
				lastImageView.setImageBitmap(bitmap);
			}
		}
		// The cursor is closed whether or not a row was found.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Called on every surfaceChanged and after every camera switch; it applies format, rotation,
	 * sizes and focus in one setParameters call and then starts the preview.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setCameraParampters() {

		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();

			parameters.setPictureFormat(PixelFormat.JPEG);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraCurrentlyLocked, info);
			// A rotation of 270 for the front camera and 90 for the back one matches the portrait
			// display orientation set below.
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				parameters.set("rotation", 270);
			else
				parameters.set("rotation", 90);

			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			// Sizes are only chosen when the camera offers more than one.
			if (sizes.size() > 1) {
				int width = 0, height = 0;
				// 选取不超过屏幕尺寸的最大预览分辨率
				for (Camera.Size size : sizes) {
					// Camera sizes are landscape, so width is bounded by screen height and height
					// by screen width. For a 720x1280 screen and sizes 1920x1080, 1280x720,
					// 640x480: 1920 exceeds 1280, 1280x720 is taken, and 640x480 is not larger, so
					// 1280x720 stays.
					if (size.width > width && size.width <= mScreenSize.height && size.height > height && size.height <= mScreenSize.width) {
						width = size.width;
						height = size.height;
					}
				}

				// Zero means no size fit the screen, and the camera's defaults are kept.
				if (width != 0 && height != 0) {
					parameters.setPreviewSize(width, height);
					// Picture size is set equal to preview size when supported, so the saved frame has the
					// proportions the screen offset in cutImage is scaled against.
					for (Camera.Size s : parameters.getSupportedPictureSizes()) {
						if (s.width == width && s.height == height) {
							parameters.setPictureSize(width, height);
							break;
						}
					}
				}
			}

			// Rotates the preview for the portrait layout.
			mCamera.setDisplayOrientation(90);

			// FOCUS_MODE_CONTINUOUS_PICTURE is only defined from API 14, and it is set only when
			// the camera lists it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			mCamera.setParameters(parameters);

			mCamera.startPreview();
			mCamera.cancelAutoFocus();
		}
	}

	/**
	 * Handles the SurfaceHolder callbacks of mSurfaceView and feeds its surface to the current
	 * camera. The constructor reads mSurfaceView, so it must be built after that field is set, as
	 * setupView does.
	 */
	class Preview extends ViewGroup implements SurfaceHolder.Callback {
		private final String TAG = "Preview";

		/**
		 * Separate from the activity's mCamera; it is cleared through setCamera(null) before the
		 * camera is released.
		 */
		Camera mCamera;

		List<Camera.Size> mSupportedPreviewSizes;

		Camera.Size mPreviewSize;

		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);
			mHolder = mSurfaceView.getHolder();
			mHolder.addCallback(this);

			// Push buffers are what camera preview needed on older API levels; the holder also
			// keeps the screen on while the preview shows.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mHolder.setKeepScreenOn(true);
		}

		public void setCamera(Camera camera) {
			mCamera = camera;
			if (mCamera != null) {
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

		}

		/**
		 * Attaches the camera if one is already open; a camera opened later is attached by
		 * switchCamera.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if (mCamera != null) {
					mCamera.setPreviewDisplay(holder);
				}
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.stopPreview();
			}
		}

		/**
		 * Removing the callback first stops further surface callbacks into this view.
		 */
		public void release() {
			mHolder.removeCallback(this);
			mHolder.getSurface().release();
		}

		/**
		 * camera must not be null, because setPreviewDisplay is called on it directly; after
		 * attaching, the parameters are applied and the preview restarts.
		 */
		public void switchCamera(Camera camera) {
			setCamera(camera);
			try {
				camera.setPreviewDisplay(mHolder);
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			}

			setCameraParampters();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// A size or format change applies the parameters again and restarts the preview.
			setCameraParampters();
		}
	}

	private void setupView() {
		// photoView's height is set to the screen width, making a screen-wide square; cutImage
		// scales its top offset into the photo.
		photoView = findViewById(R.id.photo_view);
		((LinearLayout.LayoutParams) photoView.getLayoutParams()).height = mScreenSize.width;

		mSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
		mPreview = new Preview(this);

		takeButton = (Button) findViewById(R.id.take_button);
		takeButton.setOnClickListener(clickListener);

		ImageButton crossButton = (ImageButton) findViewById(R.id.close_button);
		crossButton.setOnClickListener(clickListener);

		Button cameraSwitch = (Button) findViewById(R.id.front_button);

		cameraSwitch.setOnClickListener(clickListener);

		flashButton = (TextView) findViewById(R.id.flash_button);

		flashButton.setOnClickListener(clickListener);

		// The camera count is read here because initData and switchCamera use it, so setupView
		// must run before initData.
		numberOfCameras = Camera.getNumberOfCameras();

		lastImageView = (ImageView) findViewById(R.id.last_photo);

		lastImageView.setOnClickListener(clickListener);

	}

	@SuppressLint("NewApi")
	private void switchCamera() {
		if (numberOfCameras == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.camera_alert)).setNeutralButton("Close", null);
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}

		if (mCamera != null) {
			mCamera.stopPreview();

			// NB: if you don't release the current camera before switching, you
			// app will crash
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}

		// Cycles through the cameras: with two cameras and index 0 open, this opens 1, and the
		// next press opens 0 again.
		mCamera = Camera.open((cameraCurrentlyLocked + 1) % numberOfCameras);
		cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;

		mPreview.switchCamera(mCamera);
		mCamera.startPreview();
	}

	/**
	 * <p>
	 * 到相册去选择照片
	 * </p>
	 */
	public void gotoGallery() {

		// Emptying mTempFile first lets onActivityResult tell from its length whether the picker
		// honoured the crop extras.
		mTempFile.delete();
		try {
			mTempFile.createNewFile();
		} catch (IOException e) {
		}
		// The picker gets the same crop extras as cropImageUri; a picker that ignores them returns
		// only a content URI in the result.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	/**
	 * <p>
	 * 传递拍照/相册拿到的图片路径到滤镜页面
	 * </p>
	 */
	public void filterPicture() {
		// The activity finishes after starting FilterActivity, whose close button starts a fresh
		// CaptureActivity.
		Intent intent = new Intent(this, FilterActivity.class);
		intent.putExtra(FilterActivity.PARAMS_PITURE_PATH, mTempFile.getAbsolutePath());
		startActivity(intent);
		finish();
	}

	/**
	 * Sets the flash mode of the given camera if it is supported.
	 * 
	 * @param mCam
	 * @param mode
	 */
	public void turnOnLightAuto(Camera mCam, String mode) {
		// Does nothing when no camera is open, the camera lists no flash modes, or the mode is
		// already set; an unsupported mode only shows a toast.
		if (mCam != null) {
			Camera.Parameters mParameters = mCam.getParameters();
			if (mParameters != null) {
				List<String> flashModes = mParameters.getSupportedFlashModes();
				if (flashModes != null) {
					String flashMode = mParameters.getFlashMode();
					if (!mode.equals(flashMode)) {
						if (flashModes.contains(mode)) {
							mParameters.setFlashMode(mode);
							mCam.setParameters(mParameters);
						} else {
							DialogUtil.showToast(this, "相机不支持选择模式!", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		}
	}

	/**
	 * Called from onResume once the camera is open; the flash button is hidden when no camera or
	 * flash mode is available.
	 */
	public void initFlashModeStr() {
		if (mCamera == null) {
			flashButton.setVisibility(View.INVISIBLE);
			return;
		}
		Camera.Parameters mParameters = mCamera.getParameters();
		if (mParameters == null) {
			flashButton.setVisibility(View.INVISIBLE);
			return;
		}

		flashButton.setVisibility(View.VISIBLE);
		String falshMode = mParameters.getFlashMode();
		// 不支持闪光灯的相机没有闪光模式
		if (falshMode == null) {
			flashButton.setVisibility(View.INVISIBLE);
			return;
		}

		// Each test checks whether the constant contains the current mode, so equal strings match;
		// a mode outside these five leaves the label unchanged.
		if (Camera.Parameters.FLASH_MODE_AUTO.contains(falshMode))
			flashButton.setText(items[0]);
		else if (Camera.Parameters.FLASH_MODE_ON.contains(falshMode))
			flashButton.setText(items[1]);
		else if (Camera.Parameters.FLASH_MODE_OFF.contains(falshMode))
			flashButton.setText(items[2]);
		else if (Camera.Parameters.FLASH_MODE_RED_EYE.contains(falshMode))
			flashButton.setText(items[3]);
		else if (Camera.Parameters.FLASH_MODE_TORCH.contains(falshMode))
			flashButton.setText(items[4]);
	}

	/**
	 * True only when a camera is open and it reports a list of supported flash modes.
	 */
	public boolean isSupportFlash() {
		boolean flag = false;
		if (mCamera != null) {
			Camera.Parameters parameter = mCamera.getParameters();
			if (parameter != null) {
				if (parameter.getSupportedFlashModes() != null) {
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and super is only called for OK results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			// With no break when the file is still empty and no URI came back, this case falls
			// through to REQUEST_CROP_IMAGE; an empty file with a URI sends the picked image to
			// the crop first.
			case REQUEST_PICK_IMAGE:
				if (mTempFile.length() == 0 && data != null && data.getData() != null) {
					cropImageUri(data.getData(), 0, 0, REQUEST_CROP_IMAGE);
					break;
				}
			case REQUEST_CROP_IMAGE:
				filterPicture();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_layout);

		// The same temp.jpg path serves every crop and gallery request of this activity.
		mTempFile = new File(Constants.HAIR_DIR_PIC, "temp.jpg");
		mScreenSize = WidgetUtil.getScreenSize(this);

		setupView();
		// initData needs numberOfCameras from setupView, and its thumbnail refresh needs
		// lastImageView, so this order is required.
		initData();
		initReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera is usually already null after onPause; this still releases the surfaces and
		// the preview callback.
		destoryCamera();
		getContentResolver().unregisterContentObserver(mContentObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here lets other apps open the camera while this screen is hidden.
		if (mCamera != null) {
			mCamera.stopPreview();
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPreview != null) {

			// Opens the default camera. The camera was released in onPause, so it is
			// opened again on every resume.
			mCamera = Camera.open(defaultCameraId);
			cameraCurrentlyLocked = defaultCameraId;
			// Attaches the new camera to the existing surface and applies its parameters before
			// the preview starts.
			mPreview.switchCamera(mCamera);
			mCamera.startPreview();
			// The flash label is refreshed for the newly opened camera.
			initFlashModeStr();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the flash popup; returning false leaves the
		// event unconsumed.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
		return false;
	}
}
