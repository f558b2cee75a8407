/*
 * Plain holder for one event's descriptive fields, all kept as strings.
 */
package com.pritetor.hhhlmobile;

public class ObjEvent {
	public String eventName;
	public String eventDate;
	public String eventTime;
	public String eventLink;
	public String eventType;
	public String eventLocation;
	public String eventDescription;
}
