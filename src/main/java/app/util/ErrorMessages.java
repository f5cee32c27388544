/*
 * Maps an HTTP status code to a user-facing message, with some messages in English and some in
 * Indonesian text.
 */
package app.util;

public class ErrorMessages {

    public static String errorMessage(int errorCode) {
        String errorMsg;

        switch (errorCode) {
            case 404:
                errorMsg = "Not Found";
                break;
            case 500:
                errorMsg = "Website sedang mengalami perbaikan";
                break;
            case 422:
                errorMsg = "Data Validation Failed";
                break;
            case 401:
                errorMsg = "Silakan untuk mengulangi login/masuk.";
                break;
            case 405:
                errorMsg = "Method Not Allowed";
                break;
            // Codes without a case get the code number, a line break and the same Indonesian text
            // as 500, for example "Error Code : 403" on the first line.
            default:
                errorMsg = "Error Code : " + errorCode + "\nWebsite sedang mengalami perbaikan";
                break;
        }

        return errorMsg;
    }
}
