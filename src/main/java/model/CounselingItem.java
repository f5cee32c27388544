/*
 * Plain public fields: the texts start null and isOnline starts false until a screen sets them.
 */
package model;

/**
 * An online counselling question: a row of "my questions" (subject, posted date, question, its
 * consultation id, online) or a question with its answer in a consultation's thread.
 */
public class CounselingItem {
    public String subject, postedDate, question, answer, counselingId;
    public boolean isOnline;
}
