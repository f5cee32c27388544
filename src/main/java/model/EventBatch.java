/*
 * Every field is text, including price and the quota counts, so parse them before doing any
 * arithmetic.
 */
package model;

/** One batch (date, time and place) of an event, with its price and quota. */
public class EventBatch {
    public String batchId, price, registeredLimit, registeredPaid, startTime, finishTime;
    public String location, locationName, locationAddress;
}
