/*
 * One object serves two roles: the event views use the event and batch fields, and a my-event row
 * uses only the booking fields, so the fields of the unused role stay null. Every value is kept as
 * text, flags such as isPast and isRegistered included.
 */
package model;

import java.util.ArrayList;

/**
 * A careers-centre event. The category lists and the event view fill the event fields with its
 * batches and their speakers; my-event rows fill the booking fields (status, batch date and time,
 * order id).
 */
public class Event {
    public String eventId, title, categoryId, theme, introduction, description, coverUrl, bannerUrl;
    public String registeredEnable, registeredType, enableFilter, rewardType, rewardValue;
    public String firstDate, isPast, isRegistered;
    /**
     * Both lists start empty, so batches and speakers can be appended at once without a null
     * check.
     */
    public ArrayList<EventBatch> batches = new ArrayList<>();
    /** The speakers of every batch, in batch order. */
    public ArrayList<EventSpeaker> speakers = new ArrayList<>();

    public String orderId, status, batchDate, batchTime;
}
