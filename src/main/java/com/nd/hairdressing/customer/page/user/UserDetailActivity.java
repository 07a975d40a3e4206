/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday and jobs. Loading
 * is chained: getJobListAction fills the full job dictionary, then posts getUserDetailAction,
 * whose result is mapped onto that dictionary and copied into both the views and mUserDetailSave.
 * Each edit dialog, the camera/album/crop flow and the job picker write into mUserDetailSave and
 * clear isSaved. A new avatar is uploaded as soon as it is cropped, but the profile itself is sent
 * only by doSaveAction. That action updates OAuthInfo, posts a change event and closes the screen.
 */
package com.nd.hairdressing.customer.page.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.base.NdException;
import com.nd.hairdressing.common.base.UnMixable;
import com.nd.hairdressing.common.mvc.Action;
import com.nd.hairdressing.common.mvc.Action.Result;
import com.nd.hairdressing.common.mvc.ProgressAction;
import com.nd.hairdressing.common.tools.ViewComponent;
import com.nd.hairdressing.common.tools.ViewInject;
import com.nd.hairdressing.common.utils.LogUtil;
import com.nd.hairdressing.customer.EventType;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSBirth;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSLocation;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetail;
import com.nd.hairdressing.customer.dao.net.model.JSUserDetailSave;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.nd.hairdressing.customer.manager.model.OAuthInfo;
import com.nd.hairdressing.customer.page.base.CustomerBaseActivity;
import com.nd.hairdressing.customer.utils.DialogUtil;
import com.nd.hairdressing.customer.utils.ImageLoaderUtil;
import com.nd.hairdressing.customer.utils.TitleViewUtil;
import com.nd.hairdressing.customer.utils.UrlUtil;
import com.nd.hairdressing.customer.widget.CustomerDialog;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserDetailActivity extends CustomerBaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * stay distinct from each other and from JOB_SELECT_SUCCESS (100).
	 */
	private final int CAMERA_REQUEST = 1;
	private final int ALBUM_REQUEST = 2;
	private final int PHOTO_ZOOM_REQUEST = 3;
	
	private IUserManager mManager = ManagerFactory.getUserInstance();
	private ViewHolder mHolder = new ViewHolder();
	private long mAvatarId;
	/**
	 * Width and height in pixels of the square crop asked for in startPhotoZoom.
	 */
	private int mOutputX = 300;
	private int mOutputY = 300;
	/**
	 * Holds the camera target file from takePhoto until the CAMERA_REQUEST result; savePhoto then
	 * replaces it with the path of the cropped file that savePhotoAction uploads.
	 */
	private String mImagePath;
	private Dialog mBackDialog;
	private Dialog mSaveDialog;
	private boolean isSaveAvatar = false;

	public static final String IMAGE_URL_INTENT_KEY = "image_url";
	private static final String PHOTO_PATH_TEMPLATE = "%s/IMG_%d.jpg";
	
	/**
	 * mAllJobList is the whole job dictionary from the server; mJobList is the user's chosen
	 * subset, sent to and replaced by JobListActivity and shown through getJobListString.
	 */
	private ArrayList<JSDict> mAllJobList = new ArrayList<>();
	private ArrayList<JSDict> mJobList = new ArrayList<>();
	public static final String USER_SELECTED_JOBS = "user_selected_jobs";
	private int mSex;
	private JSBirth mUserBirth;
	private JSUserDetail mUserDetail;
	private JSLocation mLocation;
	/**
	 * Accumulates every edit; refreshView seeds it from the loaded detail and doSaveAction sends
	 * it.
	 */
	private JSUserDetailSave mUserDetailSave = new JSUserDetailSave();
	
	/**
	 * Fields are filled by ViewInject.injectView from their annotations, so none may be used
	 * before onCreate injects them.
	 */
	private class ViewHolder implements UnMixable {
		@ViewComponent(R.id.avatar_view)
		ImageView avatar;
		@ViewComponent(R.id.et_nickname)
		EditText nickname;
		@ViewComponent(R.id.tv_sex)
		TextView sex;
		@ViewComponent(R.id.tv_birthday)
		TextView birthday;
		@ViewComponent(R.id.tv_occupation)
		TextView occupation;
		@ViewComponent(R.id.avatar_item_layout)
		RelativeLayout avatarItem;
		@ViewComponent(R.id.profile_list)
		LinearLayout profileLayout;
		@ViewComponent(R.id.ll_birthday)
		LinearLayout llBirthday;
		@ViewComponent(R.id.ll_nickname)
		LinearLayout llNickname;
		@ViewComponent(R.id.ll_sex)
		LinearLayout llsex;
		@ViewComponent(R.id.ll_occupation)
		LinearLayout llOccupation;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
    	// Injection has to come before setupViews, which attaches listeners to these views;
    	// getJobList then starts the load chain that ends in refreshView.
    	ViewInject.injectView(mHolder, this);
    	setupViews();
    	getJobList();
    }

    private void setupViews(){
        TitleViewUtil.setTitle(this, "个人资料", "保存", 
        		new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With unsaved edits the back button asks for confirmation and finishes
						// only from the dialog's confirm listener; otherwise it finishes at once.
						if(!isSaved){
                            DialogUtil.showCustomerDialog(UserDetailActivity.this, R.string.hint, R.string.hint_giveup_edit, R.string.cancel, R.string.btn_ok, null, new CustomerDialog.OnCustomerClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
						}else {
							finish();
						}
				
					}
				}, 
    		new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doSave();
				}
			}, 0, -1);
        
    	mHolder.avatarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		            
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                // which is the index into items below: 0 opens the camera, 1 the album,
		                // and 2 ("取消") falls to default and only dismisses.
		                switch (which) {
		                case 0:
		                    takePhoto();
		                    break;
		                case 1:
		                    showAlbum();
		                    break;
		                default:
		                    dialog.dismiss();
		                    break;
		                }
		            }
		        };
		        String[] items = {getResources().getString(R.string.take_picture),getResources().getString(R.string.choose_gallery),"取消"};
		        DialogUtil.showListDialog(UserDetailActivity.this, -1, "选择头像", items, listener);
			}
		});
    	
    	mHolder.llsex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen index is stored directly as the sex value, so picking "男" (index 1)
				// calls setSex(1) and shows "男".
				final String[] sexs = {"保密","男","女"};
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHolder.sex.setText(sexs[which]);
						mUserDetailSave.setSex(which);
						isSaved = false;
					}
				};
				DialogUtil.showListDialog(UserDetailActivity.this, -1, "编辑性别", sexs, listener);
			}
		});
    	
    	mHolder.llBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar mCalendar = Calendar.getInstance();
				String lastBirthDay = mHolder.birthday.getText().toString();
				// The picker opens on the birthday already shown, or on today when it is empty; if
				// the text fails to parse, date keeps the current time and the picker also opens
				// on today.
				if(!TextUtils.isEmpty(lastBirthDay)){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					try {
						date = sdf.parse(lastBirthDay);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					long dateLong = date.getTime();
					mCalendar.setTimeInMillis(dateLong);
				}
		        DatePickerDialog dialog = new DatePickerDialog(UserDetailActivity.this, AlertDialog.THEME_HOLO_DARK,new DatePickerDialog.OnDateSetListener() {
		        	// isFirst belongs to this one dialog instance, so the future-date toast
		        	// appears once per dialog and later invalid picks are ignored silently.
		        	boolean isFirst = true;
					@Override
					public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
						// The picker's month is 0-based, so January arrives as 0 and is passed as
						// 1 in the "year-month-day" string.
						boolean isValid = isValidBirthday(String.format("%d-%d-%d", year,month+1,dayOfMonth));
						if(isValid){
							// A birth object is created only when no birthday was loaded or picked
							// before; otherwise the existing object is changed in place.
							if(mUserDetailSave.getBirth() == null){
								mUserBirth = new JSBirth();
								mUserDetailSave.setBirth(mUserBirth);
							}
							JSBirth mSaveBirth = mUserDetailSave.getBirth();										
							mSaveBirth.setYear(year);
							mSaveBirth.setMonth(month+1);
							mSaveBirth.setDay(dayOfMonth);
							// Each pick sets these three flags, overriding any values loaded from
							// the server's birth object.
							mSaveBirth.setVisible(1);
							mSaveBirth.setIsLunar(0);
							mSaveBirth.setShowYear(1);
							mHolder.birthday.setText(mManager.getBirthString(mSaveBirth));
						}else {
							if(isFirst){
								DialogUtil.showToast(UserDetailActivity.this, "生日不能大于今天", Toast.LENGTH_SHORT);
								isFirst = false;
							}
						}
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		        dialog.show();
		        // The form is marked unsaved as soon as the picker opens, even if the user then
		        // cancels it.
		        isSaved = false;
			}
		});
    	
    	mHolder.llOccupation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSaved = false;
				Intent mIntent = new Intent(UserDetailActivity.this,JobListActivity.class);
				// The current selection is sent so the picker can start from it; the result comes
				// back under the same key with request code JOB_SELECT_SUCCESS.
				mIntent.putExtra(USER_SELECTED_JOBS, mJobList);
				startActivityForResult(mIntent, JOB_SELECT_SUCCESS);
			}
		});
    }
    
    /**
     * Parses the string to milliseconds and accepts any value not after the present moment;
     * today's date parses to its midnight, which is earlier than now, so today is valid.
     */
    private boolean isValidBirthday(String day){
    	Calendar mCalendar = Calendar.getInstance();
    	long toDay = mCalendar.getTimeInMillis();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	long birthday = 0;
    	try {
			Date date = sdf.parse(day);
			birthday = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	if(birthday <= toDay){
    		return true;
    	}else {
			return false;
		}
    }
    
    /**
     * 显示相册对话框
     */
    private void showAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, ALBUM_REQUEST);
    }
    
    /**
     * 获得非null的照片的路径
     */
    private String getPhotoFilePath(){
        // Builds "<external>/hairdressing/avatar/IMG_<current millis>.jpg", so each call gets a
        // new name and the cropped file does not overwrite the camera file.
        return String.format(PHOTO_PATH_TEMPLATE, getFolderPath("avatar"), System.currentTimeMillis()); 
    }

    private void savePhoto(Bitmap bitmap) {
    	mImagePath = getPhotoFilePath();
    	saveBitmapToFile(mImagePath, bitmap);
    	// The existence check catches a failed write, because saveBitmapToFile deletes the file on
    	// error.
    	if (!new File(mImagePath).exists()) {
    		DialogUtil.showToast(this, "头像保存失败，请重新尝试", Toast.LENGTH_SHORT);
    		return;
    	}
 
    	LogUtil.d("图片地址："+mImagePath);

    	// The upload reads mImagePath when the action runs, so the field must not change before
    	// then.
    	postAction(savePhotoAction);
    }
    
    /**
     * Uploads the cropped file and gets back an avatar id; postResponse puts the id in the save
     * model and shows the new picture, but the profile keeps it only after doSave.
     */
    Action<String> savePhotoAction = new Action<String>() {

        @Override
        public String execute() throws NdException {
            return mManager.uploadPhoto(mImagePath);
        }

        @Override
        public void postResponse(String avaterId) {
        	mUserDetailSave.setAvatar(avaterId);
        	ImageLoaderUtil.displayRoundPic(UrlUtil.getPhotoUrl(avaterId), mHolder.avatar);
        }

    };
    
    public String getFolderPath(String type) {
        // Folder under the external storage root; mkdirs also creates missing parent folders, and
        // its result is not checked.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hairdressing/" + type;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folderPath;
    }
    
    private void takePhoto() {
        mImagePath = getPhotoFilePath();
        // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
        // in the result intent.
        Uri imageUri = Uri.fromFile(new File(mImagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);     
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }
    
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 region scaled to mOutputX by mOutputY; return-data makes
        // it send the bitmap back in the "data" extra read under PHOTO_ZOOM_REQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_ZOOM_REQUEST);
    }
    
    /**
     * 把指定bitmap保存到指定的文件
     *
     * @param filePath
     * @param bitmap
     */
    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {
        // Any write error is printed and the file is removed, so the caller finds nothing at
        // filePath.
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
            // Quality 100 is the highest JPEG setting, so the cropped image is compressed as
            // little as possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
            new File(filePath).delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This if guards the whole switch: photo results go through only with RESULT_OK, while job
        // results go through whatever the result code, so that case depends on its null check.
        if(requestCode == JOB_SELECT_SUCCESS || resultCode == Activity.RESULT_OK)
        switch (requestCode) {
        case PHOTO_ZOOM_REQUEST:
            if (data != null && data.getExtras() != null) {
            	Bitmap photo = data.getExtras().getParcelable("data");
            	savePhoto(photo);
            }
            break;
        case CAMERA_REQUEST:
        	// The camera result carries no image, so the file written through EXTRA_OUTPUT is
        	// found again through mImagePath.
        	startPhotoZoom(Uri.fromFile(new File(mImagePath)));
            break;
        case ALBUM_REQUEST:
            // The album's content URI goes straight to the crop step.
            Uri uri = data.getData();
            startPhotoZoom(uri);
            break;
        case JOB_SELECT_SUCCESS:
			if(data != null){
				// The returned list replaces the selection, and its ids are rebuilt into the list
				// the save model sends.
				mJobList = (ArrayList<JSDict>) data.getSerializableExtra(USER_SELECTED_JOBS);
				List<Long> jobLongList = new ArrayList<>();
				for (JSDict mDict : mJobList) {
					jobLongList.add(mDict.getId());
				}
				mUserDetailSave.setJobs(jobLongList);
				mHolder.occupation.setText(getJobListString());
			}
			break;
		default:
			break;
        }
    }
    
    /**
     * Looks up the DATA column for the URI; when that gives nothing it falls back to uri.getPath()
     * and may still return an empty string.
     */
    private String getLocalPath(Uri uri, Activity activity) {
        String path = "";
        String[] filePathColumn = {MediaStore.Images.Media._ID, Media.DATA, Media.SIZE };
        //获得用户选择的图片的索引值
        Cursor cursor = Media.query(activity.getContentResolver(), uri, filePathColumn);
        if (cursor != null && cursor.moveToNext()) {
            //返回为从数据库中选择的图片路径
            int columnIndex = cursor.getColumnIndexOrThrow(Media.DATA);
            path = cursor.getString(columnIndex);
        }
        if(TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "get local path fail, trying get path from uri.");
            path = uri.getPath();
            if(TextUtils.isEmpty(path)) {
                LogUtil.e(TAG, "get local path fail, trying get path from uri. fail");
            }
        }
        return path;
    }
    
    /**
     * Joins job names with ", ": names A, B, C give "A, B, C", and an empty selection gives "".
     */
    private String getJobListString(){
    	StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < mJobList.size(); i++) {
			mStringBuffer.append(mJobList.get(i).getName());
			if(i != mJobList.size()-1){
				mStringBuffer.append(", ");
			}
		}
    	return mStringBuffer.toString();
    }
    
    /**
     * Request code for the job picker, also accepted in onActivityResult without RESULT_OK.
     */
    public static final int JOB_SELECT_SUCCESS = 100; 
    
    private void getJobList(){
    	postAction(getJobListAction);
    }
    
    private void doSave(){
    	postAction(doSaveAction);
    }
    
    /**
     * Starts true, is cleared by every edit and by a failed save, and is set again by a successful
     * save; the back button reads it.
     */
    private boolean isSaved = true;
    
    private void getUserDetail(){
    	postAction(getUserDetailAction);
    }
    
    private Action<JSUserDetail> getUserDetailAction = new Action<JSUserDetail>() {
        
        @Override
        public JSUserDetail execute() throws NdException {
            return mManager.getUserDetail();
        }

        @Override
        public void postResponse(JSUserDetail result) {
        	mUserDetail = result;       	        
        	// The job mapping runs only when basic data exists because it reads basic jobs; it can
        	// use mAllJobList because this action is posted only after the job list arrived.
        	if(mUserDetail.getBasic() != null){
        		getUserJobList();
        	}
        	refreshView();
        }
    };
    
    private void getUserJobList(){
    	mJobList.clear();
    	
		// For each job id of the user, every dictionary entry with that id is added; ids missing
		// from the dictionary are dropped from the display list.
		for (int i = 0; i < mUserDetail.getBasic().getJobs().size(); i++) {
			for (int j = 0; j <mAllJobList.size(); j++) {
				if(mUserDetail.getBasic().getJobs().get(i) == mAllJobList.get(j).getId()){
					mJobList.add(mAllJobList.get(j));
				}
			}
		}
    }
    
    private void refreshView(){

    	if(mUserDetail != null){
        	if(mUserDetail.getBasic() != null){
				if (!TextUtils.isEmpty(mUserDetail.getBasic().getAvatar())) {
					ImageLoaderUtil.displayRoundPic(UrlUtil.getPhotoUrl(mUserDetail.getBasic().getAvatar()), mHolder.avatar);
					// The existing avatar id is copied so a save without a new photo keeps it.
					mUserDetailSave.setAvatar(mUserDetail.getBasic().getAvatar());
				} else {
					mHolder.avatar.setImageResource(R.drawable.icon_face_default);
				}
				mUserDetailSave.setNickname(mUserDetail.getBasic().getNickname());
				mHolder.nickname.setText(mUserDetail.getBasic().getNickname());
				mUserDetailSave.setSex(mUserDetail.getBasic().getSex());
				mHolder.sex.setText(mUserDetail.getBasic().getSexString());
				// The save model gets the server's job ids while the view shows names from
				// mJobList, built in getUserJobList.
				mUserDetailSave.setJobs(mUserDetail.getBasic().getJobs());
				mHolder.occupation.setText(getJobListString());
        	} 	
        	if(mUserDetail.getUserPrivate() != null){
        		mUserDetailSave.setBirth(mUserDetail.getUserPrivate().getBirth());
        		mHolder.birthday.setText(mManager.getBirthString(mUserDetail.getUserPrivate().getBirth()));
        	}
    	}   	
    	
    	// The watcher is attached after the nickname text is set above, so filling in the loaded
    	// nickname does not mark the form unsaved.
    	mHolder.nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				isSaved = false;
			}
		});
    }
    
    private Action<Result> doSaveAction = new ProgressAction<Result>() {
        
        @Override
        public Result execute() throws NdException {
        	// The nickname is read from the field at save time instead of being tracked on each
        	// change.
        	mUserDetailSave.setNickname(mHolder.nickname.getText().toString());
        	mManager.saveUserDetail(mUserDetailSave);
            return Result.SUCCESS;
        }
        
        @Override
        public void postError(NdException ex) {
        	// A failed save leaves the screen open and unsaved, so the back button still asks for
        	// confirmation.
        	isSaved = false;
        	DialogUtil.showToast(UserDetailActivity.this, "数据保存失败，请重新尝试", Toast.LENGTH_SHORT);
        }
        
        @Override
        public void postResponse(Result result) {
        	isSaved = true;
			DialogUtil.showToast(UserDetailActivity.this, "数据保存成功", Toast.LENGTH_SHORT);
			// On success the shared OAuthInfo copy is updated from the saved values, and
			// UserDataChange tells EventBus subscribers to reload before the screen closes.
			OAuthInfo.getInstance().setAvatar(mUserDetailSave.getAvatar());
			OAuthInfo.getInstance().setNickName(mUserDetailSave.getNickname());
			OAuthInfo.getInstance().setSex(mUserDetailSave.getSex());
			OAuthInfo.getInstance().setJobList(mJobList);
			EventBus.getDefault().post(new EventType.UserDataChange());
			finish();
        }
    }; 
    
    private Action<List<JSDict>> getJobListAction = new Action<List<JSDict>>() {

        @Override
        public List<JSDict> execute() throws NdException {
            return mManager.getJobList();
        }

        @Override
        public void postResponse(List<JSDict> list) {
        	// The dictionary is replaced, not appended to, and only then is the user detail
        	// requested, so the job mapping always sees the full list.
        	mAllJobList.clear();
        	mAllJobList.addAll(list);
        	getUserDetail();
        }
    };
}
