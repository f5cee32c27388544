/*
 * Plain holder; watched is text, so test it against "1" rather than reading it as a boolean.
 */
package model;

/** One training video: its YouTube id, its numbered title, and "1" once watched. */
public class VideoItem {
    public String videoId;
    public String title;
    public String watched;
}
