/*
 * One class holds a test call in three shapes: a list row, the detail view with its schedules, and
 * a company's sent-test row. Fields that a shape does not use stay unset.
 */
package model;

import java.util.List;

/**
 * A test call: in the lists, one invitation of the member to a company's test (day and month of its
 * date, logo, whether the member is called and the attendance answer); on the detail screen, the
 * test with its texts and its schedules (batches). In the company's list of the tests it sent, a
 * test with its post date, the date of its first schedule and its kinds of test.
 */
public class TestCallItem {
    public String id, title, company, date, month, logoUrl, applyPosition;
    /**
     * isCalled and attendance are ints that start at 0, and schedules stays null until a list is
     * assigned.
     */
    public int isCalled, attendance;
    public String postDate, intro, extraText, qrStatus;
    public int selectionType;
    public List<TestSchedule> schedules;
    public String testDate, testType;
}
