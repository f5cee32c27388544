/*
 * Plain holder; videos is null until a list is assigned.
 */
package model;

import java.util.List;

/** A career buddy training and its videos. */
public class TrainingInfo {
    public String title;
    public String trainingId;
    public List<VideoItem> videos;
}
