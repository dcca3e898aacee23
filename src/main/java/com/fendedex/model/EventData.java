package com.fendedex.model;

/** Outcome of an event call: whether it succeeded and the event data the server returned. */
public class EventData {
	private final boolean success;
	final String data;

	/**
	 * Only this package builds results; outside callers read them through the getters.
	 */
	EventData(boolean success, String data) {
		this.success = success;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getData() {
		return data;
	}
}
