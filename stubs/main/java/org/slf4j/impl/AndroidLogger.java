// The project's slf4j 1.7 binding, written here because no served package has AndroidLogger.setLogLevel.
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Writes through android.util.Log, tagged with the logger's short class name, and drops messages
 * below the level set for all loggers (android.util.Log's levels; INFO until set).
 */
public class AndroidLogger extends MarkerIgnoringBase {

	private static volatile int logLevel = Log.INFO;

	private final String tag;

	AndroidLogger(String name) {
		this.name = name;
		// The tag is the last dot-separated part of the name at full length, whereas
		// slf4j-android's binding shortens tags to at most 23 characters.
		this.tag = name.substring(name.lastIndexOf('.') + 1);
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	private static boolean on(int level) {
		return level >= logLevel;
	}

	private void log(int level, String format, Object... args) {
		// The level is checked against one static threshold that setLogLevel shares across all
		// loggers, whereas slf4j-android's binding asks Log.isLoggable for each tag.
		if (on(level)) {
			FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
			String message = tuple.getMessage();
			if (tuple.getThrowable() != null) {
				message += '\n' + Log.getStackTraceString(tuple.getThrowable());
			}
			Log.println(level, tag, message);
		}
	}

	public boolean isTraceEnabled() { return on(Log.VERBOSE); }
	public void trace(String msg) { log(Log.VERBOSE, msg); }
	public void trace(String format, Object arg) { log(Log.VERBOSE, format, arg); }
	public void trace(String format, Object arg1, Object arg2) { log(Log.VERBOSE, format, arg1, arg2); }
	public void trace(String format, Object... arguments) { log(Log.VERBOSE, format, arguments); }
	public void trace(String msg, Throwable t) { log(Log.VERBOSE, msg, t); }

	public boolean isDebugEnabled() { return on(Log.DEBUG); }
	public void debug(String msg) { log(Log.DEBUG, msg); }
	public void debug(String format, Object arg) { log(Log.DEBUG, format, arg); }
	public void debug(String format, Object arg1, Object arg2) { log(Log.DEBUG, format, arg1, arg2); }
	public void debug(String format, Object... arguments) { log(Log.DEBUG, format, arguments); }
	public void debug(String msg, Throwable t) { log(Log.DEBUG, msg, t); }

	public boolean isInfoEnabled() { return on(Log.INFO); }
	public void info(String msg) { log(Log.INFO, msg); }
	public void info(String format, Object arg) { log(Log.INFO, format, arg); }
	public void info(String format, Object arg1, Object arg2) { log(Log.INFO, format, arg1, arg2); }
	public void info(String format, Object... arguments) { log(Log.INFO, format, arguments); }
	public void info(String msg, Throwable t) { log(Log.INFO, msg, t); }

	public boolean isWarnEnabled() { return on(Log.WARN); }
	public void warn(String msg) { log(Log.WARN, msg); }
	public void warn(String format, Object arg) { log(Log.WARN, format, arg); }
	public void warn(String format, Object arg1, Object arg2) { log(Log.WARN, format, arg1, arg2); }
	public void warn(String format, Object... arguments) { log(Log.WARN, format, arguments); }
	public void warn(String msg, Throwable t) { log(Log.WARN, msg, t); }

	public boolean isErrorEnabled() { return on(Log.ERROR); }
	public void error(String msg) { log(Log.ERROR, msg); }
	public void error(String format, Object arg) { log(Log.ERROR, format, arg); }
	public void error(String format, Object arg1, Object arg2) { log(Log.ERROR, format, arg1, arg2); }
	public void error(String format, Object... arguments) { log(Log.ERROR, format, arguments); }
	public void error(String msg, Throwable t) { log(Log.ERROR, msg, t); }
}
