/*
 * Turns bracketed face tokens in message text into images or resource ids, using one static table
 * from face text to drawable id that every method reads. makeFace draws the mapped tokens inline,
 * while makeFaceResId and isOnlyOneFace decide whether a message is a single face.
 * ChangeSpecialChar escapes regex metacharacters in text.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtil implements FaceImage {

	
	/**
	 * The reluctant quantifier makes each match end at the first closing bracket, so "[a]b[c]"
	 * yields two tokens, "[a]" and "[c]", rather than one.
	 */
	private static final String REGEX_EMOTION = "\\[.+?\\]";//[这是一个表情]
	
	private static Map<String, Integer> mFaceMap = new HashMap<String, Integer>();
	
	static {
		// Pairs the two FaceImage arrays by index, so UNIFORM_FACE_TEXT must be at least as long
		// as UNIFORM_FACE_RES_ID.
		for (int i = 0; i < UNIFORM_FACE_RES_ID.length; i ++) {
			mFaceMap.put(UNIFORM_FACE_TEXT[i], UNIFORM_FACE_RES_ID[i]);
		}
	}

	/**
	 * 将原始的字符串[这是一个表情]转化为带表情图片的字符串
	 * @param context 上下文
	 * @param source 要转换的字符串
	 * @return SpannableString
	 */
	public static SpannableString makeFace(Context context, String source){
		SpannableString spStr = new SpannableString(source);
		Pattern pattern = Pattern.compile(REGEX_EMOTION);
		Matcher matcher = pattern.matcher(source);
		while (matcher.find()) {
			String encryImage = matcher.group();
			// Tokens that are not in the table are left as plain text.
			Integer resId = mFaceMap.get(encryImage);
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Every face image is drawn at 25 by 25 pixels, whatever the drawable's own size.
				drawable.setBounds(0, 0, 25, 25);
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spStr.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		
		return spStr;
	}
	
	/**
	 * 此方法用于只要发送的信息是一个表情，我们就将其转换成一个表情图片，并发送该表情图片
	 * @param sourceStr
	 * @return 返回表情图片的id
	 */
	public static int makeFaceResId(String sourceStr){
	    int faceResId = 0;
	    Pattern pattern = Pattern.compile(REGEX_EMOTION);
        Matcher matcher = pattern.matcher(sourceStr);
        
        while(matcher.find()){
            String encryImage = matcher.group();
            Integer resId = mFaceMap.get(encryImage);
            // Each match overwrites the result, so only the last token counts: for "[a][b]" with
            // "[b]" unmapped the result is 0, and text with no token also gives 0.
            faceResId = resId != null ? resId : 0;
        }
	    
	    return faceResId;
	}
	
	/**
	 * 判断发送的消息是不是一个表情
	 * @param text
	 * @return
	 */
	public static boolean isOnlyOneFace(String text){
	    // The shortest possible token, such as "[a]", has three characters, so text of two or
	    // fewer can't be a face.
	    if(TextUtils.isEmpty(text) || text.length() <= 2)
	        return false;
	    Pattern mPattern = Pattern.compile(REGEX_EMOTION);
	    Matcher matcher = mPattern.matcher(text);
	    if(matcher.find()){
	        String key = matcher.group();
	        Integer value = mFaceMap.get(key);
	        if(value == null){
	            return false;
	        }
	        // Only the first token is checked; it must be mapped and span the whole text, so "[a]"
	        // passes but " [a]" or "[a]x" fails.
	        if(matcher.start() == 0 && text.length() == matcher.end()){
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * 转义正则表达式中的特殊字符
	 * @param text
	 * @return
	 */
	public static String ChangeSpecialChar(String text){
	    // Only these six characters get a backslash; for example "[a]+" becomes "\[a\]\+".
	    return text.replace("[", "\\[").replace("]", "\\]").replace("*", "\\*").replace("+","\\+").replace("?", "\\?").replace("$", "\\$");
	}
	
}
