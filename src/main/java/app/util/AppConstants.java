package app.util;

/**
 * Server addresses and paths, and the signed-in member's session values that the screens share.
 * The base URLs point at this machine, where stubs/backend listens.
 */
public class AppConstants {

    public static final String BASE_URL = "http://127.0.0.1:8080/";
    public static final String BASE_URL_WEB = "http://127.0.0.1:8080/";
    public static final String apiBaseUrl = "http://127.0.0.1:8080/";
    public static final String webBaseUrlSlash = "http://127.0.0.1:8080/";

    /** The development server's host, whose links CheckURLActivity routes: this machine. */
    public static final String devServerHost = "127.0.0.1";

    public static final String prefsName = "ecc_ugm_session";

    public static final String loginPath = "member/api/login";
    public static final String fingerLoginPath = "member/api/loginfinger";
    public static final String signupSosmedPath = "member/api/signupsosmed";

    // event: category lists (cat_id and user_id appended), my events (user id appended), event view
    // (event id appended), registration, a booking's payment (order id appended), and the payment page
    public static final String eventListPath = "event/api/list?expand=batches,batches.speakers&cat_id=";
    public static final String myEventPath = "event/api/myevent?user_id=";
    public static final String eventViewPath = "event/api/view?id=";
    public static final String eventCreatePath = "event/api/register";
    public static final String eventUpdatePath = "event/api/payment?order_id=";
    public static final String paymentPath = "payment/snap?";
    // account: password change and reset, the reset code of an opened link, the sample list
    public static final String changePasswordPath = "member/api/changepassword";
    public static final String forgotPasswordPath = "member/api/forgotpassword";
    public static final String resetPasswordPath = "member/api/resetpassword";
    public static final String onlineAdminPath = "v1/onlineadmin";
    public static String emptyPathPlaceholder = "";
    // testcall: a test call's detail and attendance answer (invitation id appended), the print link
    // of its attendance QR card, and the web host (no trailing slash) that file paths are joined to
    public static final String testViewPath = "test/api/viewjobseeker?id=";
    public static final String testAttendancePath = "test/api/attendance?id=";
    public static final String testPrintQrPath = "test/api/printqr";
    public static final String webHost = "http://127.0.0.1:8080";

    // session values, filled from the saved login
    public static String bearerToken = "-";
    public static String memberTypeId = "-";
    public static String sessionCookie = "-";
    public static int defaultPage = 0;
    public static String defaultUserName = "-";
    public static String pageSizeSmall = "-";
    public static String pageSizeLarge = "-";
    public static String prefKeyUsername = "-";
    public static String prefKeySecret = "-";
    public static String pendingToken = "0";
    public static String maxFieldLength = "0";
    public static String placeholderU = "";
    public static String placeholderV = "";
    public static String placeholderW = "0";
    public static String placeholderX = "";
    public static String deviceId = "";
    public static String userAddress = "0";
    public static String emptyDashA = "-";
    public static String emptyDashB = "-";
    public static String emptyDashC = "-";

    // vacancy: hosts for logos and photos (the code appends "/public/..."), and server paths
    public static final String apiHost = "http://127.0.0.1:8080";
    public static final String vacancyFilterPath = "vacancy/api/filter";
    public static final String vacancyFilterMajorPath = "vacancy/api/majorsearch?q=";
    public static final String vacancyFilterFunctionPath = "vacancy/api/functionsearch?q=";
    public static final String vacancySearchPath = "vacancy/api/search?offset=";
    public static final String vacancyResumePath = "vacancy/api/resume/offset/";
    public static final String vacancyCancelApplyPath = "vacancy/api/cancelapply/vacancy_id/";

    // company: the member's company as the "more" menu picks it from get-own-company: its id, its
    // name and its employer data id, which the company pages send
    public static String lastQuery = "";
    public static String userId = "";
    public static String userPhone = "";

    public static int sessionCounter = 0;
    public static int retryCount = 0;
}
