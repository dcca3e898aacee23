// The project's slf4j 1.7 binding (see AndroidLogger): hands out one AndroidLogger per name.
package org.slf4j.impl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.spi.LoggerFactoryBinder;

public final class StaticLoggerBinder implements LoggerFactoryBinder, ILoggerFactory {

	/** The slf4j API version this binding is written for (read by LoggerFactory). */
	public static String REQUESTED_API_VERSION = "1.6.99";

	private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<>();

	public static StaticLoggerBinder getSingleton() {
		return SINGLETON;
	}

	public ILoggerFactory getLoggerFactory() {
		return this;
	}

	public String getLoggerFactoryClassStr() {
		return StaticLoggerBinder.class.getName();
	}

	public Logger getLogger(String name) {
		return loggers.computeIfAbsent(name, new Function<String, Logger>() {
			@Override
			public Logger apply(String key) {
				return new AndroidLogger(key);
			}
		});
	}
}
