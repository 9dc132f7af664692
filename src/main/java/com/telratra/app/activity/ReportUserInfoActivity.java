/*
 * Screen for reporting a user: it collects a required text message and one to three photos from
 * the camera or gallery, then submits them with the report category and user id read from the
 * launching intent. Photos live in three lists kept in step by index: file paths, bitmaps shown in
 * the grid, and PhotoBean entries whose URLs are uploaded. Tapping the grid's add tile opens a
 * chooser dialog that requests camera or storage permission before launching the camera or the
 * Matisse picker. Tapping a photo opens PhotoActivity, whose returned path list replaces all three
 * lists. Submitting shows a loading dialog until an answer arrives through the
 * IReportUserResultListener methods.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.AlbumGridListAdapter;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.report.bean.ReportBean;
import com.telratra.app.report.callback.IReportUserResultListener;
import com.telratra.app.report.request.ReportUserRequest;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 举报用户
 *
 */
public class ReportUserInfoActivity extends CommonActivity implements View.OnClickListener,
        IReportUserResultListener {
  /**
   * Loading dialog shown while a report is being sent; created on the first showDialog call and
   * reused after that.
   */
  private Dialog mDialog;
  /**
   * Camera-or-gallery chooser, built on the first showPhotoDialog call and reused after that.
   */
  private Dialog mPhotoDialog;
  /**
   * The three request codes let onActivityResult tell camera (0x101), gallery picker (0x202) and
   * photo viewer (0x404) results apart.
   */
  private static final int REQUEST_CODE_FOR_CAMERA = 0x101;

  private ReportUserRequest mRequest;
  /**
   * Taken from the intent extras and passed unchanged to reportUser; getStringExtra gives null
   * when an extra is absent.
   */
  private String category;
  private String mReportUserId;
  private NoScrollGridView m_AlbumNoSGV; 
  private AlbumGridListAdapter m_AlbumGridListAdapter; 
  /**
   * Photo file paths, index-aligned with the bitmap and bean lists; onClick uses its size to
   * require at least one photo.
   */
  private List<String> albumBmpStringList; 
  /**
   * Bitmaps handed to the grid adapter; gallery photos are clipped square, while camera and
   * viewer-returned photos are only rotated.
   */
  private List<Bitmap> albumSquareBmpList;
  /**
   * PhotoBean entries whose URLs startReportUser sends; onClick checks its size against the
   * three-photo limit.
   */
  private List<PhotoBean> albumBeanBmpList; 
  private EditText m_Report_msg_et;
  private static final int INPUT_TEXT_SIZE = 400; 
  private static final int REQUEST_CODE_FOR_ALBUM = 0x202;
  private static final int REQUEST_CODE_FOR_FOR_ALBUM_MANAGER = 0x404;
  /**
   * Sent to PhotoActivity under the activity-type extra.
   */
  public static final int ACTIVITY_TYPE = 2;

  @Override
  public void beforeInitView() {
    super.beforeInitView();
    // Lists are created here so the grid listener and result handlers always find non-null lists.
    albumBmpStringList = new ArrayList<String>();
    albumSquareBmpList = new ArrayList<Bitmap>();
    albumBeanBmpList=new ArrayList<>();
  }

  @Override
  public void initIntentParam(Intent intent) {
    super.initIntentParam(intent);
    category = intent.getStringExtra("intent_extra_report_category");
    mReportUserId = intent.getStringExtra("intent_extra_user_id");
    LogManager.getInstance().e(TAG, "CATEGORY=" + category);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void initView() {
    super.initView();
    // The layout must be set before the findViewById calls below, or they find nothing.
    setContentView(R.layout.activity_report_userinfo);
    m_AlbumNoSGV = (NoScrollGridView) findViewById(R.id.release_album_sgv);
    m_Report_msg_et = (EditText) findViewById(R.id.report_msg_et);
    TextView mCommit = (TextView) findViewById(R.id.btn_commit);
    mCommit.setOnClickListener(this);
  }

  @Override
  public void setViewStatus() {
    super.setViewStatus();
    // This activity is passed for both arguments; answers come back through showReportUserSuccess
    // and showReportFailure.
    mRequest = new ReportUserRequest(this, this);
    m_Report_msg_et.setText("");
    m_AlbumNoSGV.setVisibility(View.VISIBLE);
    // Uses the grid view found in initView, so this method must run after initView.
    m_AlbumGridListAdapter = new AlbumGridListAdapter(this, 3);
    m_AlbumGridListAdapter.setOnAlbumItemClickListener(albumItemClickListener);
    // The add tile is the grid position just past the last bitmap; onActivityResult later toggles
    // it with setShowAdd.
    m_AlbumGridListAdapter.setEnableAdd(true);
    m_AlbumNoSGV.setAdapter(m_AlbumGridListAdapter);
  }

  @Override
  public void onClick(View v) {
    // Checks run in order (non-blank text, at least one photo, at most three), and the first
    // failure shows its toast; a message of only spaces counts as blank, but a valid message is
    // sent untrimmed.
    if (v.getId() == R.id.btn_commit) {
      if (!TextUtils.isEmpty(m_Report_msg_et.getText().toString().trim())) {
        LogManager.getInstance().e(TAG, "SUBMIT LENGTH=" + m_Report_msg_et.getText().toString().length());
        LogManager.getInstance().e(TAG, "post photo size=" + albumBmpStringList.size());
        if (albumBmpStringList.size() > 0) {
          if (albumBeanBmpList.size() <= 3) {
            startReportUser(m_Report_msg_et.getText().toString());
          } else {
            showToast(R.string.report_input_photo_max);
          }
        } else {
          showToast(R.string.report_input_photo);
        }
      } else {
        showToast(R.string.report_input_message);
      }
    }
  }

  @Override
  public void onPageDestroy() {
    super.onPageDestroy();
  }

  /**
   * 选择拍照、选择照片的窗口
   */
  private void showPhotoDialog() {
    // Builds the dialog and its listener once; later calls only show it again.
    if (mPhotoDialog == null) {
      mPhotoDialog = new Dialog(this, R.style.MenuDialog);
      View contentview = LayoutInflater.from(this).inflate(R.layout.dialog_photoselect,
          null);
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Each choice requests its permission group with a hint, then re-checks the grant in
          // onDone, so a refusal ends in a warning toast instead of launching the camera or
          // picker.
          switch (v.getId()) {
            case R.id.llCapture:
              List<RequestPermissionBuilder> captureB = new ArrayList<>();
              captureB.add(new RequestPermissionBuilder()
                  .permissions(PermissionGroup.CAMERA.permissions())
                  .preHint("\u5f53\u60a8\u4f7f\u7528\u6444\u50cf\u5934\u62cd\u7167\u4e3e\u62a5\u5185\u5bb9\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u62cd\u7167\u6743\u9650")
              );
              RequestPermissionChain.request(ReportUserInfoActivity.this, captureB, new IChainCallback() {
                @Override
                public void onDone() {
                  List<String> list = new ArrayList<>();
                  list.addAll(PermissionGroup.CAMERA.permissions());
                  if (hasPermission(list))
                    doCamera();
                  else {
                    String permissionPrompt = buildPermissionPrompt(list);
                    showWarnToast(permissionPrompt);
                  }
                }
              });
              break;
            case R.id.llAlbum:
              List<RequestPermissionBuilder> albumB = new ArrayList<>();
              albumB.add(new RequestPermissionBuilder()
                  .permissions(PermissionGroup.STORAGE.permissions())
                  .preHint("\u5f53\u60a8\u4f7f\u7528\u76f8\u518c\u56fe\u7247\u4e3e\u62a5\u5185\u5bb9\u65f6\u9700\u8981\u7cfb\u7edf\u6388\u6743\u5b58\u50a8\u6743\u9650")
              );
              RequestPermissionChain.request(ReportUserInfoActivity.this, albumB, new IChainCallback() {
                @Override
                public void onDone() {
                  if (hasPermission(PermissionGroup.STORAGE.permissions()))
                    doAlbum();
                  else {
                    String permissionPrompt = buildPermissionPrompt(PermissionGroup.STORAGE.permissions());
                    showWarnToast(permissionPrompt);
                  }
                }
              });
              break;
          }
          // Dismissed right after the permission request starts, for either choice; the camera or
          // picker opens later from onDone.
          mPhotoDialog.dismiss();
        }
      };
      contentview.findViewById(R.id.llCapture).setOnClickListener(listener);
      contentview.findViewById(R.id.llAlbum).setOnClickListener(listener);
      mPhotoDialog.setContentView(contentview);
      mPhotoDialog.setCanceledOnTouchOutside(true);
    }
    mPhotoDialog.show();
  }

  /**
   * 照片墙
   */
  private AlbumGridListAdapter.OnAlbumItemClickListener albumItemClickListener = new AlbumGridListAdapter.OnAlbumItemClickListener() {
    @Override
    public void OnAlbumItemClick(View v, int position) {
      // Guards against a null list before it is used for position arithmetic.
      if (albumSquareBmpList == null) {
        return;
      }
      // Positions below the list size are photos and the position equal to it is the add tile;
      // with two photos, 0 and 1 open the viewer and 2 adds.
      if (position == albumSquareBmpList.size()) {
        // 上传
        if (albumBeanBmpList.size() < 3) {
          showPhotoDialog();
        } else {
          showToast(R.string.report_input_photo_max);
        }
      } else {
        // 照片
        Intent intent = new Intent(mContext, PhotoActivity.class);
        intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
        intent.putExtra("intent_extra_album_photo_index", position);
        intent.putExtra("intent_extra_album_photo_uri", albumBmpStringList.get(position));
        intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", (ArrayList<String>) albumBmpStringList);
        startActivityForResult(intent, REQUEST_CODE_FOR_FOR_ALBUM_MANAGER);
      }
    }
  };

  private void doAlbum() {
    // The picker limit tops the total up to three: with one photo already chosen, at most 2 more
    // can be selected.
    Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(3 - albumBmpStringList.size())
            .showSingleMediaType(true)
            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(1)
            .imageEngine(new Glide4Engine())
            .forResult(REQUEST_CODE_FOR_ALBUM);
  }

  private void doCamera() {
    try {
      Intent intent = new Intent(
              MediaStore.ACTION_IMAGE_CAPTURE);
      // 删除上一次截图的临时文件
      FileUtil.removeFile(BitmapUtil.getTempPhotoPath()
              + File.separator + "yiban_camera.jpg");
      File file = new File(BitmapUtil.getTempPhotoPath()
              + File.separator + "yiban_" + System.currentTimeMillis() + ".jpg");
      Uri uri = Uri.fromFile(file);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
      intent.putExtra("android.intent.extra.screenOrientation", 0);
      // The output Uri is kept in the cache so the result handler can find the captured file,
      // since it reads the path from there rather than from the result intent.
      CacheCenter.getInstance(this)
              .put("temp_image_memory_uri", uri.toString());
      startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
    } catch (Exception e) {
      // Any failure while preparing or starting the camera shows the storage error toast and is
      // logged.
      showToast(R.string.page_download_sdcard_error);
      LogManager.getInstance().w(TAG, "take picture error", e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results stop here, before any list changes and without calling super.
    if (resultCode != RESULT_OK) {
      return;
    }
    // 相机或相册的Result Code
    if (requestCode == REQUEST_CODE_FOR_CAMERA || requestCode == REQUEST_CODE_FOR_ALBUM) {
      // 拍照
      Uri uri;
      if (requestCode == REQUEST_CODE_FOR_CAMERA) {
        // Reads back the Uri stored by doCamera; if it is empty, no photo is added.
        String s = CacheCenter.getInstance(this)
                .getAsString("temp_image_memory_uri");
        if (!TextUtils.isEmpty(s)) {
          uri = Uri.parse(s);
          // The image is loaded, turned upright by its stored rotation and written back over the
          // same path; the toast reports the save, but the photo is added either way.
          String mPhotoPath = BitmapUtil.getRealPath(uri, mContext);
          Bitmap photoBitMap = BitmapUtil.loadImageForPath(mContext, mPhotoPath);
          int photoDegree = BitmapUtil.readImgDegree(mPhotoPath);
          Bitmap bit= BitmapUtil.rotaingImgView(photoDegree, photoBitMap);
          if (FileUtil.saveImage(mContext, bit, mPhotoPath))
            showToast(R.string.photo_save_success);
          else
            showWarnToast(R.string.photo_save_error);
          albumSquareBmpList.add(bit);
          albumBmpStringList.add(mPhotoPath);
          PhotoBean bean = new PhotoBean();
          bean.setUrl(mPhotoPath);
          bean.setIsOriginal(false);
          albumBeanBmpList.add(bean);

          // At three photos the add tile is hidden; below that it is shown again.
          if (albumBmpStringList.size() >= 3) {
            m_AlbumGridListAdapter.setShowAdd(false);
          } else {
            m_AlbumGridListAdapter.setShowAdd(true);
          }
          if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
            m_AlbumGridListAdapter.setData(albumSquareBmpList);
            m_AlbumGridListAdapter.updateChange();
          }
        }
      }else if(requestCode == REQUEST_CODE_FOR_ALBUM){
        if (data != null && data.getExtras() != null) {
          // Matisse returns the chosen file paths; each is wrapped in a PhotoBean carrying only
          // its URL.
          List<String> result = Matisse.obtainPathResult(data);
          List<PhotoBean> list=new ArrayList<>(result.size());
          for(String path:result){
            PhotoBean bean=new PhotoBean();
            bean.setUrl(path);
            list.add(bean);
          }
          if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++){
              LogManager.getInstance().e(TAG, "i=" + i + ":" + list.get(i).getIsOriginal() + ":" + list.get(i).getOriginalUrl());
              Bitmap bitMap = BitmapUtil.loadImageForPath(this, list.get(i).getUrl());
              // Images that fail to load are skipped in all three lists, which keeps their indexes
              // aligned.
              if (bitMap != null) {
                Bitmap rotatedBitMap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(list.get(i).getUrl()), bitMap);
                albumSquareBmpList.add(BitmapUtil.clipBitmapFuzzySquare(
                        rotatedBitMap,
                        (int) getResources().getDimension(R.dimen.square_image_xy)));
                albumBmpStringList.add(list.get(i).getUrl());
                albumBeanBmpList.add(list.get(i));
              }
            }
            if (albumBmpStringList.size() >= 3) {
              m_AlbumGridListAdapter.setShowAdd(false);
            } else {
              m_AlbumGridListAdapter.setShowAdd(true);
            }
            if (albumSquareBmpList != null && albumSquareBmpList.size() > 0) {
              m_AlbumGridListAdapter.setData(albumSquareBmpList);
              m_AlbumGridListAdapter.updateChange();
            }
          }
        }
      }
    } else {
      // The viewer returns the paths still kept, so all three lists are cleared and rebuilt from
      // them; if the extra is absent, every photo is dropped.
      if (requestCode == REQUEST_CODE_FOR_FOR_ALBUM_MANAGER) {
        albumBmpStringList.clear();
        albumSquareBmpList.clear();
        albumBeanBmpList.clear();
        List<String> stringList = data.getStringArrayListExtra("intent_extra_data_deleasedynamic");
        if (stringList != null) {
          for (int i = 0; i < stringList.size(); i++) {
            Bitmap bitMap = BitmapUtil.loadImageForPath(mContext, stringList.get(i));
            Bitmap rotatedBitMap = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(stringList.get(i)), bitMap);
            albumSquareBmpList.add(rotatedBitMap);
            albumBmpStringList.add(stringList.get(i));
            PhotoBean bean = new PhotoBean();
            bean.setUrl(stringList.get(i));
            bean.setIsOriginal(false);
            albumBeanBmpList.add(bean);
          }
        }
        if (albumBmpStringList.size() >= 3) {
          m_AlbumGridListAdapter.setShowAdd(false);
        } else {
          m_AlbumGridListAdapter.setShowAdd(true);
        }
        // The list is never null here, so the grid is refreshed even when it is now empty and
        // shows no photos.
        if (albumSquareBmpList != null) {
          m_AlbumGridListAdapter.setData(albumSquareBmpList);
          m_AlbumGridListAdapter.updateChange();
        }
      }
      // super runs only for request codes other than the camera and gallery ones.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void showDialog() {
    // Created once on demand; touching outside cannot dismiss it while the report is in flight.
    if (mDialog == null) {
      mDialog = new Dialog(this, R.style.LoadingDialog);
      mDialog.setContentView(R.layout.dialog_loading_progress);
      mDialog.setCanceledOnTouchOutside(false);
    }
    mDialog.show();
  }

  private void hideDialog() {
    // Relies on showDialog having created mDialog, which startReportUser does before any answer
    // can arrive.
    mDialog.dismiss();
  }

  private void startReportUser(String message) {
    // Uploaded paths come from the bean list, not the path list, though both hold the same paths
    // in order.
    List<String> list=new ArrayList<>();
    for(PhotoBean bean:albumBeanBmpList){
      list.add(bean.getUrl());
    }
    showDialog();
    // Sends the category, reported user id, message text and photo paths together in one request.
    mRequest.reportUser(category, mReportUserId, message, list);
  }

  @Override
  public void showReportUserSuccess(ReportBean bean) {
    // On a successful report the toast joins the two strings with a comma, and the screen closes
    // through onBackPressed 1000 ms later.
    if (bean.isSuccess ()){
      showToast(getResources().getString(R.string.report_succeed) +","
              + getResources().getString(R.string.report_feedback));
      Handler mHandler=new Handler();
      mHandler.postDelayed(this::onBackPressed,1000L);
    } else {
      showWarnToast(getString(R.string.report_error));
    }
    // Runs for both outcomes, so the loading dialog never outlives the answer.
    hideDialog();
  }

  @Override
  public void showReportFailure(int code, String errorMessage) {
    // The failure message from the request is shown as given.
    hideDialog();
    showWarnToast(errorMessage);
  }

  @Override
  public void onBackPressed() {
    // Finishes directly instead of calling super, which is also how the delayed close after
    // success ends the screen.
    finish();
  }
}
