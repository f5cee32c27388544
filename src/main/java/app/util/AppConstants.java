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

    // counseling: subjects, my online questions (limit, user_id, subject_id and page appended), a new
    // question, a consultation's thread, a question under it; offline and live weekly schedules,
    // booking, my bookings (member id appended) and cancelling one
    public static final String onlineSubjectsPath = "consultation/api/online/subject";
    public static final String onlineAdminPath = "consultation/api/online";
    public static final String onlineNewConsultationPath = "consultation/api/online/create";
    public static final String onlineViewConsultationPath = "consultation/api/online/view";
    public static final String onlinePostQuestionPath = "consultation/api/online/ask";
    public static final String offlineSubjectPath = "consultation/api/offline/subject";
    public static final String offlineConSchedulePath = "consultation/api/offline/schedule";
    public static final String offlineBookPath = "consultation/api/offline/book";
    public static final String offlineUserSchedulePath = "consultation/api/offline/my?user_id=";
    public static final String offlineCancelPath = "consultation/api/offline/cancel";
    public static final String liveSubjectsPath = "consultation/api/live/subject";
    public static final String liveConScheduleRegularPath = "consultation/api/live/schedule";
    public static final String liveBookPath = "consultation/api/live/book";
    public static final String liveUserSchedulePath = "consultation/api/live/my?user_id=";
    public static final String liveCancelPath = "consultation/api/live/cancel";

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

    public static int sessionCounter = 0;
    public static int retryCount = 0;
}
