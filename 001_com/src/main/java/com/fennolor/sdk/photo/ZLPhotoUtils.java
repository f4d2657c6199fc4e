/*
 * Lets an activity obtain an image from the camera or the album, and saves a bitmap into the
 * DCIM/Camera folder. getImage offers the two sources in a dialog, and getImageWithCamera and
 * getImageWithAlbum launch the matching activity for result with request codes 10000 and 10001. A
 * busy flag admits one request at a time: it is set under the instance lock, and reSetGetImage
 * clears it when a launch throws or when checkNeedReSetGetImage has been called TRY_TIMES times.
 * For the camera, a MediaStore entry is created and its Uri is kept in a static field, which the
 * caller reads with getImageUri once the result arrives.
 */
package com.fennolor.sdk.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLPhotoUtils {

	/**
	 * Created lazily by getInstance, and never replaced after that.
	 */
	private static ZLPhotoUtils instance;
	
	/**
	 * True from the moment a camera or album request is accepted until reSetGetImage runs. While
	 * it is true, new requests are logged and dropped.
	 */
	private boolean _getImage = false;
	
	/**
	 * Request code passed to startActivityForResult for the camera. The caller's onActivityResult
	 * must compare against this value and GETIAMGE_WITH_ALBUM.
	 */
	public static final int GETIAMGE_WITH_CAMERA = 10000;			//照想获取图片
	
	public static final int GETIAMGE_WITH_ALBUM = 10001;			//相册获取图片

	public static String GETIMAGE_PARAMS_ERROR = "get image params error!";
	
	public static String GETIMAGE_STATE_ERROR = "get image state error!";
	
	public static String GETIMAGE_ACTIVITY_ERROR = "get image activity error!";
	
	public static String SAVEIMAGE_PARAMS_ERROR = "save image params error!";
	
	public static String SAVEIMAGE_ERROR = "save image error!";
	
	public static String SAVEIMAGE_GET_PERMISSION_ERROR = "save image get permission error!";
	
	private static final String TAG = ZLPhotoUtils.class.getSimpleName();
	
	/**
	 * Static, so every instance shares one count of checkNeedReSetGetImage calls.
	 */
	private static int reSetTimes = 0;
	
	private final int TRY_TIMES = 5;
	
	/**
	 * Content Uri the camera writes into. It is null until a camera launch succeeds and is set
	 * back to null by reSetGetImage.
	 */
	private static Uri imageUri;										//照想获取图片路径

	public static String INTENT_GETIAMGE_TYPE_NAME = "get_image_type";
	
	private static String GET_IAMGE_CAMERA_STR = "拍攝照片";
	
	private static String GET_IAMGE_ALBUM_STR = "相冊導入";
	
	public ZLPhotoUtils() {
	}
	
	public static ZLPhotoUtils getInstance() {
		// Locks the class object so that two threads cannot each create an instance.
		synchronized (ZLPhotoUtils.class) {
			if (instance == null) {
				instance = new ZLPhotoUtils();
			}
			return instance;
		}
	}
	
	/**
	 * des：获取图片弹出对话框(相册/拍照)
	 * @param mActivity
	 */
	public void getImage(final Activity mActivity) {
		// With a null activity no dialog is shown and only a log line is written.
		if (mActivity != null) {
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
			mAlertDialog.setItems(new String[] { GET_IAMGE_CAMERA_STR, GET_IAMGE_ALBUM_STR }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index into the items array above, so 0 is the camera and 1 is
					// the album. Reordering the array changes the mapping.
					switch (which) {
					case 0:
						getImageWithCamera(mActivity);
						break;
					case 1:
						getImageWithAlbum(mActivity);
						break;
					}
				}
			}).show();
		} else {
			Log.e(TAG, "getImage error!  :" + GETIMAGE_PARAMS_ERROR);
		}
	}
	
	/**
	 * des：存储照片
	 * @param mActivity
	 * @param bitmap
	 * @param imageName
	 * @param zlSaveImageCallBack
	 */
	public void saveBitmaptoAlbum(final Activity mActivity, final Bitmap bitmap, final String imageName, final ZLSaveImageCallBack zlSaveImageCallBack) {
		// Locks the same monitor as getImageWith*. The file work itself runs later on the UI
		// thread, so the lock covers only validation and posting.
		synchronized (ZLPhotoUtils.this) {
			// If only the callback is null, the error is just logged. If the activity or bitmap is
			// null, onFail is also called when a callback exists.
			if (mActivity == null || bitmap == null || zlSaveImageCallBack == null) {
				Log.e(TAG, "saveBitmaptoAlbum error!  :" + SAVEIMAGE_PARAMS_ERROR);
				if (zlSaveImageCallBack != null) {
					zlSaveImageCallBack.onFail(SAVEIMAGE_PARAMS_ERROR);
				}
				return;
			}
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						//相册路径 
						String strAlbumPath  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
				        File appDir = new File(strAlbumPath);
				        if (!appDir.exists()) {
			            	// mkdir creates only the last directory level. If the folder is still
			            	// missing, the FileOutputStream below throws and onFail reports
			            	// SAVEIMAGE_ERROR.
			            	appDir.mkdir();
			            }
				        String strResultName = imageName;
				        // A null or empty name becomes the current milliseconds plus ".png". A
				        // name "avatar" becomes "avatar.png", and an existing file with that name
				        // is overwritten.
				        if (imageName == null || TextUtils.isEmpty(imageName)) {
				        	strResultName = String.valueOf(System.currentTimeMillis()) + ".png";
						} else {
							strResultName += ".png";
						}
				        File file = new File(appDir, strResultName);
				        FileOutputStream fos = new FileOutputStream(file);
						// The boolean returned by compress alone decides between onSuccess and
						// onFail.
						boolean isSucc = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
						fos.close();
						//通知相册更新
						Uri uri = Uri.fromFile(file);  
					    // Asks the media scanner to index the file so the gallery lists it. It is
					    // sent even when compress returned false.
					    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					    mActivity.sendBroadcast(intent);
					    if (isSucc) {
							zlSaveImageCallBack.onSuccess();
						} else {
							zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
						}
					} catch (IOException e) {
						e.printStackTrace();
						zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
					}
				}
			});
		}
	}
	
	/** 
	* 拍照获取图片 
	*/
	public void getImageWithCamera(final Activity mActivity) {
		synchronized (ZLPhotoUtils.this) {
			// Check and set happen under one lock, so only one of two concurrent calls can start a
			// request.
			if (!isGetImage()) {
				setGetImage(true);
				onStartGetImageWithCamera(mActivity);
			} else {
				Log.e(TAG, "getImageWithCamera error!  :" + GETIMAGE_STATE_ERROR);
			}
		}
	}


	private void onStartGetImageWithCamera(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String SDPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();	//图片保存的根路径
	        		String folderPath = SDPath + "/Camera";	//图片保存的文件夹路径
	        		// The name uses seconds, as in zl_Camera_<seconds>.jpg. Two captures within
	        		// the same second get the same path.
	        		String imagePath = folderPath + "/zl_Camera_" + System.currentTimeMillis() / 1000 +".jpg";
	        		File appDir = new File(folderPath);
	        		if (!appDir.exists()) {
		            	appDir.mkdir();
		            }
	        		File tempFile = new File(imagePath);
	        		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        		// Registers the path in the DATA column. insert returns the content Uri that
	        		// is handed to the camera as EXTRA_OUTPUT and kept in imageUri.
	        		ContentValues values = new ContentValues();			//调用系统相对，创建保存路径
		        	values.put(MediaStore.Images.Media.DATA,tempFile.getAbsolutePath());
	                imageUri =mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                intentCamera.putExtra("orientation", 0);
	                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	                mActivity.startActivityForResult(intentCamera, GETIAMGE_WITH_CAMERA);      //启动照相
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithCamera error!  :" + GETIAMGE_WITH_CAMERA);
					reSetGetImage();
				}
			}
		});
	}
	
	/** 
	* 相册获取图片
	*/
	public void getImageWithAlbum(final Activity activity) {
		synchronized (ZLPhotoUtils.this) {
			if (!isGetImage()) {
				setGetImage(true);
				onStartGetImageWithAlbum(activity);
			} else {
				Log.e(TAG, "getImageWithAlbum error!  :" + GETIMAGE_STATE_ERROR);
			}
		}
	}
	
	private void onStartGetImageWithAlbum(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");//设置返回至activityresult的类型  
					// Picks from external images. The result arrives in onActivityResult with
					// GETIAMGE_WITH_ALBUM.
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//同样是设置返回类型
					mActivity.startActivityForResult(intent, GETIAMGE_WITH_ALBUM);   //启动获取相册刷新类表  
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithAlbum error!  :" + GETIAMGE_WITH_ALBUM);
					reSetGetImage();
				}
			}
		});
	}
	
	/**
	 * des：获取图片获取图片URL
	 * @return
	 */
	public Uri getImageUri(){
		// Returns null unless a camera request has started and has not been reset yet.
		return imageUri;
	}
	
	/**
	 * des：相机获取图片结束后再重置
	 */
	public void checkNeedReSetGetImage() {
		// Calls 1 to 4 only count. The 5th call sets the count back to 0 and clears the busy flag
		// and imageUri.
		reSetTimes += 1;
		if (reSetTimes >= TRY_TIMES) {
			reSetTimes = 0;
			reSetGetImage();
		}
	}
	
	/**
	 * des：判断是取获取图片
	 * @return boolean
	 */
	public boolean isGetImage() {
		return this._getImage;
	}
	
	/**
	 * des：设置获取图片状态
	 */
	public void setGetImage(boolean bGetImage) {
		this._getImage = bGetImage;
	}
	
	/**
	 * des：重置获取图片状态
	 */
	public void reSetGetImage() {
		setGetImage(false);
		// Clears the camera Uri too, so read it with getImageUri before resetting.
		imageUri = null;
	}
	
	/**
	 * Both methods are called from the runnable that saveBitmaptoAlbum posts to the UI thread.
	 */
	public interface ZLSaveImageCallBack {
		public void onSuccess();
		
		public void onFail(String erroMsg);
	}
}
