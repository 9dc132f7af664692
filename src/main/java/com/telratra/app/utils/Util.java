/*
 * Static helpers for the app: text-length and format checks on edit boxes that report problems
 * through setError or a toast, soft-keyboard show and hide calls, MD5 and HMAC-SHA1 digests, a
 * reversible Base64 and XOR encoding, dp/px and screen metrics, Uri to file-path lookup, and the
 * launching of browser, download and crop intents. Most methods stand alone and take everything
 * they need as arguments. The status-bar height is the one value the class computes once and
 * caches between calls. Several validators repeat the same weighted counting loop, so a change to
 * the weighting rule has to be made in each copy. The delayed keyboard helpers run their work on a
 * Timer background thread rather than the caller's thread.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.OnTextViewClickListener;
import com.telratra.app.activity.WebTextSpan;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.app.photo.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility methods.
 */
public class Util {

    /**
     * Log tag taken from the simple class name, so it reads "Util".
     */
    private final static String TAG = Util.class.getSimpleName();

    /**
     * Matches either a scheme (http, https or the app's own scheme) followed by "://", or a bare
     * "www", and then the longest run of non-whitespace characters after it.
     */
    public static String link_rule = "((http|https|yiban)://|www)[^\\s]+";

    public static String phone_rule = "";
    /**
     * Eleven digits in total: a leading 1 followed by exactly ten more digits.
     */
    public static String mobile_phone_rule = "^[1][0-9]{10}$";
    public static String mail_rule = "";
    /**
     * Reuses the topic pattern defined by the emoji helper, so both classes share one rule.
     */
    public static String topic_rule = com.telratra.app.helper.YibanEmojiHelper.topic_rule;
    /**
     * The allowed character set for isStringNumeric; only ASCII digits count, not other Unicode
     * digits.
     */
    private static final String NUMS_STRING = "0123456789";
    /**
     * Exact length that isInputPhoneNumValid requires.
     */
    private static final byte PHONE_NUM_LENGTH = 11;
    private static final String CHINESE = "";

    /**
     * isTextEmailFormat looks only for the first occurrence of this character.
     */
    private static final char EMAIL_FLAG = '@';


    /**
     * Algorithm name passed both to SecretKeySpec and to Mac.getInstance, so the key and the Mac
     * agree.
     */
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";


    /**
     * Hashes the UTF-8 bytes of data and returns the digest as hex text from the MD5 helper.
     */
    public static String md5(String data) {
        MD5 md5 = new MD5();
        try {
            md5.Update(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is refused, the warning is logged and the method still returns asHex of the
            // helper as it stands.
            LogManager.getInstance().w(TAG, e.toString(), e);
        }
        return md5.asHex();
    }

    public static boolean isEmail(String string) {
        // matches() requires the whole string to fit the pattern, not just a part of it; a null
        // string throws.
        return Pattern.compile("").matcher(string).matches();
    }

    public static boolean isInputPhoneNumValid(EditText editText_phoneNum) {
        String str = editText_phoneNum.getText().toString();
        // The text must be exactly 11 characters and all ASCII digits. For example "13800138000"
        // passes, while "1380013800" (10 digits) and "1380013800a" fail.
        return !(TextUtils.isEmpty(str) || str.length() != PHONE_NUM_LENGTH) && isStringNumeric(str);
    }

    public static boolean isStringNumeric(String strng) {
        // Scans from the end and returns false at the first non-digit. An empty string has no
        // characters to reject, so it returns true.
        for (int i = strng.length() - 1; i >= 0; i--) {
            int chara = strng.charAt(i);
            if (NUMS_STRING.indexOf(chara) == -1) {
                return false;
            }
        }
        return true;
    }


    /**
     * A null argument gives 0. Any other object is parsed from its toString(), so "42" gives 42
     * and "4.2" or "abc" throws NumberFormatException to the caller.
     */
    public static long parseLongFromObj(Object obj) {
        if (obj == null) {
            return 0;
        }
        return Long.parseLong(obj.toString());
    }

    /**
     * Same rule as parseLongFromObj but for int, so values beyond the int range also throw
     * NumberFormatException.
     */
    public static int parseIntFromObj(Object obj) {
        if (obj == null) {
            return 0;
        }
        return Integer.parseInt(obj.toString());
    }


    //编辑框里内容长度验证
    public static boolean isTextLengthValid(EditText editText, int min, int max, boolean hasChinese) {
        // Weighted length check with no side effects beyond building a hint. A character that
        // matches the per-character pattern counts 2, any other counts 1. A bound of -1 means "not
        // set": with min = max = -1, any non-empty text returns true and empty text returns false.
        int counter = 0;
        String text = (editText.getText().toString());
        for (int index = 0, len = text.length(); index < len; index++) {
            if (text.substring(index, index + 1).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
        }
        if (counter < min || counter > max) {//输入字数无效
            if (min == -1 && max == -1 && counter != 0) {
                return true;
            } else {
                String hint = null;
                if (min == -1 && max == -1 && counter == 0) {
                    hint = editText.getContext().getString(R.string.common_edittext_empty_error);
                }
                if (hasChinese && min > counter) {
                    // The Chinese-length hints pass min/2 as the character count and min as the
                    // unit count. For example, min 4 is formatted as 2 and 4.
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_min, min / 2, min);
                } else if (hasChinese && max < counter && counter != 0) {
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_max, max / 2, max);
                } else if (min != -1 && max != -1) {
                    hint = editText.getContext().getString(R.string.common_text_length_min_max, min, max);
                }
            }
            return false;
        }
        return true;

    }

    /**
     * Same weighted counting and branch order as the overload without a Context, but the chosen
     * hint is also shown through the toast helper. The hint is still read from the EditText's own
     * context.
     */
    public static boolean isTextLengthValid(Context context, EditText editText, int min, int max, boolean hasChinese) {
        int counter = 0;
        String text = (editText.getText().toString());
        for (int index = 0, len = text.length(); index < len; index++) {
            if (text.substring(index, index + 1).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
        }
        if (counter < min || counter > max) {//输入字数无效
            if (min == -1 && max == -1 && counter != 0) {
                return true;
            } else {
                String hint = null;
                if (min == -1 && max == -1 && counter == 0) {
                    hint = editText.getContext().getString(R.string.common_edittext_empty_error);
                }
                if (hasChinese && min > counter) {
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_min, min / 2, min);
                } else if (hasChinese && max < counter && counter != 0) {
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_max, max / 2, max);
                } else if (min != -1 && max != -1) {
                    hint = editText.getContext().getString(R.string.common_text_length_min_max, min, max);
                }
                YibanToastHelper.infoToast(hint);
            }
            return false;
        }
        return true;

    }

    /**
     * Keeps characters only while the running weighted count is strictly below max. With one unit
     * per character, "abcdefg" and max 5 gives counts 1 to 4 appended and stops at 5, so the
     * result is "abcd". The loop still walks the rest of the string but appends nothing more,
     * because the count only grows.
     */
    public static String isTextLengthString(String str, int max) {
        int counter = 0;
        StringBuffer sub = new StringBuffer();
        for (int i = 0, len = str.length(); i < len; i++) {
            String temp;
            temp = str.substring(i, i + 1);
            if ((temp).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
            if (counter < max) {
                sub.append(temp);
            }
        }

        return sub.toString();
    }

    //编辑框里内容长度验证
    public static int isTextLength(String str) {
        // Returns the weighted length used by the validators above (2 for a pattern match, 1
        // otherwise). An empty string gives 0.
        int counter = 0;
        for (int i = 0, len = str.length(); i < len; i++) {
            if (str.substring(i, i + 1).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
        }
        return counter;
    }


    //编辑框里内容长度验证
    public static boolean isTextLengthValid(EditText editText, int min, int max, boolean hasChinese, Context context) {
        // Same behaviour as the Context-first overload: weighted count, then a hint shown through
        // the toast helper when the count is out of range.
        int counter = 0;
        String text = (editText.getText().toString());
        for (int index = 0, len = text.length(); index < len; index++) {
            if (text.substring(index, index + 1).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
        }
        if (counter < min || counter > max) {//输入字数无效
            if (min == -1 && max == -1 && counter != 0) {
                return true;
            } else {
                String hint = null;
                if (min == -1 && max == -1 && counter == 0) {
                    hint = editText.getContext().getString(R.string.common_edittext_empty_error);
                }
                if (hasChinese && min > counter) {
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_min, min / 2, min);
                } else if (hasChinese && max < counter && counter != 0) {
                    hint = editText.getContext().getString(R.string.common_text_length_chinese_max, max / 2, max);
                } else if (min != -1 && max != -1) {
                    hint = editText.getContext().getString(R.string.common_text_length_min_max, min, max);
                }
                YibanToastHelper.infoToast(hint);
            }
            return false;
        }
        return true;

    }

    //编辑框里内容长度验证
    public static boolean checkTextLengthValid(EditText editText, int min, int max, boolean hasChinese) {
        // Same range rule as isTextLengthValid but silent: it only returns the result, with no
        // hint, error or toast. With min = max = -1 it acts as a non-empty check.
        int counter = 0;
        String text = (editText.getText().toString());
        for (int index = 0, len = text.length(); index < len; index++) {
            if (text.substring(index, index + 1).matches("")) {
                counter += 2;
            } else {
                counter++;
            }
        }
        if (counter < min || counter > max) {//输入字数无效
            if (min == -1 && max == -1 && counter != 0) {
                return true;
            } else {
                return false;
            }
        }
        return true;

    }


    /**
     * Only newlines and spaces are stripped before the emptiness test, so a tab still counts as
     * content. Text made only of spaces and newlines is cleared from the box and gets the
     * empty-input error. A null EditText returns false with nothing shown.
     */
    public static boolean checkSpaceEnter(EditText et) {

        if (et != null) {
            String content = et.getText().toString();
            content = content.replace("\n", "");
            content = content.replace(" ", "");
            if (content.length() <= 0) {
                et.setText("");
                String hint = et.getContext().getString(R.string.common_edittext_empty_error);
                et.setError(hint);
                return false;
            }

            return true;
        } else {
            return false;
        }


    }

    public static boolean isTextEmailFormat(EditText editText) {
        String email = editText.getText().toString();
        int length = email.length();
        int position = email.indexOf(EMAIL_FLAG);
        if (position == -1 || position == 0 || position == length - 1) {
            String hint = editText.getContext().getString(R.string.common_email_is_invalid);
            editText.setError(hint);
            return false;
        }

        return true;
    }


    /**
     * replaceAll treats its first argument as a regular expression and returns a new string; url
     * must not be null.
     */
    public static String cleanURLForCache(String url) {
        return url.replaceAll("", "");

    }


    /**
     * Runs once after delay milliseconds on the Timer's own background thread. toggleSoftInput
     * shows the keyboard if it is hidden and hides it if it is shown, so the result depends on the
     * keyboard's state when the task fires.
     */
    public static void popSoftInput(final Context context, int delay) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        timer.schedule(task, delay);
    }


    /**
     * After delay milliseconds, asks to show the keyboard for this specific view with SHOW_FORCED.
     * The view is captured by the task, so it must still be attached when the task fires.
     */
    public static void popSoftInput(final View view, int delay) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        };
        timer.schedule(task, delay);
    }


    /**
     * Delayed hide for whatever view holds focus when the task runs. Any exception, including a
     * NullPointerException when no view is focused at that moment, is caught and dropped.
     */
    public static void hideSoftInput(final Context context, final Activity activity, int delay) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(activity
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }

            }
        };
        timer.schedule(task, delay);
    }

    /**
     * Hides the keyboard immediately with flags 0. It does nothing when the activity is null or
     * has no focused view, so it is the null-tolerant variant.
     */
    public static void forcedHideSoftInput(final Context context, final Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity
                                    .getCurrentFocus().getWindowToken(),
                            0);

        }
    }

    /**
     * Immediate hide using HIDE_NOT_ALWAYS, which leaves the keyboard up if it was shown with
     * SHOW_FORCED. The activity must not be null.
     */
    public static void hideSoftInput(final Context context, final Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Same as hideSoftInput(Context, Activity) but with HIDE_IMPLICIT_ONLY, which hides only a
     * keyboard that was not opened explicitly by the user.
     */
    public static void hideSoftInput1(final Context context, final Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Activity activity) {
        //Get the input manager
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //get the active view from the specified activity
        View view = activity.getCurrentFocus();
        //If no view is currently active...
        if (view == null)
            //Create a new view
            view = new View(activity);
        //Hide keyboard
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Hides the keyboard tied to view's window after delay milliseconds. Looper.prepare sets up a
     * Looper on the Timer's thread before the input-method call runs there. Each call creates a
     * new Timer and therefore a new thread, so prepare runs at most once per thread.
     */
    public static void hideSoftInput(final Context context, final View view, int delay) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Looper.prepare();
                InputMethodManager inputManager = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        };
        timer.schedule(task, delay);
    }

    /**
     * Delayed hide with HIDE_IMPLICIT_ONLY. Unlike hideSoftInput(Context, View, int), it does not
     * prepare a Looper on the Timer thread.
     */
    public static void hideSoftInput1(final Context context, final View view, int delay) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        };
        timer.schedule(task, delay);
    }

    /**
     * Reports whether the input-method manager is active for any view, not for a particular one.
     */
    public static boolean isSoftInputActive(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive();
    }

    /**
     * Reports whether input is active for the given view.
     */
    public static boolean isSoftInputActive(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive(view);
    }

    /**
     * Removes every newline in place. The Editable is rewritten only when something was removed,
     * so a call from a TextWatcher that fires again after the replace sees no newline and returns
     * without editing, which keeps it from recursing.
     */
    public static void ignoreReturnKey(Editable editText) {
        String content = editText.toString();
        content = content.replaceAll("\n", "");
        if (!content.equals(editText.toString())) {
            editText.replace(0, editText.length(), content);
        }
    }

    /**
     * 获取下载文件名
     *
     * @param url 下载地址
     * @return 下载文件名
     */
    public static String getDownloadFileName(String url) {
        // The fixed pattern matches a name made of a set prefix, any text, then ".apk". It is
        // wrapped in ".*(...).*" so that group 1 is that name wherever it sits in the URL, and
        // query text after it is dropped. A URL with no match returns "", and so does an empty or
        // null one.
        String fileNamePattern = "(Yiban_android(.*)\\.apk)";
        Pattern p = null;
        Matcher m = null;
        String fileName = "";
        if (TextUtils.isEmpty(url)) return "";
        try {
            p = Pattern.compile(".*(" + fileNamePattern + ").*");
            m = p.matcher(url);
            if (m.matches()) {
                fileName = m.group(1);
            }
        } catch (Exception e) {
            LogManager.getInstance().w(TAG, e.toString(), e);
        }
        return fileName;
    }

    /**
     * 产生指定长度的十六进制随机字符串
     */
    public static String genHexRandomNum(int size) {
        // nextInt(16) already returns 0 to 15, so the abs call and the range test always pass and
        // each loop pass appends exactly one uppercase hex digit. Size 4 might give "3FA0"; a size
        // of 0 or less returns "".
        char[] mChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuffer sb = new StringBuffer("");
        Random rand = new Random();
        int i = 0;
        while (i < size) {
            int num = rand.nextInt(16);
            num = Math.abs(num);
            if (num >= 0 && num < 16) {
                sb.append(mChars[num]);
                i++;
            }
        }
        return sb.toString();
    }


    /**
     * URL-encodes input as UTF-8, so "a b&c" becomes "a+b%26c". If UTF-8 were refused, it falls
     * back to the deprecated single-argument encode, which uses the platform default charset.
     */
    public static String encode(String input) {
        String output;
        try {
            output = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            output = URLEncoder.encode(input);
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Signs encryptText with HMAC-SHA1 under encryptKey and returns the raw 20-byte MAC as Base64
     * text, encoded with the NO_WRAP flag. Both strings are converted with getBytes() in the
     * platform default charset. Any failure is rethrown as SignatureException that keeps only the
     * message and not the cause.
     */
    public static String HmacSHA1_digest(String encryptText, String encryptKey)
            throws SignatureException {
        String result;
        try {

            // get an hmac_sha1 key from the raw key bytes
            byte[] keyBytes = encryptKey.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes,
                    HMAC_SHA1_ALGORITHM);

            // get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(encryptText.getBytes());

            // base64-encode the hmac
            result = Base64Util.encodeToString(rawHmac, Base64.NO_WRAP);
            // The resulting MAC is written to the debug log with an empty tag.
            LogManager.getInstance().d("", "MAC : " + result);

        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : "
                    + e.getMessage());
        }
        return result;

    }


    /**
     * 设置imageView的高度随图片大小变化而变化
     */
    public static void setAutoHeightBackground(ImageView imageView, int screenWidth, Bitmap bitmap) {

        // The image is scaled to the given width and its height follows the bitmap's aspect ratio.
        // For a 200 x 100 bitmap and width 1080, the height is 100 * 1080 / 200 = 540. The
        // multiply runs before the divide so integer division loses less, and the bitmap width
        // must not be 0.
        if (imageView == null || bitmap == null) {
            return;
        }
        int imgWidth = screenWidth;
        int imgHeight = 0;

        imgHeight = bitmap.getHeight() * imgWidth / bitmap.getWidth();
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        // The ImageView must already have layout params; they are changed in place and set back so
        // the view lays itself out again.
        para.height = imgHeight;
        para.width = imgWidth;
        imageView.setLayoutParams(para);
        imageView.setImageBitmap(bitmap);

    }

    /**
     * Reverses authEncode: Base64-decode the input, XOR each byte with the Base64 form of the key
     * (cycling through it with i % kl), then Base64-decode that text and read it as UTF-8. Any
     * exception is logged and "" is returned.
     */
    public static String authDecode(String base64String) {
        String baseKey = "";
        try {
            StringBuffer tmp = new StringBuffer();
            byte[] c = Base64Util.decode(base64String, Base64.NO_WRAP);
            int le = c.length;
            byte[] buff = Base64Util.encode(baseKey.getBytes("UTF-8"), Base64.NO_WRAP);
            int kl = buff.length;
            for (int i = 0; i < le; i++) {
                // Both operands are Base64 ASCII bytes, so the XOR stays in 0 to 127 and the char
                // cast keeps the value unchanged.
                tmp.append(String.valueOf((char) (c[i] ^ buff[i % kl])));
            }
            byte[] ret = Base64Util.decode(tmp.toString(), Base64.NO_WRAP);
            return new String(ret, "UTF-8");
        } catch (Exception e) {
            LogManager.getInstance().w("Base64", e.toString(), e);
            return "";
        }
    }


    /**
     * Base64-encodes the UTF-8 text, XORs each byte with the Base64 form of the key (cycling by i
     * % kl), and then Base64-encodes the result again. Null or empty input returns "" and does not
     * enter the loop.
     */
    public static String authEncode(String str) {

        String baseKey = "";
        String authKey = str;
        if (TextUtils.isEmpty(authKey)) return "";
        try {
            StringBuffer tmp = new StringBuffer();
            byte[] c = null;
            int le = 0;
            byte[] buff = null;
            int kl = 0;
            c = Base64Util.encode(authKey.getBytes("UTF-8"), Base64.NO_WRAP);
            le = c.length;
            buff = Base64Util.encode(baseKey.getBytes("UTF-8"), Base64.NO_WRAP);
            kl = buff.length;
            for (int i = 0; i < le; i++) {
                tmp.append(String.valueOf((char) (c[i] ^ buff[i % kl])));
            }
            // Every XORed char is below 128, so getBytes("UTF-8") yields exactly one byte per
            // char, which lets authDecode recover the same bytes.
            byte[] ret = Base64Util.encode(tmp.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            return new String(ret, "UTF-8");
        } catch (Exception e) {
            LogManager.getInstance().w("Base64", e.toString(), e);
            return "";
        }
    }


    /**
     * 获取内存信息
     */
    public static String getAvailMemory() {
        // All three figures come from the native heap and are whole kilobytes, cut down by integer
        // division. For example, 2,048,000 bytes allocated becomes "Memory Used: 2000 KB".
        String ramInfo = "";
        int javaHeapAllocated = (int) (Debug.getNativeHeapAllocatedSize() / 1024L);
        int freeHeaps = (int) (Debug.getNativeHeapFreeSize() / 1024L);
        int heaps = (int) (Debug.getNativeHeapSize() / 1024L);
        ramInfo += String.format(Locale.getDefault(), " - Memory Used: %d KB",
                javaHeapAllocated);
        ramInfo += String.format(Locale.getDefault(), " - Freed Heaps: %d KB",
                freeHeaps);
        ramInfo += String.format(Locale.getDefault(), " - Heaps: %d KB", heaps);
        return ramInfo;
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels for the current display metrics, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //根据手机的分辨率从 dp 的单位 转成 px(像素)
    public static int dip2px(Context context, float dpValue) {
        // The scale falls back to 1.0 if reading the density throws, for example on a null
        // context. Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10
        // dp at density 2.75 is 27.5 + 0.5, which gives 28.
        float scale = 1.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
        }

        return (int) (dpValue * scale + 0.5f);
    }

    //根据手机的分辨率从 px(像素) 的单位 转成 dp
    public static int px2dip(Context context, float pxValue) {
        // This is the inverse of dip2px but without a fallback. 28 px at density 2.75 is 10.18 +
        // 0.5, which gives 10.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static String stringFilter(String str) {
        // Eight replaceAll passes run in sequence, so each later pattern sees the output of the
        // earlier ones.
        String aa = str.replaceAll("", "[");
        aa = aa.replaceAll("", "]");
        aa = aa.replaceAll("", "!");
        aa = aa.replaceAll("", ":");
        aa = aa.replaceAll("", "?");
        aa = aa.replaceAll("", ";");
        aa = aa.replaceAll("", "[");
        aa = aa.replaceAll("", "]");

        return aa;
    }

    public static String stringFormatPwd(String str) {
        String regEx = "";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Removes every match of the pattern, then trim() strips leading and trailing characters
        // at or below a space.
        return m.replaceAll("").trim();
    }

    /**
     * A cached status-bar height in pixels, where -1 means it has not been computed yet. Once set,
     * by lookup or by fallback, it is returned from then on.
     */
    private static int mStatusHeight = -1;

    /**
     * The fallback height in dp, converted by dip2px when the reflective lookup fails.
     */
    private static final int STATUS_TITLE_BAR_HEIGHT = 40;

    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Reflection reads the platform's internal status_bar_height resource id and resolves it
        // to pixels for this activity's resources. If any step throws, a 40 dp estimate is used
        // instead.
        if (mStatusHeight == -1) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                mStatusHeight = activity.getResources().getDimensionPixelSize(x);

            } catch (Exception e1) {
                mStatusHeight = Util.dip2px(activity, STATUS_TITLE_BAR_HEIGHT);
                e1.printStackTrace();
            }
        }
        return mStatusHeight;
    }

    //编辑框里内容长度验证
    public static boolean isTextRawLength(EditText editText, int min, int max) {
        // Raw character count, with -1 meaning an unset bound. With min = max = -1 it is a
        // non-empty check. With min -1 and max 10, 12 characters give the max hint. With min 5 and
        // max -1, 3 characters give the min hint, while 8 characters pass because any length
        // exceeds -1 and the len >= min test then returns true.
        String text = (editText.getText().toString());
        int len = text.length();

        if (len < min || len > max) {//输入字数无效
            if (min == -1 && max == -1 && len != 0) {
                return true;
            } else {
                String hint = null;
                if (min == -1 && max == -1 && len == 0) {
                    hint = editText.getContext().getString(R.string.common_edittext_empty_error);
                }
                if (min == -1 && max != -1) {
                    hint = editText.getContext().getString(R.string.common_text_length_max, max);
                } else if (min != -1 && max == -1) {
                    if (len >= min) {
                        return true;
                    }
                    hint = editText.getContext().getString(R.string.common_text_length_min, min);
                } else if (max != -1) {
                    hint = editText.getContext().getString(R.string.common_text_length_min_max, min, max);
                }
                editText.setError(hint);
            }
            return false;
        }
        return true;

    }


    /**
     * 获取文件的真实路径
     */
    public static String getRealPath(Context context, Uri uri) {
        String path = null;

        if (uri == null)
            return path;
        if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
            Cursor cursor = context.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
                if (!path.startsWith("")) {
                    path = "" + path;
                }
                cursor.close();
            }
        } else if (uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            uri.toString();
            path = uri.toString().replace("file://", "");
            if (!path.startsWith("")) {
                path = path + "";
            }
        }

        return path;
    }

    /**
     * The view is made focusable in both modes first, because requestFocus does nothing on a view
     * that cannot take focus. requestFocusFromTouch also moves the view hierarchy out of touch
     * mode.
     */
    public static void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Turning off focusability before clearFocus means the view cannot take focus back on its own
     * afterwards.
     */
    public static void clearRequestFocus(View view) {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.clearFocus();
    }

    /**
     * Opens url with ACTION_VIEW in whatever app handles it. Any failure, such as no handler or a
     * bad URL, is logged and shown as a warning toast that ends with the URL.
     */
    public static void openExternalUrl(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
            String msg = context.getString(R.string.webview_open_link_failure) + url;
            YibanToastHelper.warnToast(msg);
        }
    }

    /**
     * Queues a system download of url to the APK directory under filename. Any previous file at
     * that path is deleted first. The full path and the enqueue id are then stored in the app
     * preferences under two fixed keys. If any step throws, the URL is handed to openExternalUrl
     * instead.
     */
    public static void downloadForAutoInstall(Context context, String url, String filename) {
        try {
            DownloadManager downloadManager;
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(context.getString(R.string.page_download_downloading));
            String path = BitmapUtil.getApkPath();
            // Passing the separator plus filename as the child still resolves to path/filename,
            // the same file as the destination URI built below.
            File file = new File(path, File.separator + filename);
            if (file.exists())
                file.delete();
            request.setDestinationUri(Uri.parse("file://" + path + File.separator + filename));

            long reference = downloadManager.enqueue(request);
            SPUtil.instance().App().edit()
                    .putString("application_download_path", path + File.separator + filename)
                    .putLong("application_download_id", reference).apply();
        } catch (Exception e) {
            Util.openExternalUrl(context, url);
        }
    }


    /**
     * Starts the system crop action on oriUri with the given aspect ratio and output size, writing
     * a JPEG to newUri. context must be an Activity, otherwise the cast throws ClassCastException.
     * The result returns to that activity's onActivityResult with requestCode.
     */
    public static void cropImageUri(Context context, Uri oriUri, Uri newUri, int aspectX, int aspectY,
                                    int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(oriUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    /**
     * Makes characters start to end (end exclusive) of the view's current text clickable and
     * styles them blue and underlined. A click opens url as a light-app page. The range must lie
     * within the text, or setSpan throws. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
     * out of the link.
     */
    public static void changeWebTextViewSpan(Context context, TextView view, int start, int end, final String url) {

        SpannableString style = new SpannableString(view.getText());

        style.setSpan(new WebTextSpan(new OnTextViewClickListener() {
            @Override
            public void clickTextView() {
                ThinApp linkApp = new ThinApp();
                linkApp.setLinkUrl(url);
                NavigationHelper.pageToLightAppPage(linkApp);
            }

            @Override
            public void setStyle(TextPaint paint) {
                paint.setColor(Color.BLUE);
                paint.setUnderlineText(true);
            }
        }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(style);
        // Without LinkMovementMethod the TextView would not pass touch events to the span, so the
        // click would never fire.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Any other exception from the package manager is not caught and reaches the caller.
     * GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Returns null if the asset cannot be opened, and also when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
        Bitmap image = null;
        AssetManager am = ctx.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }


    /**
     * The filter drops input only when the inserted text is exactly one space; pasted text that
     * contains spaces among other characters is accepted. setFilters replaces any filters the
     * field already had, such as a length limit.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }

                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }


    /**
     * The pattern is compiled on every edit. If it is found anywhere in the inserted text, the
     * whole inserted chunk is dropped; otherwise null keeps it as typed. Like the space filter,
     * this replaces any existing filters on the field.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "";

                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());

                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

}
