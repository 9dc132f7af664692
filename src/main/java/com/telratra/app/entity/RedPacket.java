/*
 * Holds one red packet read from server JSON, built by three static parsers: one fills only the
 * user's wealth and group figures, one reads pushed socket messages, and one reads the full detail
 * with receipts. The receipt list and the current user's receipt are static fields, so every
 * RedPacket instance reads the same two objects. Each detail parse replaces the current-user
 * receipt, and also the list when a receipts array is present, so an older RedPacket then shows
 * the newest parse's receipts.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包
 */
public class RedPacket extends BaseObject {

	private static final long serialVersionUID = 2395739925437711893L;
	/**
	 * Integer open flag filled only by the socket parser from "hasOpen"; the detail parser puts
	 * the same key into the boolean hasOpen instead, so which field is set depends on the parser
	 * that built the object.
	 */
	private int isOpen;
	private int groupType;
	
	private String statusDesc;
	private int groupMemberCount;//群成员数
	private int toUserId;
	private String shareUrl;
	/**红包类型*/
	private int type;
	/**红包id*/
	private int id;
	/**红包所属群id*/
	private int groupId;
	/**红包主的user_id*/
	private int ownerId;
	private String ownerName;
	private String ownerNick;
	private String ownerAvatar;
	/**当前用户是否红包主*/
	private boolean isOwner;
	/**红包留言*/
	private String message;
	/**红包总额*/
	private long amount;
	/**抢到的金额*/
	private int dividend;
	/**剩余数目*/
	private int remain;
	/**红包分红记录列表*/
	private static List<RecieptUser> mList;
	/**用户的本币*/
	private long wealth;
	/**用户在群内的最大分红*/
	private int maxDividend;
	/**用户在群内曾解开的最大红包*/
	private long maxAmount;
	/**是否解开红包*/
	private boolean hasOpen;
	/**红包是否已过期*/
	private boolean isExpired;
	/**当前用户的领取记录*/
	private static RecieptUser currUserReceipt;
	/**已领取红包个数*/
	private int receivedCnt;
	/**红包留言备注*/
	private String remake;
	
	
	
	public int isOpen() {
		return isOpen;
	}

	public void setOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	/**
	 * Lazily creates the shared static receipt, so this never returns null; the object is the same
	 * for every RedPacket, and setCurrUserReceipt below changes it for all instances at once.
	 */
	public RecieptUser getCurrUserReceipt() {
		if(currUserReceipt == null)
			currUserReceipt=new RecieptUser();
		return currUserReceipt;
	}

	public void setCurrUserReceipt(RecieptUser currUserReceipt) {
		RedPacket.currUserReceipt = currUserReceipt;
	}

	public int getDividend() {
		return dividend;
	}

	public void setDividend(int dividend) {
		this.dividend = dividend;
	}

	public int getReceivedCnt() {
		return receivedCnt;
	}

	public void setReceivedCnt(int receivedCnt) {
		this.receivedCnt = receivedCnt;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Lazily creates the static list and returns it itself, so additions through one instance show
	 * in all; the next detail parse that finds a receipts array swaps in a new list.
	 */
	public List<RecieptUser> getmList() {
		if(mList == null)
			mList = new ArrayList<RecieptUser>();
		return mList;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public boolean isRepaid() {
		return repaid;
	}

	public void setRepaid(boolean repaid) {
		this.repaid = repaid;
	}

	public boolean isHasOpen() {
		return hasOpen;
	}

	public void setHasOpen(boolean hasOpen) {
		this.hasOpen = hasOpen;
	}

	/**是否已退款*/
	private boolean repaid;
	
	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getOwnerNick() {
		return ownerNick;
	}

	public void setOwnerNick(String ownerNick) {
		this.ownerNick = ownerNick;
	}

	public String getOwnerAvatar() {
		return ownerAvatar;
	}

	public void setOwnerAvatar(String ownerAvatar) {
		this.ownerAvatar = ownerAvatar;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public int getId() {
		return id;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setId(int id) {
		this.id = id;
	}
	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}
	
	public int getGroupMemberCount() {
		return groupMemberCount;
	}

	public void setGroupMemberCount(int groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}
	
	public long getWealth() {
		return wealth;
	}

	/**
	 * Takes an int although the field is long, so wealth above Integer.MAX_VALUE cannot come in
	 * through this setter; setMaxAmount below narrows the same way.
	 */
	public void setWealth(int wealth) {
		this.wealth = wealth;
	}

	public int getMaxDividend() {
		return maxDividend;
	}

	public void setMaxDividend(int maxDividend) {
		this.maxDividend = maxDividend;
	}

	public long getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}


	public String getRemake() {
		return remake;
	}

	public void setRemake(String remake) {
		this.remake = remake;
	}

	/**
	 * Fills only these four figures and leaves every packet field at its default; a missing key
	 * gives 0, so {"wealth":500} yields wealth 500 with the other three 0.
	 */
	public static RedPacket parseRedPacketJsonObj(JSONObject jsonObj){
		RedPacket redPacket=new RedPacket();
		
		redPacket.setMaxAmount(jsonObj.has("maxAmount")?jsonObj.optInt("maxAmount"):0);
		redPacket.setMaxDividend(jsonObj.has("maxDividend")?jsonObj.optInt("maxDividend"):0);
		redPacket.setWealth(jsonObj.has("wealth")?jsonObj.optInt("wealth"):0);
		redPacket.setGroupMemberCount(jsonObj.has("groupMemberCount")?jsonObj.optInt("groupMemberCount"):0);
		
		return redPacket;
	}

	/**
	 * 解析socket推送的红包消息
	 */
	public static RedPacket parseRedPacketJsonObjForSocket(JSONObject jsonObj){
		// Keys differ from fields here: "money" goes to amount, "remark" to remake, "question" to
		// message, and the integer "hasOpen" to isOpen. Missing keys give 0 or an empty string,
		// except type, which defaults to 1.
		RedPacket redPacket=new RedPacket();
		
		redPacket.setId(jsonObj.has("id")?jsonObj.optInt("id"):0);
		redPacket.setType(jsonObj.has("type")?jsonObj.optInt("type"):1);
		redPacket.setAmount(jsonObj.has("money")?jsonObj.optInt("money"):0);
		redPacket.setRemake(jsonObj.has("remark")?jsonObj.optString("remark"):"");
		redPacket.setMessage(jsonObj.has("question")?jsonObj.optString("question"):"");
		redPacket.setOpen(jsonObj.has("hasOpen")?jsonObj.optInt("hasOpen"):0);
		
		return redPacket;
	}
	
	/***============RedPacketDetail=======================***/
	
	public static RedPacket parseRedPacketDetailJson(JSONObject jsonObj, int id) {
		// The id comes from the caller, not the JSON; every top-level field uses optX, so a
		// missing or unreadable key leaves 0, false or an empty string instead of throwing.
		RedPacket redPacket = new RedPacket();
		redPacket.setId(id);
		redPacket.setType(jsonObj.optInt("type"));
		redPacket.setRemain(jsonObj.optInt("remain"));
		redPacket.setExpired(jsonObj.optBoolean("isExpired"));
		redPacket.setStatusDesc(jsonObj.optString("statusDesc"));
		
		redPacket.setRepaid(jsonObj.optBoolean("repaid"));
		redPacket.setMessage(jsonObj.optString("message"));
		redPacket.setHasOpen(jsonObj.optBoolean("hasOpen"));
		redPacket.setOwner(jsonObj.optBoolean("isOwner"));
		redPacket.setOwnerId(jsonObj.optInt("ownerId"));
		redPacket.setOwnerName(jsonObj.optString("ownerName"));
		redPacket.setOwnerNick(jsonObj.optString("ownerNick"));
		redPacket.setOwnerAvatar(jsonObj.optString("ownerAvatar"));
		redPacket.setAmount(jsonObj.optInt("amount"));
		redPacket.setDividend(jsonObj.optInt("dividend"));
		redPacket.setReceivedCnt(jsonObj.optInt("receivedCnt"));
		redPacket.setShareUrl(jsonObj.optString("shareUrl"));

		JSONObject jsonObject = jsonObj.optJSONObject("currUserReceipt");
		// A fresh empty receipt replaces the static one on every call, so a response without a
		// non-empty currUserReceipt clears the receipt left by the previous parse.
		currUserReceipt = new RecieptUser();
		if (jsonObject !=null && jsonObject.length()>0)
		{
			currUserReceipt.userId=jsonObject.optInt("userId");
			currUserReceipt.amount=jsonObject.optInt("amount");
			currUserReceipt.userName=jsonObject.optString("userName");
			currUserReceipt.answer = jsonObject.optString("answer");
			currUserReceipt.isLuckiest=jsonObject.optBoolean("isLuckiest");
			currUserReceipt.userAvatar=jsonObject.optString("userAvatar");
			redPacket.setCurrUserReceipt(currUserReceipt);
		}
			
		try {
			// getJSONArray throws when "receipts" is missing or not an array; the catch prints it
			// and the reassignment on the next line never runs, so mList keeps the previous
			// parse's list.
			JSONArray array = jsonObj.getJSONArray("receipts");
			mList = new ArrayList<RecieptUser>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					RecieptUser tmp = new RecieptUser();
					// An entry that is not a JSON object throws ClassCastException here; the loop
					// stops and mList keeps only earlier entries, e.g. two of five when the third
					// is bad.
					JSONObject obj = (JSONObject) array.get(i);
					tmp.userId = obj.optInt("userId");
					tmp.amount = obj.optInt("amount");
					tmp.userName = obj.optString("userName");
					tmp.answer=obj.optString("answer");
					tmp.isLuckiest = obj.optBoolean("isLuckiest");
					tmp.userAvatar = obj.optString("userAvatar");
					mList.add(tmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return redPacket;
	}
	
	/**
	 * One person's claim on a packet; fields are public and written directly by the detail parser,
	 * with missing keys left as 0, false or an empty string.
	 */
	static public class RecieptUser extends BaseObject {
		public int userId;
		public int amount;
		public String userName;
		public String answer;
		public boolean isLuckiest;
		public String userAvatar;
	}


}
