/*
 * Fetches light-app categories with an HTTP GET and lists them in a ListView. setViewStatus starts
 * GetLightAppCategoryTask. Its onResult passes the JSON to handleGetCategoryResult, which rebuilds
 * lightAppCategories and sets a new adapter. initView has to bind the ListView before a result is
 * handled.
 */
package com.telratra.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightAppCategoryFragment extends BaseFragment {
    private ListView lvCategoryGroup;
    /**
     * The same list is reused on every load. It is cleared and refilled on each result, then
     * passed to a new adapter.
     */
    private List<LightAppCategory> lightAppCategories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_light_app_category, container, false);
        return mContentView;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        lvCategoryGroup = (ListView) mContentView.findViewById(R.id.elv_category_group);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Each call here sends a new category request.
        initLightAppCategory();
    }

    /**
     * 初始化灵动应用分类
     */
    private void initLightAppCategory() {
        GetLightAppCategoryTask getLightAppCategoryTask = new GetLightAppCategoryTask();
        getLightAppCategoryTask.doQuery();
    }

    /**
     * 解析灵动应用分类数据
     * @param result
     */
    private void handleGetCategoryResult(JSONObject result) {
        // Clearing first keeps a repeated result from doubling the categories.
        lightAppCategories.clear();
        // Example: {"labels":[{"id":3,"itemName":"Tools","list":[{"id":7,"name":"Scan"}]}]} yields
        // category 3 "Tools" holding child 7 "Scan". Missing names read as empty strings and
        // missing ids as 0.
        JSONArray jsonArray = result.optJSONArray("labels");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String groupName = jsonObject.optString("itemName");
            int groupId = jsonObject.optInt("id");
            LightAppCategory lightAppCategory = new LightAppCategory(groupId, groupName);
            List<LightAppCategory.ChildItem> childItems = new ArrayList<>();
            JSONArray childList = jsonObject.optJSONArray("list");
            for (int j = 0; j < childList.length(); j++) {
                JSONObject childObject = childList.optJSONObject(j);
                int childId = childObject.optInt("id");
                String childName = childObject.optString("name");
                // Each child keeps its parent's name, not the parent's id.
                LightAppCategory.ChildItem childItem = new LightAppCategory.ChildItem(groupName, childId, childName);
                childItems.add(childItem);
            }
            lightAppCategory.setChildItems(childItems);
            lightAppCategories.add(lightAppCategory);
        }
        // A new adapter replaces the old one on every result.
        AppCategoryGroupAdapter adapter = new AppCategoryGroupAdapter(getContext(), lightAppCategories);
        lvCategoryGroup.setAdapter(adapter);
    }

    /**
     * 获取灵动应用分类
     **/
    private class GetLightAppCategoryTask extends BaseRequestCallBack {

        HttpGetTask task;

        @Override
        public void doQuery() {
            super.doQuery();
            String reqURL = APIActions.ApiApp_LightAppCategory();
            // The result comes back through onResult and errors through onError on this same
            // callback.
            task = new HttpGetTask(getContext(), reqURL, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            return super.onSuggestMsg(jr);
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            handleGetCategoryResult(result);
        }

        @Override
        public void onError(int errCode, String errorMsg) {
            // The error is shown as a warning toast before the base error handling runs.
            showWarnToast(errorMsg);
            super.onError(errCode, errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
}
