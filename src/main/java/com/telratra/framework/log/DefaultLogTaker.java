/*
 * Sends each log call to Android logcat and to a file appender, but only when the master switch is
 * on and the message's level is listed in the level map. Plain messages go to the file with a
 * timestamp prefix and a separator line. Warn and push calls that carry a throwable write a
 * timestamped plain-text stack report instead. Error calls that carry a throwable write a JSON
 * crash report with device details, passed through LogManager's authEncode. The error-level file
 * can be read back or cleared through the appender.
 */
package com.telratra.framework.log;

import android.os.Build;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * log 日志文件写入实现类
 */
public class DefaultLogTaker extends AbstractLogTaker {

	/**
	 * Master switch checked before the level map, so false silences every level no matter what the
	 * map holds.
	 */
	private boolean logEnable = true;

	/**
	 * The level map and appender are handed to the superclass, which exposes them as mLevels and
	 * mFileAppender.
	 */
	protected DefaultLogTaker(HashMap<String, LogLevel> levels,
			AbstractFileAppender appender) {
		super(levels, appender);
	}

	public void enableLogger(boolean flag) {
		this.logEnable = flag;
	}

	@Override
	public boolean isDebugEnabled() {
		// A level is on when its LogLevel.toString() name is a key in mLevels; the value stored
		// under the key is never read.
		return logEnable ? mLevels.containsKey(LogLevel.DEBUG.toString())
				: false;
	}

	@Override
	public boolean isErrorEnabled() {
		return logEnable ? mLevels.containsKey(LogLevel.ERROR.toString())
				: false;
	}

	@Override
	public boolean isInfoEnabled() {
		return logEnable ? mLevels.containsKey(LogLevel.INFO.toString()) : false;
	}

	@Override
	public boolean isVerboseEnabled() {
		return logEnable ? mLevels.containsKey(LogLevel.VERBOSE.toString())
				: false;
	}

	@Override
	public boolean isWarnEnabled() {
		return logEnable ? mLevels.containsKey(LogLevel.WARN.toString()) : false;
	}
	
	/**
	 * push日志是否需要输出
	 */
	@Override
	public boolean isPushEnabled() {
		return logEnable ? mLevels.containsKey(LogLevel.PUSH.toString()) : false;
	}

	/**
	 * Builds "<yyyy-MM-dd HH:mm:ss>---><msg>" followed by a newline and a row of equals signs, so
	 * file entries stay separated.
	 */
	private String appendTime(String sb){
		StringBuffer buffer = new StringBuffer();
		buffer.append(format(new Date(), "yyyy-MM-dd HH:mm:ss"))
				.append("--->").append(sb).append("\n====================\n");
		return buffer.toString();
	}

	/**
	 * 该方法同getCrashReport类似，但输出为带时间戳的纯文本格式。
	 */
	private String getExceptionReport(final Throwable ex) {
		// The "#0." pattern prints a trailing point, so index 0 becomes "1." and each frame line
		// reads "1.\tat ...".
		final NumberFormat fmt = new DecimalFormat("#0.");
		StringBuffer sb = new StringBuffer();
		final StackTraceElement[] stack = ex.getStackTrace();
		final Throwable cause = ex.getCause();
		sb.append(format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		sb.append("--->");
		sb.append(ex.toString() + "\n");
		// The header and footer are written only when frames exist, so a throwable with an empty
		// trace yields just the timestamped toString line.
		if (stack.length > 0) {
			sb.append("======== Stack trace =======\n");
			for (int i = 0; i < stack.length; i++)
				sb.append(fmt.format(i + 1) + "\t" + stack[i].toString() + "\n");
			sb.append("=====================\n");
		}
		// Only the direct cause is reported, with its own frames numbered from 1 again; deeper
		// causes are not walked.
		if (cause != null) {
			sb.append("======== Cause ========\n");
			sb.append(cause.toString() + "\n\n");
			final StackTraceElement[] causeStack = cause.getStackTrace();
			for (int i = 0; i < causeStack.length; i++)
				sb.append(fmt.format(i + 1) + "\t" + causeStack[i].toString()
						+ "\n");
			sb.append("=====================\n");
		}
		sb.append("\n\n");
		return sb.toString();
	}

	private String format(Date date, String format) {
		// A null date gives an empty string rather than an exception; a new SimpleDateFormat is
		// made on each call.
		return date == null ? "" : new SimpleDateFormat(format).format(date);
	}

	/**
	 * Unlike getExceptionReport, the timestamp goes into the JSON "time" field, and the stack text
	 * goes into the "crash" field.
	 */
	private String getCrashReport(final Throwable ex) {
		try {
			JSONObject object = new JSONObject();

			object.put("version", LogManager.getAppVersion());
			object.put("osversion", Build.VERSION.SDK_INT);
			object.put("phonetype", Build.MODEL);
			object.put("memory", LogManager.getAvailMemory());
			object.put("time", format(new Date(), "yyyy-MM-dd HH:mm:ss"));

			final NumberFormat fmt = new DecimalFormat("#0.");
			StringBuffer sb = new StringBuffer();
			final StackTraceElement[] stack = ex.getStackTrace();
			final Throwable cause = ex.getCause();

			sb.append(ex.toString() + "\n");
			if (stack.length > 0) {
				sb.append("Stack trace: \n");
				for (int i = 0; i < stack.length; i++)
					sb.append(fmt.format(i + 1) + "\t" + stack[i].toString()
							+ "\n");
				sb.append("\n");
			}
			if (cause != null) {
				sb.append("Cause: \n");
				sb.append(cause.toString() + "\n");
				final StackTraceElement[] causeStack = cause.getStackTrace();
				for (int i = 0; i < causeStack.length; i++)
					sb.append(fmt.format(i + 1) + "\t"
							+ causeStack[i].toString() + "\n");
				sb.append("\n");
			}
			object.put("crash", sb.toString());
			// The whole JSON string goes through authEncode, so the file holds the encoded form,
			// not readable JSON.
			return LogManager.getInstance().authEncode(object.toString());
		} catch (Exception e) {
		}
		// Reached only when something in the try block throws; the exception is swallowed and the
		// ERROR file then receives an empty string.
		return "";
	}

	@Override
	public void verbose(final String tag, final String msg) {
		if (isVerboseEnabled()) {
			// A null msg becomes "" so that logcat and appendTime both get a non-null string.
			String message = msg != null ? msg : "";
			Log.v(tag, message);
			mFileAppender.writeFile(LogLevel.VERBOSE, appendTime(message));
		}
	}

	@Override
	public void verbose(final String tag, final String msg, final Throwable tr) {
		if (isVerboseEnabled()) {
			String message = msg != null ? msg : "";
			// The throwable reaches logcat only; the file entry holds just the timestamped message
			// text.
			Log.v(tag, message, tr);
			mFileAppender.writeFile(LogLevel.VERBOSE, appendTime(message));
		}
	}

	@Override
	public void debug(final String tag, final String msg) {
		if (isDebugEnabled()) {
			String message = msg != null ? msg : "";
			Log.d(tag, message);
			mFileAppender.writeFile(LogLevel.DEBUG, appendTime(message));
		}
	}

	@Override
	public void debug(final String tag, final String msg, final Throwable tr) {
		if (isDebugEnabled()) {
			String message = msg != null ? msg : "";
			Log.d(tag, message, tr);
			mFileAppender.writeFile(LogLevel.DEBUG, appendTime(message));
		}
	}

	@Override
	public void info(final String tag, final String msg) {
		if (isInfoEnabled()) {
			String message = msg != null ? msg : "";
			Log.i(tag, message);
			mFileAppender.writeFile(LogLevel.INFO, appendTime(message));
		}
	}

	@Override
	public void info(final String tag, final String msg, final Throwable tr) {
		if (isInfoEnabled()) {
			String message = msg != null ? msg : "";
			Log.i(tag, message, tr);
			mFileAppender.writeFile(LogLevel.INFO, appendTime(message));
		}
	}

	@Override
	public void warn(final String tag, final String msg) {
		if (isWarnEnabled()) {
			String message = msg != null ? msg : "";
			Log.w(tag, message);
			mFileAppender.writeFile(LogLevel.WARN, appendTime(message));
		}
	}

	@Override
	public void warn(final String tag, final String msg, final Throwable tr) {
		if (isWarnEnabled()) {
			String message = msg != null ? msg : "";
			Log.w(tag, message, tr);
			// The file gets the exception report in place of the message, so msg appears only in
			// logcat.
			String reportMessage = getExceptionReport(tr);
			mFileAppender.writeFile(LogLevel.WARN, reportMessage);
		}
	}

	@Override
	public void error(final String tag, final String msg) {
		if (isErrorEnabled()) {
			String message = msg != null ? msg : "";
			Log.e(tag, message);
			mFileAppender.writeFile(LogLevel.ERROR, appendTime(message));
		}
	}

	@Override
	public void error(final String tag, final String msg, final Throwable tr) {
		if (isErrorEnabled()) {
			String message = msg != null ? msg : "";
			Log.e(tag, message, tr);
			// As with warn, msg goes only to logcat, while the file receives the encoded crash
			// report.
			String reportMessage = getCrashReport(tr);
			mFileAppender.writeFile(LogLevel.ERROR, reportMessage);
		}
	}
	
	@Override
	public void push(String tag, String msg) {
		if (isPushEnabled()) {
			String message = msg != null ? msg : "";
			// Push messages are shown in logcat at debug priority but are filed under the PUSH
			// level.
			Log.d(tag, message);
			mFileAppender.writeFile(LogLevel.PUSH, appendTime(message));
		}
	}

	@Override
	public void push(String tag, String msg, Throwable tr) {
		if (isPushEnabled()) {
			String message = msg != null ? msg : "";
			// With a throwable, push logs to logcat at error priority and files the plain-text
			// exception report under PUSH.
			Log.e(tag, message, tr);
			String reportMessage = getExceptionReport(tr);
			mFileAppender.writeFile(LogLevel.PUSH, reportMessage);
		}
	}

	@Override
	public String getErrorLog() {
		// Reads back only what the appender holds for the ERROR level.
		return mFileAppender.getLogContent(LogLevel.ERROR);
	}

	@Override
	public void clearErrorLog() {
		mFileAppender.clearLog(LogLevel.ERROR);
	}
}
