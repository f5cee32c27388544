/*
 * Holds one counselling booking as ten public text fields: the list screens write them through
 * setters, and the list adapters read the fields directly. Several setter names do not match the
 * field they write, so go by each setter's body when filling an item. A setter only copies its
 * argument. Nothing is checked or parsed, and any field not set stays null.
 */
package model;

/**
 * One of the member's counselling bookings, as the "Jadwal Anda" lists show it. The list screens
 * fill it through the setters (day name, short date, raw date, hour range, payment status,
 * consultation id, member type, subject, order id, consultation status); the list adapters read
 * the fields.
 */
public class ConsultationItem {
    public String day, displayDate, rawDate, displayTime, paymentStatus, consultationId, type, title, reference, consultationStatus;

    /**
     * setIcon stores the day name in day; it has nothing to do with an icon.
     */
    public void setIcon(String day) {
        this.day = day;
    }

    public void setD(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setH(String rawDate) {
        this.rawDate = rawDate;
    }

    public void setA(String displayTime) {
        this.displayTime = displayTime;
    }

    public void setStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setB(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setJudul(String title) {
        this.title = title;
    }

    /**
     * setOrder_id writes the reference field, and setResponse writes consultationStatus.
     */
    public void setOrder_id(String reference) {
        this.reference = reference;
    }

    public void setResponse(String consultationStatus) {
        this.consultationStatus = consultationStatus;
    }
}
