/*
 * Holds one phone-book contact and, once the server has matched it, the linked user account, and
 * turns the server's matching reply into a list of these contacts. Only contactId, name and mobile
 * carry ORMLite column annotations, so only they are stored in the mobile_contact table; the user
 * fields are filled in memory by getContactListFromJson. That parser tags each entry with ctType
 * 1, 2 or 3 according to the JSON array it came from. Both compare and the parser's output order
 * rely on that tag, and getPriorinameWithRealAndNick picks a display name from the parsed fields.
 */
package com.telratra.app.db.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录朋友单体模型
 */
@DatabaseTable(tableName = MobileContact.DATABASE_TABLE_NAME)
public class MobileContact extends BaseModel implements Comparator<MobileContact>{

	private static final long serialVersionUID = -4404280603359872369L;
	/**
	 * Indexed column, so lookups by contact id can use the index. The column-name constants below
	 * can be used here before their declaration because they are compile-time constants.
	 */
	@DatabaseField(columnName = FIELD_NAME_CONTACT_ID, dataType = DataType.INTEGER, index = true)
    protected int contactId;
    @DatabaseField(columnName = FIELD_NAME_USER_NAME, dataType = DataType.STRING)
    private String name;
    @DatabaseField(columnName = FIELD_NAME_MOBILE, dataType = DataType.STRING)
    private String mobile;
    private int type;

	public static final String DATABASE_TABLE_NAME = "mobile_contact";
    public static final String FIELD_NAME_CONTACT_ID = "contact_id";
    public static final String FIELD_NAME_USER_NAME = "user_name";
    public static final String FIELD_NAME_MOBILE = "mobile";

    public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public MobileContact() {
		super();
	}

	public MobileContact(int contactId, String name, String mobile) {
		super();
		this.contactId = contactId;
		this.name = name;
		this.mobile = mobile;
	}

	/**
	 * Returns the group tag set by getContactListFromJson: 1 for a stranger, 2 for an empty entry,
	 * 3 for a friend. A contact built any other way keeps the int default of 0.
	 */
	public int getCtType() {
  		return ctType;
  	}

  	public void setCtType(int ctType) {
  		this.ctType = ctType;
  	}

	private int ctType;           //1:陌生人- 2:空-3:好友
	private String pic_s;
	/**
	 * Both flags stay false unless the JSON sends exactly the string "1" for them.
	 */
	private boolean mIsPublic = false;
	private boolean mIsOrganization = false;
	private String sex = "";
	private String tel;
	private String contactName;
	private String remarks;
	private int userId;
	private String nickName;
	private String userName;
	/**
	 * Shown by getNickName in place of a null or empty nick.
	 */
	public static final String INVALED_NICK = "未设置昵称";
    /**
     * Matches the -1 that the parser stores as userId when user_id is absent.
     */
    public static final int INVALED_ID = -1;
	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	public boolean isIsPublic() {
		return mIsPublic;
	}

	public void setIsPublic(boolean isPublic) {
		this.mIsPublic = isPublic;
	}

	public boolean isIsOrganization() {
		return mIsOrganization;
	}

	public void setIsOrganization(boolean isOrganization) {
		this.mIsOrganization = isOrganization;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}



	@Override
	public String toString() {
		return "MobileContact [contactId=" + contactId + ", name=" + name + ", mobile=" + mobile
				+ ", type=" + type + "]";
	}


	  public int getUserId() {
	      return userId;
	  }

	  public void setUserId(int id) {
	        this.userId = id;
	  }


	  public String getNickName() {
          // TextUtils.isEmpty is true for both null and "", so this getter never returns either of
          // them. Code that needs to know whether a nick really exists must read the field.
          if(TextUtils.isEmpty(nickName)){
              return INVALED_NICK;
          }
	      return nickName;
	  }

	  public void setNickName(String nikeName) {
	        this.nickName = nikeName;
	  }

	  public String getUserName() {
	      return userName;
	  }

	  public void setUserName(String userName) {
	      this.userName = userName;
	  }


      /**
       * 按备注、用户姓名、昵称、通讯录名字的顺序返回第一个非空的名字
       */
      public String getPriorinameWithRealAndNick(){
          // The nick test below reads the field, not getNickName, because the getter substitutes
          // INVALED_NICK and would never look empty, which would leave the contact-name branch
          // unreachable. Example: remarks "", userName null and nick "Lee" give "Lee". If all
          // three are empty, the contact name is returned, and that can itself be "" or null.
          if (!TextUtils.isEmpty(getRemarks())) {
              return getRemarks();
          } else if (!TextUtils.isEmpty(getUserName())) {
              return getUserName();
          } else if (!TextUtils.isEmpty(nickName)) {
              return getNickName();
          } else {
              return getContactName();
          }
      }

	  /**
	   * Returns null for a null argument. Otherwise it returns a new, possibly empty list:
	   * empties, then strangers, then friends, each block kept in JSON order. A missing array
	   * counts as empty. An element that is not a JSON object has its stack trace printed and is
	   * skipped, without failing the rest of the parse.
	   */
	  public static List<MobileContact> getContactListFromJson(org.json.JSONObject json){
		 if(json == null)
			return null;

		 JSONArray friendArray = json.optJSONArray("friends");
		  JSONArray strangersArray = json.optJSONArray("strangers");
		  JSONArray emptyArray = json.optJSONArray("empty");
		  json.optJSONArray("error");

		  List<MobileContact> resultMobileContacts = new ArrayList<MobileContact>();

		  //处理陌生人
		  List<MobileContact> strangers = new ArrayList<MobileContact>();
		  if(strangersArray != null && strangersArray.length() >= 0){
			  JSONArray array = strangersArray;
			  for (int i = 0; i < array.length(); i++) {
				  try {
					  JSONObject userObj = array.getJSONObject(i);
					  MobileContact mobileContact = new MobileContact();
					  // Each optional key falls back to -1 or "" when it is absent.
					  mobileContact.setUserId(userObj.has("user_id") ? userObj.optInt("user_id"):-1);
					  mobileContact.setNickName(userObj.has("nick") ? userObj.optString("nick"):"");
					  mobileContact.setUserName(userObj.has("userName") ? userObj.optString("userName"):"");
					  mobileContact.setRemarks(userObj.has("name") ? userObj.optString("name"):"");

					  //联系人手机通讯录名字
					  mobileContact.setContactName(userObj.has("contactName") ? userObj.optString("contactName"):"");
					  //手机通讯录 手机号
					  mobileContact.setTel(userObj.has("phone") ? userObj.optString("phone"):"");
					  mobileContact.setSex(userObj.has("sex") ? userObj.optString("sex"):"");
		      		  //字符"1"表示true;"0"表示false;
					  mobileContact.setIsPublic("1".equals(userObj.optString("ispublic")));
					  // A missing key reads as "", so absence counts as false, as does any value
					  // other than "1".
					  mobileContact.setIsOrganization("1".equals(userObj.optString("isorganization")));
					  // The small picture is read from the key "pib_s".
					  mobileContact.setPic_s(userObj.has("pib_s") ? userObj.optString("pib_s"):"");

					  // Tag 1 marks a stranger; compare sorts on this tag.
					  mobileContact.setCtType(1);
					  strangers.add(mobileContact);
				  } catch (JSONException e) {
					  e.printStackTrace();
				  }
			  }
		  }

		  //处理空联系人
		  List<MobileContact> empties = new ArrayList<MobileContact>();
		  if(emptyArray != null && emptyArray.length() >= 0){
			  JSONArray array = emptyArray;
			  for (int i = 0; i < array.length(); i++) {
				  try {
					  JSONObject userObj = array.getJSONObject(i);
					  // Entries from the empty array carry only the phone-book name and number.
					  // Their userId stays 0, not -1, and getNickName on them returns
					  // INVALED_NICK.
					  MobileContact mobileContact = new MobileContact();
					  //联系人手机通讯录名字
					  mobileContact.setContactName(userObj.has("contactName") ? userObj.optString("contactName"):"");
					  //手机通讯录 手机号
					  mobileContact.setTel(userObj.has("phone") ? userObj.optString("phone"):"");
					  mobileContact.setCtType(2);
					  empties.add(mobileContact);
				  } catch (JSONException e) {
					  e.printStackTrace();
				  }
			  }
		  }

		  //处理好友
		  List<MobileContact> friends = new ArrayList<MobileContact>();
		  if(friendArray != null && friendArray.length() >= 0){
			  JSONArray array = friendArray;
			  for (int i = 0; i < array.length(); i++) {
				  try {
					  JSONObject userObj = array.getJSONObject(i);
					  MobileContact mobileContact = new MobileContact();
					  mobileContact.setUserId(userObj.has("user_id") ? userObj.optInt("user_id"):-1);
					  mobileContact.setNickName(userObj.has("nick") ? userObj.optString("nick"):"");
					  mobileContact.setUserName(userObj.has("userName") ? userObj.optString("userName"):"");
					  mobileContact.setRemarks(userObj.has("name") ? userObj.optString("name"):"");

					  //联系人手机通讯录名字
					  mobileContact.setContactName(userObj.has("contactName") ? userObj.optString("contactName"):"");
					  //手机通讯录 手机号
					  mobileContact.setTel(userObj.has("phone") ? userObj.optString("phone"):"");

					  mobileContact.setSex(userObj.has("sex") ? userObj.optString("sex"):"");
		      		  //字符"1"表示true;"0"表示false;
					  mobileContact.setIsPublic("1".equals(userObj.optString("ispublic")));
					  mobileContact.setIsOrganization("1".equals(userObj.optString("isorganization")));
					  mobileContact.setPic_s(userObj.has("pib_s") ? userObj.optString("pib_s"):"");
					  // Tag 3 places friends last under compare.
					  mobileContact.setCtType(3);
					  friends.add(mobileContact);
				  } catch (JSONException e) {
					  e.printStackTrace();
				  }
			  }
		  }


		  // The output order is empties, strangers, friends. This differs from the order compare
		  // produces, which is strangers (1), empties (2), friends (3).
		  if(empties.size() > 0)
			  resultMobileContacts.addAll(empties);

		  if(strangers.size() > 0)
			  resultMobileContacts.addAll(strangers);

		  if(friends.size() > 0)
			  resultMobileContacts.addAll(friends);

		  return resultMobileContacts;
	}

      /**
       * Orders contacts by ctType ascending and ignores every other field. Equal tags compare as
       * 0, so a stable sort such as Collections.sort keeps their incoming order. Any instance can
       * serve as the comparator, since the receiver's own fields are not read.
       */
      @Override
      public int compare(MobileContact first, MobileContact second) {
          int result = 0;
          if(first.getCtType() > second.getCtType()) {
              result = 1;
          } else if(first.getCtType() == second.getCtType()) {
              result = 0;
          } else {
              result = -1;
          }
          return result;
      }

}
