/*
 * Holds one batch's details as text. testTypes is an array of names, and passStatus and
 * attendStatus are ints that start at 0.
 */
package model;

/**
 * One schedule (batch) of a test call: day, date and time, room and place with its address and
 * "lat,lng" location, the test types, and whether the member passed to it and answers to attend.
 */
public class TestSchedule {
    public String day, date, time, room, location, place, address, description, fileUrl;
    public String[] testTypes;
    public int passStatus, attendStatus;
}
