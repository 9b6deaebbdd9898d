/*
 * Carries a kind, an optional source and a data payload, all untyped Objects, as one event for a
 * view. The two-argument constructor leaves the source null.
 */
package org.dalreza.common.mvc;

public class ViewNotifyEvent {

	private Object eventkind = null;

	private Object eventSource = null;

	private Object eventData = null;

	public ViewNotifyEvent(Object eventKind, Object eventData) {
		setEventKind(eventKind);
		setEventData(eventData);
	}

	public ViewNotifyEvent(Object eventKind, Object eventSource, Object eventData) {
		setEventKind(eventKind);
		setEventSource(eventSource);
		setEventData(eventData);
	}

	public void setEventKind(Object eventkind) {
		this.eventkind = eventkind;
	}

	public Object getEventKind() {
		return eventkind;
	}

	public void setEventData(Object eventData) {
		this.eventData = eventData;
	}

	public Object getEventData() {
		return eventData;
	}

	public void setEventSource(Object eventSource) {
		this.eventSource = eventSource;
	}

	public Object getEventSource() {
		return eventSource;
	}
}
