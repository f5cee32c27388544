/*
 * Helpers that take dates as "yyyy-MM-dd" strings and reorder them, classify them against today,
 * shorten them for display or name their weekday in Indonesian. Most methods split the input on
 * "-" and read three parts, so input with fewer parts throws ArrayIndexOutOfBoundsException.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    public static String reverseDate(String date) {
        String sTglSkrg = "";
        String[] splitTgl = date.split("-");
        // Swaps the first and last parts, so yyyy-MM-dd becomes dd-MM-yyyy, and applying it again
        // restores the input.
        sTglSkrg = splitTgl[2] + "-" + splitTgl[1] + "-" + splitTgl[0];
        return sTglSkrg;
    }

    public static String dateStatus(String date) {
        String[] splitTgl = date.split("-");
        String sTglSkrg = "";
        Date today = new Date();
        String strDateFormat = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat, Locale.getDefault());
        sTglSkrg = dateFormat.format(today);

        // GregorianCalendar months are zero-based
        GregorianCalendar gcDueDate = new GregorianCalendar(Integer.parseInt(splitTgl[0]),
                Integer.parseInt(splitTgl[1]) - 1, Integer.parseInt(splitTgl[2]));

        // The current moment is compared against midnight of the given date, so today itself
        // counts as not before and would read "Expired" without the equality check below.
        boolean status = new GregorianCalendar().before(gcDueDate);
        // Exact string comparison, so an unpadded month or day never yields "Now".
        if (sTglSkrg.equals(date)) {
            return "Now";
        } else {
            return status ? "Future" : "Expired";
        }
    }

    public static String shortDate(String date) {
        String[] splitTgl = date.split("-");
        String sMonth = "";
        try {
            Date dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat);
            // Uses the device's default locale, so the abbreviation follows the device language;
            // on a parse failure it stays empty.
            sMonth = new SimpleDateFormat("MMM").format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Day and year come straight from the input's own digits, giving "dd MMM yyyy".
        return splitTgl[2] + " " + sMonth + " " + splitTgl[0];
    }

    public static String dayName(String date) {
        String day = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date yields an empty string.
            return day;
        }
        // The name is in the default locale; it is only translated below when it matches an
        // English weekday, otherwise it is returned as is.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        day = simpleDateformat.format(dt);
        if (day.equals("Sunday")) {
            day = "Ahad";
        } else if (day.equals("Monday")) {
            day = "Senin";
        } else if (day.equals("Tuesday")) {
            day = "Selasa";
        } else if (day.equals("Wednesday")) {
            day = "Rabu";
        } else if (day.equals("Thursday")) {
            day = "Kamis";
        } else if (day.equals("Friday")) {
            day = "Jum'at";
        } else if (day.equals("Saturday")) {
            day = "Sabtu";
        }
        return day;
    }
}
