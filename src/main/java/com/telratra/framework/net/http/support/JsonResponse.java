/*
 * Wraps one JSON reply from the server. responseFromJson parses the raw text, turns the "code" or
 * "response" field into mResponseCode and keeps the message and any data.access_token. The is*Code
 * checks test that code and return false whenever mIsValid is false. The static synchronized
 * helpers keep the access token, and a separate "token" value, in app preferences through SPUtil,
 * writing only a non-empty value that differs from the stored one. The responseToJsonCache methods
 * build a compact JSON string of code, message and data for caching.
 */
package com.telratra.framework.net.http.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse implements Serializable
{

	private static final long serialVersionUID = -5067780590333497371L;

	private static final String TAG = JsonResponse.class.getSimpleName();

	/**
	 * 本次请求的url
	 */
	private String mUrl;

	/**
	 * 返回的响应码，未取得时为-1
	 */
	private int mResponseCode;

	/**
	 * 易班返回的消息（可以是正常消息, 可以是错误消息）
	 */
	private String mMessage;

	/**
	 * Set only by responseFromJson from data.access_token; storeSession(Context, JsonResponse)
	 * reads it to persist the session.
	 */
	private String mAccessToken;

	/**
	 * 服务器返回结果解析后的json对象
	 */
	private JSONObject mJsonObj;

	/**
	 * 返回来的原始信息
	 */
	private String mJsonString;

	/**
	 * 异常信息
	 */
	private Exception mException;

	/**
	 * 返回的数据是否有效
	 */
	private boolean mIsValid;

	/**
	 * The -1 code is what isResponseCodeValid treats as "not obtained".
	 */
	public JsonResponse()
	{
		mResponseCode = -1;
		mIsValid = false;
	}

	/**
	 * mIsValid stays false here, so every is*Code check returns false.
	 */
	public JsonResponse(Exception e)
	{
		this.mException = e;
	}

	/**
	 * 返回的响应码是否成功获取
	 */
	public boolean isResponseCodeValid()
	{
		return this.mResponseCode != -1;
	}

	public String getURL()
	{
		return mUrl;
	}

	/**
	 * 返回从服务器端读取的原始数据
	 * 
	 * @return the mJsonString
	 */
	public String getJSONString()
	{
		return mJsonString;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}

	public void setResponseCode(int responseCode)
	{
		this.mResponseCode = responseCode;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public Exception getException()
	{
		return mException;
	}

	/**
	 * 返回的数据是否有效
	 */
	public boolean isValid()
	{
		return mIsValid;
	}

	/**
	 * 返回json对象
	 * 
	 * @return json对象
	 */
	public JSONObject getJSONObj()
	{
		return mJsonObj;
	}

	public boolean isOKCode()
	{
		// 100 is the success code after the mapping in responseFromJson; on the matched hosts both
		// 200 and 100 become 100.
		return isValid() && mResponseCode == 100;
	}

	public boolean isBlockedCode()
	{
		return isValid() && mResponseCode == 140;
	}

	public boolean isUpdateCode()
	{
		if (isValid())
		{
		}
		return false;
	}

	public boolean isForceUpdateCode()
	{
		if (isValid())
		{
		}
		return false;
	}

	public boolean isInvalidParam()
	{
		return isValid() && mResponseCode == 105;
	}

	public void processOtherCode()
	{
		
	}

	/**
	 * Returns null only for null text; text that is not a JSON object throws JSONException.
	 * mIsValid is set true on either branch once a code field is handled.
	 */
	public static JsonResponse responseFromJson(String jsonString, String strURL)
			throws JSONException
	{
		if (jsonString == null)
		{
			return null;
		}
		JsonResponse response = new JsonResponse();
		response.mUrl = strURL;
		response.mJsonString = jsonString;
		JSONObject jsonObj = new JSONObject(jsonString);
		LogManager.getInstance().i("aaa", "strURL:" + strURL);
		response.mJsonObj = jsonObj;
		Uri uri = Uri.parse(strURL);
		// Hosts ending with the first suffix or containing the second get the lenient code rules
		// below; any other host must carry a non-null "response" field.
		if ((strURL != null && (uri.getHost() != null && uri.getHost().toLowerCase().endsWith(".yiban.cn")))
				|| (uri.getHost() != null && uri.getHost().toLowerCase().contains(".yiban.dev")))
		{
			// optInt gives 0 for a missing or non-numeric field and converts numeric strings.
			// Example: {"code":0,"response":"100"} gives 0 for code and 100 for response, so the
			// code becomes 100.
			if (jsonObj.optInt("code") == 200 || jsonObj.optInt("code") == 100 || jsonObj.optInt("response") == 200 || jsonObj.optInt("response") == 100)
			{
				response.mResponseCode = 100;
			} else
			{
				// "code" wins over "response" when both are present: {"code":403,"response":500}
				// gives 403.
				if(jsonObj.has("code"))
				{
					response.mResponseCode = jsonObj.optInt("code");
				}else if(jsonObj.has("response"))
				{
					response.mResponseCode = jsonObj.optInt("response");
				}else
				{
					response.mResponseCode = -1;
				}
			} 
			// optString gives an empty string when "message" is absent.
			response.mMessage = jsonObj.optString("message");

			if (jsonObj.has("data"))
			{
				JSONObject dataObj = jsonObj.optJSONObject("data");
				if (dataObj != null)
				{
					if (dataObj.has("access_token"))
					{
						response.mAccessToken = dataObj.optString("access_token");
					}
				}
			}
			// Valid even when neither field exists, with code -1.
			response.mIsValid = true;
		} else
		{
			// isNull is true both for a missing key and for a JSON null value.
			if (!jsonObj.isNull("response"))
			{
				// No 200-to-100 mapping on this branch, so 200 stays 200 and isOKCode is false. A
				// value that is not an integer string throws NumberFormatException, which is not a
				// JSONException.
				response.mResponseCode = Integer.parseInt(jsonObj.optString("response"));
				response.mMessage = jsonObj.optString("message");

				if (jsonObj.has("data"))
				{
					JSONObject dataObj = jsonObj.optJSONObject("data");
					if (dataObj != null)
					{
						if (dataObj.has("access_token"))
						{
							response.mAccessToken = dataObj.optString("access_token");
						}
					}
				}
				response.mIsValid = true;
			} else
			{
				String message = String.format("responseFromJson: no mapping for response. URL=%s. JSONString=%s.", strURL, jsonString);
				Log.w(TAG, message);
				response.mIsValid = false;
			}
		}

		return response;
	}

	/**
	 * Does nothing for a null or invalid response, or one with no token.
	 */
	public static synchronized void storeSession(Context context, JsonResponse response)
	{
		if (response == null)
		{
			return;
		}
		if (!response.isValid())
		{
			return;
		}
		// A null default means the first non-empty token is always written.
		String accessToken = SPUtil.instance().App().getString("access_token", null);
		if (!TextUtils.isEmpty(response.mAccessToken))
		{
			if (!response.mAccessToken.equals(accessToken))
			{
				SPUtil.putString(SPUtil.instance().App(), "access_token", response.mAccessToken);
			}
		}
	}

	/**
	 * Same write rule as the method above, for a token passed in directly.
	 */
	public static synchronized void storeSession(Context context, String accessToken)
	{
		if (!TextUtils.isEmpty(accessToken))
		{
			String localAccessToken = SPUtil.instance().App().getString("access_token", null);
			if (!accessToken.equals(localAccessToken))
			{
				SPUtil.putString(SPUtil.instance().App(), "access_token", accessToken);
			}
		}
	}

	/**
	 * Same write rule as storeSession(Context, String), under the separate "token" key (the
	 * token of third-party sign-in).
	 */
	public static synchronized void storeToken(Context context, String token)
	{
		if (!TextUtils.isEmpty(token) && !token.equals(SPUtil.instance().App().getString("token", null)))
		{
			SPUtil.putString(SPUtil.instance().App(), "token", token);
		}
	}

	/**
	 * Returns an empty string when no token was ever stored.
	 */
	public static synchronized String loadToken(Context context)
	{
		return SPUtil.instance().App().getString("token", "");
	}

	/**
	 * Clears by storing an empty string, so loadSession then returns "", the same as never stored,
	 * and the next non-empty token differs and is written.
	 */
	public static synchronized void cleanSession(Context context)
	{
		SPUtil.putString(SPUtil.instance().App(), "access_token", "");
	}

	public static synchronized void cleanToken(Context context)
	{
		SPUtil.putString(SPUtil.instance().App(), "token", "");
	}

	public static synchronized String loadSession(Context context)
	{
		String accessToken = SPUtil.instance().App().getString("access_token", "");
		return accessToken;
	}

	/**
	 * Output has the form {"response":code,"message":msg,"data":data}. The code is the mapped one,
	 * so a 200 reply is saved as 100. Returns null on null arguments or on a thrown JSONException
	 * or RuntimeException.
	 */
	public static String responseToJsonCache(Activity activity, JsonResponse response, JSONObject jsonDataObj)
	{
		if (response == null || jsonDataObj == null)
		{
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("response", response.getResponseCode());
			jsonObj.put("message", response.getMessage());
			jsonObj.put("data", jsonDataObj);
			return jsonObj.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only {"data":data}; response is checked for null but not otherwise read.
	 */
	public static String responseToJsonCacheForLaunch(JsonResponse response, JSONObject jsonDataObj)
	{
		if (response == null || jsonDataObj == null)
		{
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("data", jsonDataObj);
			return jsonObj.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int hashCode()
	{
		// 31-based hash over the same eight fields that equals compares; 1231 and 1237 are the
		// hash values of Boolean true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mException == null) ? 0 : mException.hashCode());
		result = prime * result + (mIsValid ? 1231 : 1237);
		result = prime * result + ((mJsonObj == null) ? 0 : mJsonObj.hashCode());
		result = prime * result + ((mJsonString == null) ? 0 : mJsonString.hashCode());
		result = prime * result + ((mMessage == null) ? 0 : mMessage.hashCode());
		result = prime * result + mResponseCode;
		result = prime * result + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
		result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JsonResponse other = (JsonResponse) obj;
		if (mException == null)
		{
			if (other.mException != null)
				return false;
		} else if (!mException.equals(other.mException))
			return false;
		if (mIsValid != other.mIsValid)
			return false;
		if (mJsonObj == null)
		{
			if (other.mJsonObj != null)
				return false;
		} else if (!mJsonObj.equals(other.mJsonObj))
			return false;
		if (mJsonString == null)
		{
			if (other.mJsonString != null)
				return false;
		} else if (!mJsonString.equals(other.mJsonString))
			return false;
		if (mMessage == null)
		{
			if (other.mMessage != null)
				return false;
		} else if (!mMessage.equals(other.mMessage))
			return false;
		if (mResponseCode != other.mResponseCode)
			return false;
		if (mAccessToken == null)
		{
			if (other.mAccessToken != null)
				return false;
		} else if (!mAccessToken.equals(other.mAccessToken))
			return false;
		if (mUrl == null)
		{
			if (other.mUrl != null)
				return false;
		} else if (!mUrl.equals(other.mUrl))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		// Leaves out the raw mJsonString.
		return "JsonResponse [mIsValid=" + mIsValid + ", mUrl=" + mUrl + ", mResponseCode="
				+ mResponseCode + ", mMessage=" + mMessage + ", mAccessToken=" + mAccessToken + ", mJsonObj="
				+ mJsonObj + ", mException=" + mException + "]";
	}
}
