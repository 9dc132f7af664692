/*
 * Cuts a TextView's laid-out text down to its max line count and may end the last kept line with a
 * marker string s that is made clickable. appendEndChar walks the Layout's line bounds, and
 * rowMaxCharLength gives the widest line in characters. handleNewLineChar decides whether s is
 * appended to the last line or overwrites its tail, and setSpecialCharClick puts a ClickableSpan
 * on the result's final characters. The view must already be laid out: before that, getLayout()
 * returns null and nothing happens.
 */
package com.telratra.app.square.helper;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;

public class AppendHelper {
	private static final String NEWLINE = "\n";
	private static final int NEWLINE_LENGTH = 2;

	/**
	 * 返回前几行中最长一行的字符数
	 *
	 * @param string 原始数据
	 * @param layout 解析后的数据
	 * @param line   行数
	 * @return 最长一行的字符数
	 */
	private static int rowMaxCharLength(String string, Layout layout, int line) {
		int rowMax = 0;
		// Empty lines, where start equals end, are skipped, and a line count of 0 gives 0.
		for (int i = 0; i < line; ++i) {
			//该行的起始位置
			int start = layout.getLineStart(i);
			//该行的结束为止
			int end = layout.getLineEnd(i);
			//保证开始位置小于结束位置
			if (start < end) {
				String rowStr = string.substring(layout.getLineStart(i), layout.getLineEnd(i));
				if (rowStr.length() > rowMax) {
					rowMax = rowStr.length();
				}
			}
		}
		return rowMax;
	}

	public static void appendEndChar(TextView textView, String s, ClickableSpan clickableSpan) {
		final String string = textView.getText().toString();
		final Layout layout = textView.getLayout();
		int maxLines = textView.getMaxLines();

		if (layout == null) {
			return;
		}

		//内容实际行数

		int lineCount = layout.getLineCount();
		int rowMax = rowMaxCharLength(string, layout, lineCount);

		if (lineCount > maxLines) {
			String substring = "";
			for (int i = 0; i < maxLines; i++) {
				String lineStr = string.substring(layout.getLineStart(i), layout.getLineEnd(i));
				//如果当前行不是超出的的那一行，直接全文本拼接
				if (i != maxLines - 1) {
					substring = substring.concat(lineStr);
				} else {
					//如果是超出那一行，那么需要判断的是拼接“收起”那个字的时候，会不会超出
					//如果最后一行本身文字就比"收起"那个字还要多，那么不需要考虑
					if (lineStr.length() > s.length()) {

						substring = substring.concat(handleNewLineChar(lineStr, s, rowMax));
						//如果最后一行本身文字小于"收起"那个字，那么有两种情况
						//这种情况有两种情况，1、已经超出那一行的前面一行加上本行小于全部内容
						//						2、已经超出那一行的前面一行加上本行等于全部内容
					} else {
						//如果刚好等于全部内容，那么不需要加“收起”
						if (substring.concat(lineStr).length() < string.length()) {
							substring = substring.concat(handleNewLineChar(lineStr, s, rowMax));
						}
					}
					break;
				}
			}
			setSpecialCharClick(textView, substring, clickableSpan);
		}
	}

	private static String handleNewLineChar(String lineStr, String s, int rowMax) {
		//如果该行是以换行符结尾
		String substring;
		if (lineStr.endsWith(NEWLINE)) {
			//如果当前字符（包括我们为加上的那两个换行字符）的数量加上我们要添加的收起那个字的字符还不如改行最大字符数的话，则不需要替换
			boolean needReplace = (lineStr.length() + s.length() - NEWLINE_LENGTH) < rowMax;
			if (lineStr.length()-NEWLINE_LENGTH >= s.length()) {
				if (!needReplace) {
					substring=lineStr.substring(0,lineStr.length()-s.length()-NEWLINE_LENGTH).concat(s);
				}else {
					substring=lineStr.concat(s);
				}
			}else {
				if (needReplace) {
					substring=lineStr.replace(NEWLINE,"").concat(s);
				}else {
					substring=s;
				}
			}
		} else {
			//如果该行最大行字数够多的话，则直接拼接上“收起”，否则将一部分（你已经知道最大行数了，所以你可以直接计算）换成“收起”那两个字
			if (!(lineStr.length() + s.length() < rowMax)) {
				substring = lineStr.substring(0, lineStr.length() - s.length()).concat(s);
			} else {
				substring = lineStr.concat(s);
			}
		}
		return substring;
	}

	private static void setSpecialCharClick(TextView textView, String substring, ClickableSpan clickableSpan) {
		SpannableString spannableString = new SpannableString(substring);
		spannableString.removeSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.colorPrimary)));
		// The span covers the last 2 characters, or the last 4 when the text ends with NEWLINE, so
		// a 5-character text without one is spanned from 3 to 5. If that start falls below 0, the
		// setSpan exception is caught and the text is still set, with no span.
		int end = substring.endsWith(NEWLINE) ? -4 : -2;
		try {
			spannableString.setSpan(clickableSpan, spannableString.length() + end, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The whole view text is replaced by s, with the span on its final characters.
	 */
	public static void appendExpandEndChar(TextView textView, String s, ClickableSpan clickableSpan) {
		setSpecialCharClick(textView, s, clickableSpan);
	}
}
