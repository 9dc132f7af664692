/*
 * A topic record with an id, a name, an intro and two logo URLs. It is read from JSON either one
 * object at a time or from the "topics" array of a response.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicInfo extends BaseObject {
	private String topicID;
	public String getTopicID() {
		return topicID;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	private String topicName;
	private String topicIntro;
	private String topicLogoB;
	private String topicLogoS;

	public String getTopicLogoS() {
		return topicLogoS;
	}

	public void setTopicLogoS(String topicLogoS) {
		this.topicLogoS = topicLogoS;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicIntro() {
		return topicIntro;
	}

	public void setTopicIntro(String topicIntro) {
		this.topicIntro = topicIntro;
	}

	public String getTopicLogoB() {
		return topicLogoB;
	}

	public void setTopicLogoB(String topicLogoB) {
		this.topicLogoB = topicLogoB;
	}

	public static TopicInfo getTopicFromJSONObject(JSONObject jsonObj) {
		// Never returns null: a null object gives an empty TopicInfo. This reader never fills
		// topicIntro, so it stays null.
		TopicInfo topic = new TopicInfo();
		if (jsonObj != null) {
			topic.setTopicID(jsonObj.optString("topicID"));
			topic.setTopicName(jsonObj.optString("topicName"));
			topic.setTopicLogoB(jsonObj.optString("topicLogoB"));
			topic.setTopicLogoS(jsonObj.optString("topicLogoS"));
		}
		return topic;
	}

    public static List<TopicInfo> getTopicListFromJsonObj(JSONObject json){
        List<TopicInfo> topicInfoList=new ArrayList<TopicInfo>();
        if(json!=null){
            JSONArray jsonArr = json.optJSONArray("topics");
            if(jsonArr!=null){
                for(int i=0;i<jsonArr.length();i++){
                    // A slot that is not an object becomes an empty TopicInfo, so the list length
                    // always equals the length of the topics array.
                    TopicInfo topicInfo=getTopicFromJSONObject(jsonArr.optJSONObject(i));
                    topicInfoList.add(topicInfo);
                }
            }
        }
        return topicInfoList;
    }
}
