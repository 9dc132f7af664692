/*
 * Lets the user pick pictures or videos from one directory in a grid and returns the choice to the
 * caller. Intent extras choose video or picture mode, the directory, the maximum count and
 * single-picture mode. An AsyncTask lists the matching files off the UI thread, building AlbumInfo
 * items (first frame and duration for videos), and fills the grid. The selection lives in
 * selectedDataList, shared with the adapter, and in hashMap keyed by path, and the two are always
 * changed together. The result reaches the caller through the confirm button, a round trip through
 * the preview screen, or the video editor's result, which is passed straight through.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telratra.app.R;
import com.telratra.app.adapter.Photo_albumGridViewAdapter;
import com.telratra.app.aim.activity.VideoEditActivity;
import com.telratra.app.aim.bean.AlbumInfo;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.photo.utils.ImageManager2;
import com.telratra.app.widget.CustomTitleBar;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Photo_AlbumActivity extends CommonActivity {

    public static final String TAG = "AlbumActivity";
    /**
     * Request code for VideoEditActivity; whatever that screen returns is handed to this screen's
     * caller with one extra added.
     */
    public static final int REQUEST_CODE_FOR_EDIT = 1028;
    private String cameraUri;
    private GridView gridView;
    private Photo_albumGridViewAdapter gridImageAdapter;

    private LinearLayout okLinear;
    private TextView okButton;
    private TextView preview;
    private TextView disNum;
    private ProgressBar progressBar;
    private int singlepic = -1;
    private int multiplepic = -1;
    /**
     * Upper bound on the selection size; taken from the intent (6 when absent) and forced to 1 in
     * single-picture mode.
     */
    private int MaxSelectCount = 1;

    /**
     * Grid items; the adapter holds this same list, so refreshData clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<AlbumInfo> dataList = new ArrayList<AlbumInfo>();
    /**
     * Thumbnail views keyed by file path; removePath treats a key here as "selected", so each add
     * to selectedDataList pairs with a put here and each removal with a remove.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
    /**
     * Current selection, shared by reference with the grid adapter and sent out by the preview and
     * confirm actions.
     */
    private ArrayList<PhotoBean> selectedDataList = new ArrayList<PhotoBean>();

    /**
     * The preview screen reports through its result code: REQUEST_CODE_FOR_PREVIEW means confirm
     * and finish, REQUEST_CODE_FOR_PREVIEW_BACK means return to this grid with an edited
     * selection.
     */
    private static final int REQUEST_CODE_FOR_PREVIEW = 514;
    private static final int REQUEST_CODE_FOR_PREVIEW_BACK = 771;

    private String picDir;

    /**
     * The value 4 hides the preview button in picture mode; -1 when the intent does not set it.
     */
    private int mActivityType = -1;

    /**
     * True switches to video mode: video extensions, no bottom bar, and item taps open the video
     * editor instead of toggling selection.
     */
    private boolean canVideo = false;

    @Override
    public void initIntentParam(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                // Paths passed in start out selected; their hashMap entries are created later by
                // initSelectImage.
                ArrayList<String> picRaws = intent.getStringArrayListExtra("image_list_values_raw");
                if (picRaws != null) {
                    for (String picRaw : picRaws) {
                        PhotoBean bean = new PhotoBean();
                        bean.setUrl(picRaw);
                        bean.setIsSelect(true);

                        selectedDataList.add(bean);
                    }
                }

                int count = intent.getExtras().getInt("intent_extra_album_piccount", 6);
                if (!TextUtils.isEmpty(count + ""))
                    MaxSelectCount = count;
                else
                    MaxSelectCount = 6;

                // A missing extra reads as 0, so only an explicit 1 turns on single-picture mode.
                singlepic = intent.getExtras().getInt("intent_extra_ablum_singlepic");
                intent.getExtras().getString("intent_extra_album_picpath");
                cameraUri = intent.getExtras().getString("intent_extra_album_picuri");

                canVideo = intent.getExtras().getBoolean("intent_extra_can_video", false);
                picDir = intent.getExtras().getString("path");

                mActivityType = intent.getExtras().getInt("intent_extra_album_photo_activity_type", -1);

            }
        }
        if (TextUtils.isEmpty(picDir)) {
            picDir = "/DCIM/";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        // init must come first because initListener attaches listeners to the views and the
        // adapter that init creates.
        init();
        initListener();
    }

    //初始化组建
    private void init() {
        disNum = (TextView) findViewById(R.id.ok_button_num);
        preview = (TextView) findViewById(R.id.apa_preview);
        CustomTitleBar mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitleColor();
        mTitleBar.setActivity(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.myGrid);

        gridImageAdapter = new Photo_albumGridViewAdapter(Photo_AlbumActivity.this, dataList, selectedDataList);
        gridView.setAdapter(gridImageAdapter);

        // Starts the background scan; the grid stays empty until onPostExecute fills dataList.
        refreshData();
        // okButton must be found before updateNum runs at the end of init, because updateNum sets
        // its color.
        okButton = (TextView) findViewById(R.id.ok_button);
        okLinear = (LinearLayout) findViewById(R.id.ok_linear);

        View bottomLine = findViewById(R.id.line);
        RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.bottom_layout);
        if (canVideo) {
            bottomView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            mTitleBar.setCenterTitle("选择视频");
        } else {
            bottomView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            mTitleBar.setCenterTitle("选择图片");
            // Single-picture mode overrides any count from the intent.
            if (singlepic == 1) {
                MaxSelectCount = 1;
            }

            if (mActivityType == 4) {
                preview.setVisibility(View.GONE);
            } else {
                preview.setVisibility(View.VISIBLE);
            }
        }
        initSelectImage();
        updateNum();
    }

    private void initSelectImage() {
        if (selectedDataList == null) {
            return;
        }
        for (int k = 0; k < selectedDataList.size(); k++) {
            // Each preselected path gets a 400x400 thumbnail registered in hashMap so removePath
            // can find it; tapping the thumbnail drops the selection and redraws the grid.
            final String url = selectedDataList.get(k).getUrl();
            LayoutInflater inflater = LayoutInflater.from(this);
            final ImageView imageView = (ImageView) inflater.inflate(R.layout.activity_photo_imageview, null, false);

            hashMap.put(url, imageView);
            ImageManager2.from(this).displayImage(imageView, url, R.drawable.camera_default, 400, 400);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    removePath(url);
                    gridImageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void initListener() {
        preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preview needs at least one selected item.
                if (selectedDataList == null || selectedDataList.size() == 0) {
                    showWarnToast("请至少选择一张图片");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(Photo_AlbumActivity.this, PreviewActivity.class);
                intent.putExtra("intent_extra_preview_list", selectedDataList);
                startActivityForResult(intent, REQUEST_CODE_FOR_PREVIEW);
            }
        });

        gridImageAdapter.setOnItemClickListener(new Photo_albumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, AlbumInfo info) {
                Intent intent = new Intent();
                intent.setClass(Photo_AlbumActivity.this, VideoEditActivity.class);
                intent.putExtra("intent_extra_video_path", info.getPicPath());
                intent.putExtra("intent_extra_video_duration", info.getDuration());
                startActivityForResult(intent, REQUEST_CODE_FOR_EDIT);

            }

            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, AlbumInfo info, boolean isChecked) {

                // Video items never join the selection through this toggle path.
                if (!info.isVideo()) {
                    final String path = info.getPicPath();

                    Uri.parse(path);
                    // At the limit the toggle is always reset; if the path was already selected it
                    // is removed instead of warned about. Example with MaxSelectCount 1 and one
                    // photo chosen: tapping that photo deselects it, tapping any other shows
                    // "最多选择1张图片".
                    if (selectedDataList.size() >= MaxSelectCount) {
                        toggleButton.setChecked(false);
                        if (!removePath(path)) {
                            showWarnToast("最多选择" + MaxSelectCount + "张图片");
                        }
                        return;
                    }

                    if (isChecked) {
                        // A path already in hashMap is skipped, so checking it twice never adds a
                        // duplicate bean.
                        if (!hashMap.containsKey(path)) {
                            LayoutInflater inflater = LayoutInflater.from(Photo_AlbumActivity.this);
                            final ImageView imageView = (ImageView) inflater.inflate(R.layout.activity_photo_imageview, null, false);

                            hashMap.put(path, imageView);

                            PhotoBean bean = new PhotoBean();
                            bean.setUrl(path);
                            bean.setIsSelect(true);

                            selectedDataList.add(bean);

                            ImageManager2.from(Photo_AlbumActivity.this).displayImage(imageView, path, R.drawable.camera_default, 100, 100);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                // Tapping this thumbnail clears the grid's toggle and removes the
                                // path from the selection.
                                @Override
                                public void onClick(View arg0) {
                                    toggleButton.setChecked(false);
                                    removePath(path);
                                }
                            });
                            updateNum();
                        }
                    } else {
                        removePath(path);
                    }
                }
            }
        });

        okLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedDataList != null && selectedDataList.size() > 0) {
                    // Single-picture mode returns only the first selected item as a new PhotoBean
                    // carrying cameraUri; otherwise the whole list goes back under
                    // "intent_extra_album_multiplepic".
                    if (singlepic == 1) {
                        String path = selectedDataList.get(0).getUrl();
                        Intent intent = new Intent();

                        PhotoBean bean = new PhotoBean();
                        bean.setUrl(path);
                        bean.setUri(cameraUri);
                        intent.putExtra("intent_extra_photo", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("intent_extra_album_multiplepic", selectedDataList);
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showWarnToast("请至少选择一张图片");
                }
            }
        });
    }
    /*
      删除图片
	 */
    private boolean removePath (String path) {
        // Returns false and changes nothing when the path is not selected; otherwise drops it from
        // both hashMap and selectedDataList and updates the counter. The grid itself is not
        // redrawn here, so callers that need the checkmarks refreshed call notifyDataSetChanged.
        if (hashMap.containsKey(path)) {
            hashMap.remove(path);
            removeOneData(selectedDataList, path);
            updateNum();
            return true;
        }
        return false;
    }

    /**
     * Removes only the first bean whose url equals path.
     */
    private void removeOneData(ArrayList<PhotoBean> list, String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equals(path)) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Copies only the isOriginal flag from photo onto the first selected bean with the same url; a
     * url not in the list is ignored.
     */
    private void copyData(ArrayList<PhotoBean> list, PhotoBean photo) {
        for (int i =0; i < list.size(); i++) {
            if (list.get(i).getUrl().equals(photo.getUrl())) {
                list.get(i).setIsOriginal(photo.getIsOriginal());
                return;
            }
        }
    }

    /**
     * Runs in three steps: show the progress bar on the UI thread, list and build items in the
     * background, then swap them into dataList on the UI thread.
     */
    private void refreshData() {
        AsyncTask<Void, Void, ArrayList<AlbumInfo>> task = new AsyncTask<Void, Void, ArrayList<AlbumInfo>>() {
            @Override
            protected void onPreExecute() {
                //step 1
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected ArrayList<AlbumInfo> doInBackground(Void... params) {
                //step 2
                ArrayList<AlbumInfo> tmpList = new ArrayList<AlbumInfo>();
                if (canVideo) {
                    List<String> videoList = listAlldir2(new File(picDir), true);
                    // Walks the names backwards, so the grid shows them in the reverse of the
                    // order File.list returned.
                    for (int i = videoList.size() - 1; i >= 0; i--) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setVideo(canVideo);
                        albumInfo.setPicPath(picDir + "/" + videoList.get(i));
                        // Any failure reading a video is caught, and the item is still added, just
                        // without a frame or duration.
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(picDir + "/" + videoList.get(i));
                            albumInfo.setBmVideo(retriever.getFrameAtTime());
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (!TextUtils.isEmpty(duration)) {
                                // Duration arrives as milliseconds in text; "125400" gives 125
                                // seconds stored, minute 2 and second 5, shown as "02:05".
                                int durationInt = Integer.parseInt(duration);
                                int minute = durationInt / 1000 / 60;
                                int second = durationInt / 1000 % 60;
                                albumInfo.setDuration(durationInt / 1000);
                                albumInfo.setDurationFormat(String.format("%02d:%02d", minute, second));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tmpList.add(albumInfo);
                    }

                } else {
                    List<String> picList = listAlldir2(new File(picDir), false);
                    for (int i = picList.size() - 1; i >= 0; i--) {
                        AlbumInfo albumInfo = new AlbumInfo();
                        albumInfo.setVideo(canVideo);
                        albumInfo.setPicPath(picDir + "/" + picList.get(i));
                        tmpList.add(albumInfo);
                    }
                }
                return tmpList;
            }

            @Override
            protected void onPostExecute(ArrayList<AlbumInfo> result) {
                //step 3
                if (Photo_AlbumActivity.this == null || Photo_AlbumActivity.this.isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Refilled in place because the adapter holds this same list object.
                dataList.clear();
                dataList.addAll(result);
                Log.d(TAG, "onPostExecute  tmpList  =" + result);
                gridImageAdapter.notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * Returns bare file names, not full paths, of the directory's direct children whose extension
     * matches, without recursion. File.list returns null for a missing or unreadable directory,
     * which becomes an empty list. The Arrays.asList result is fixed-size, so callers only read
     * it.
     */
    private List<String> listAlldir2(File file, final boolean video) {
        //获取该目录下符合类型的文件
        List<String> lstFile;
        String[] files = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (video) {
                    // Matching is by case-insensitive suffix only, so "CLIP.MP4" counts as video
                    // and no file contents are checked.
                    if (name.toLowerCase().endsWith(".mp4") || name.toLowerCase().endsWith(".3gp") ||
                            name.toLowerCase().endsWith(".wmv") || name.toLowerCase().endsWith(".ts") ||
                            name.toLowerCase().endsWith(".rmvb") || name.toLowerCase().endsWith(".mov") ||
                            name.toLowerCase().endsWith(".m4v") || name.toLowerCase().endsWith(".avi") ||
                            name.toLowerCase().endsWith(".m3u8") || name.toLowerCase().endsWith(".3gpp") ||
                            name.toLowerCase().endsWith(".mkv") || name.toLowerCase().endsWith(".flv") ||
                            name.toLowerCase().endsWith(".divx") || name.toLowerCase().endsWith(".f4v") ||
                            name.toLowerCase().endsWith(".rm") || name.toLowerCase().endsWith(".asf") ||
                            name.toLowerCase().endsWith(".ram") || name.toLowerCase().endsWith(".mpg") ||
                            name.toLowerCase().endsWith(".v8") || name.toLowerCase().endsWith(".swf") ||
                            name.toLowerCase().endsWith(".m2v") || name.toLowerCase().endsWith(".asx") ||
                            name.toLowerCase().endsWith(".ra") || name.toLowerCase().endsWith(".ndivx") ||
                            name.toLowerCase().endsWith(".xvid")
                            ) {
                        return true;
                    }

                } else {
                    if (name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".png") ||
                            name.toLowerCase().endsWith(".jpeg") || name.toLowerCase().endsWith(".gif")) {
                        return true;
                    }
                }
                return false;
            }
        });
        if (files == null) {
            lstFile = new ArrayList<>();
        } else {
            lstFile = Arrays.asList(files);
        }
        return lstFile;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Shows the selection count and switches the preview and confirm text colors between active
     * and dimmed; with an empty selection the count badge is hidden.
     */
    private void updateNum() {
        if (selectedDataList == null) {
            return;
        }
        if (selectedDataList.size() != 0) {
            disNum.setText("" + selectedDataList.size());
            disNum.setVisibility(View.VISIBLE);
            preview.setTextColor(0xff333333);
            okButton.setTextColor(getResources().getColor(R.color.album_preview_send_select));
        } else {
            disNum.setVisibility(View.GONE);
            preview.setTextColor(0xffa4a4a4);
            okButton.setTextColor(getResources().getColor(R.color.album_preview_send_normal));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirm from preview: the returned list, not selectedDataList, is what goes back to the
        // caller.
        if (requestCode == REQUEST_CODE_FOR_PREVIEW && resultCode == REQUEST_CODE_FOR_PREVIEW) {
            if (data == null) {
                return;
            }

            ArrayList<PhotoBean> result = (ArrayList<PhotoBean>) data.getSerializableExtra("intent_extra_photo");
            if (result == null || result.size() == 0) {
                return;
            }

            if (singlepic == 1 ) {
                // In single-picture mode the first returned item is sent back with cameraUri
                // attached.
                result.get(0).setUri(cameraUri);

                Intent intent = new Intent();
                intent.putExtra("intent_extra_photo", (Serializable) result.get(0));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("intent_extra_album_multiplepic", result);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_FOR_PREVIEW && resultCode == REQUEST_CODE_FOR_PREVIEW_BACK){
            if (null == data) {
                return;
            }
            ArrayList<PhotoBean> result = (ArrayList<PhotoBean>) data.getSerializableExtra("intent_extra_photo");
            if (result == null || result.size() == 0) {
                return;
            }
            for (PhotoBean photo : result) {
                if (!photo.getIsSelect()) {
                    removeOneData(selectedDataList, photo.getUrl());
                    hashMap.remove(photo.getUrl());
                } else {
                    copyData(selectedDataList, photo);
                }
            }
            updateNum();
            gridImageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CODE_FOR_EDIT) {
            if (data == null) {
                return;
            }
            data.putExtra("intent_extra_photo_or_video", !canVideo);
            setResult(RESULT_OK, data);
            finish();
        }
    }


}
