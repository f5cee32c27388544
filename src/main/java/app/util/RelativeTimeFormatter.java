/*
 * Turns a day count, given as a string, into an Indonesian relative-time phrase. The status
 * "update" selects a past suffix, and any other status selects a future one. Counts under 7 are
 * stated in days, then weeks up to 28, then 30-day months up to 360, then years, capped at "3
 * tahun".
 */
package app.util;

public class RelativeTimeFormatter {

    public static String relativeTime(String day, String status){
        String word ;
        String agoOrFuture = "";
        // A null status throws NullPointerException here.
        if (status.equals("update")){
            agoOrFuture = " yang lalu";
        } else {
            agoOrFuture = " lagi";
        }
        // A non-integer string throws NumberFormatException.
        int degree = Integer.parseInt(day);

        if (degree == 0){
            word = "Hari ini";
        } else if (degree == 1 ){
            // One day gets a single word whose choice depends on the direction.
            if (status.equals("update")) {
                word = "Kemarin";
            } else {
                word = "Besok";
            }
        } else if (degree > 1 && degree < 7){
            // The original string is echoed, so "5" with a non-"update" status gives "5 hari
            // lagi", and "05" would keep its leading zero.
            word = day + " hari" + agoOrFuture;
        } else if (degree >= 7 && degree < 14){
            word = "Seminggu" + agoOrFuture;
        } else if (degree >= 14 && degree < 21){
            word = "2 minggu" + agoOrFuture;
        } else if (degree >= 21 && degree < 28){
            word = "3 minggu" + agoOrFuture;
        } else if (degree >= 28 && degree < 60){
            word = "1 bulan" + agoOrFuture;
        } else if (degree >= 60 && degree < 90){
            word = "2 bulan" + agoOrFuture;
        } else if (degree >= 90 && degree < 120){
            word = "3 bulan" + agoOrFuture;
        } else if (degree >= 120 && degree < 150){
            word = "4 bulan" + agoOrFuture;
        } else if (degree >= 150 && degree < 180){
            word = "5 bulan" + agoOrFuture;
        } else if (degree >= 180 && degree < 210){
            word = "6 bulan" + agoOrFuture;
        } else if (degree >= 210 && degree < 240){
            word = "7 bulan" + agoOrFuture;
        } else if (degree >= 240 && degree < 270){
            word = "8 bulan" + agoOrFuture;
        } else if (degree >= 270 && degree < 300){
            word = "9 bulan" + agoOrFuture;
        } else if (degree >= 300 && degree < 330){
            word = "10 bulan" + agoOrFuture;
        } else if (degree >= 330 && degree < 360){
            word = "11 bulan" + agoOrFuture;
        } else if (degree >= 360 && degree < 730){
            word = "1 tahun" + agoOrFuture;
        } else if (degree >= 730 && degree < 1095){
            word = "2 tahun" + agoOrFuture;
        } else {
            word = "3 tahun" + agoOrFuture;
        }

        return word;
    }
}
