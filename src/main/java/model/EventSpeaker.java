/*
 * Plain holder of a speaker's name and session title, both null until set.
 */
package model;

/** A speaker of an event batch and the session they give. */
public class EventSpeaker {
    public String speakerName, sessionTitle;
}
