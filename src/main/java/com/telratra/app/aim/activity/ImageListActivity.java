/*
 * Shows a list of images passed in by intent and opens PhotoActivity for the tapped one.
 * initIntentParam fills the fields and initView finds the views. setViewStatus then wires the
 * title bar, adapter and click handler, so it depends on both having run first. When the title is
 * "预览" the list is editable: PhotoActivity is started for a result, its returned list replaces the
 * thumbnails, and the back key hands the current list back to the caller. Any other title opens a
 * read-only viewer that gets both the thumbnail and the raw lists.
 */
package com.telratra.app.aim.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.aim.adapter.ImageListAdapter;
import com.telratra.app.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends  BaseActivity  implements View.OnClickListener{
	
    private String title;
    /**
     * Row to scroll to on open; defaults to 0 when the extra is absent.
     */
    private int index =0;
    /**
     * Same value the "预览" click branch passes as the photo activity type.
     */
    public static final int EDITABLE_ACTIVITY_TYPE = 2;
    /**
     * Paths drawn in the list and handed to PhotoActivity; in "预览" mode its contents are replaced
     * by what PhotoActivity returns.
     */
    private ArrayList<String> imagesThumb;
    /**
     * Raw image URLs matched to thumbnails by position; the adapter checks them for a gif suffix.
     */
    private ArrayList<String> imagesRaw;
    private String tag;
    private String articleId;
    private String visitUserId;
    private CustomTitleBar mTitleBar;
    private ImageListAdapter mImageListAdapter;
    private ListView mImagelistLv;
    /**
     * Request code that onActivityResult matches before accepting the edited list.
     */
    private static final int REQUEST_CODE_FOR_FOR_ALBUM_MANAGER = 0x101;
    private static final int PREVIEW_ACTIVITY_TYPE = 3;
    
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        tag =intent.getStringExtra("aim_log_article_tag");
        articleId=intent.getStringExtra("aim_log_article_id");
        visitUserId=intent.getStringExtra("aim_log_visit_user_id");
        title= intent.getStringExtra("image_list_title");
        index= intent.getIntExtra("image_list_index", 0);
        imagesRaw = intent.getStringArrayListExtra("image_list_values_raw");
        imagesThumb = intent.getStringArrayListExtra("image_list_values_thumb");
        // Missing list extras become empty lists, so the adapter and the later get and clear calls
        // never see null.
        if(imagesRaw == null) {
                imagesRaw = new ArrayList<String>();
        }
        if(imagesThumb == null ){
                imagesThumb = new ArrayList<String>();
        }
    }

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_imagelist);
		mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
		mImagelistLv = (ListView) findViewById(R.id.imagelist_lv);
		RelativeLayout addphotoRl = (RelativeLayout) findViewById(R.id.addphotoRl);
	}
	@Override
    public void setViewStatus() {
            super.setViewStatus();
            //设置标题栏
            mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
                    @Override
                    public void onBtnBackPressed() {
                            onBackPressed();
                    }
            });
            mTitleBar.setBackBtnIcon();
            mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
            mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
            mTitleBar.getM_CenterTitle().setText(title);
            
            // The raw list goes to the constructor only for gif detection, while the thumbnails
            // passed to setData are the paths each row loads.
            mImageListAdapter = new ImageListAdapter(this,title, imagesRaw);
            mImageListAdapter.setData(imagesThumb);
            mImagelistLv.setAdapter(mImageListAdapter);
            mImagelistLv.setSelection(index);
            mImagelistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // Editable mode sends the whole thumbnail list and starts for a result, so
                        // the list PhotoActivity returns comes back through onActivityResult.
                        if("预览".equals(title)){
                            Intent intent = new Intent(ImageListActivity.this,PhotoActivity.class);
                            intent.putExtra("intent_extra_album_photo_activity_type", 2);
                            //当前文件位置
                            intent.putExtra("intent_extra_album_photo_index",position);
                            //当前文件路径
                            intent.putExtra("intent_extra_album_photo_uri",imagesThumb.get(position));
                            //本次预览列表
                            intent.putStringArrayListExtra("intent_extra_album_photo_uri_list",imagesThumb);
                            startActivityForResult(intent, REQUEST_CODE_FOR_FOR_ALBUM_MANAGER);
                        }else{
                            Intent intent = new Intent(ImageListActivity.this,PhotoActivity.class);
                            intent.putExtra("intent_extra_album_photo_activity_type", PREVIEW_ACTIVITY_TYPE);
                            intent.putExtra("intent_extra_album_photo_index",position);
                            // Concatenating with an empty string turns a missing id into the text
                            // "null" rather than a null extra.
                            intent.putExtra("aim_log_article_id", ""+articleId);
                            intent.putExtra("aim_log_article_tag", ""+tag);
                            intent.putExtra("aim_log_visit_user_id", ""+visitUserId);
                            intent.putExtra("intent_extra_album_photo_uri", imagesThumb.get(position));
                            // The thumbnail path is sent as both the shown and the original uri,
                            // while the raw URLs travel separately under aim_image_raw_url.
                            intent.putExtra("intent_extra_album_photo_uri_original", imagesThumb.get(position));
                            intent.putStringArrayListExtra("intent_extra_album_photo_uri_list",imagesThumb);
                            intent.putStringArrayListExtra("aim_image_raw_url",imagesRaw);
                            startActivity(intent);
                        }
                    }});
	}
    /**
     * 对所有按钮点击状态的响应
     */
    @Override
    public void onClick(View v) {
            int vId = v.getId();
    }

	@Override
	public void onBackPressed() {
        // Only editable mode reports back, under the same key the result from PhotoActivity is
        // read from; otherwise the activity finishes with no result set.
        if("预览".equals(title)){
            Intent intent = new Intent();
            intent.putStringArrayListExtra("intent_extra_data_deleasedynamic", imagesThumb);
            setResult(RESULT_OK, intent);
        }
        finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return early, leaving the list untouched and skipping the super call.
        if (resultCode != RESULT_OK) return;
            if (requestCode == REQUEST_CODE_FOR_FOR_ALBUM_MANAGER) { /* 相册 */
                
                // Emptied first so the returned paths fully replace the old ones; if the extra is
                // missing the list stays empty.
                imagesThumb.clear();
                List<String> photoList = data.getStringArrayListExtra("intent_extra_data_deleasedynamic");
                if(photoList != null){
                    for(int i = 0; i < photoList.size(); i++) {
                            String uri = photoList.get(i);
                            imagesThumb.add(uri);
                    }
                }
                
                // Hands the refreshed list back to the adapter and redraws the rows.
                mImageListAdapter.setData(imagesThumb);
                mImageListAdapter.updateChange();
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	
}
