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

    // cv: the member's CV sections (biodata, education, organisation, work experience,
    // achievements, training) and the lists their forms pick from
    public static final String countryPath = "cv/api/country";
    public static final String provincePath = "cv/api/province?country_id=";
    public static final String cityPath = "cv/api/city?limit=1000";
    public static final String cvReligionPath = "cv/api/religion";
    public static final String cvBiodataPath = "cv/api/biodata";
    public static final String cvBiodataQueryPath = "cv/api/biodata?user_id=";
    public static final String cvEducationPath = "cv/api/education";
    public static final String cvEducationItemPath = "cv/api/education/";
    public static final String cvEducationQueryPath = "cv/api/education?user_id=";
    public static final String cvOrganizationPath = "cv/api/organization";
    public static final String cvOrganizationItemPath = "cv/api/organization/";
    public static final String cvOrganizationQueryPath = "cv/api/organization?user_id=";
    public static final String cvExperiencePath = "cv/api/experience";
    public static final String cvExperienceItemPath = "cv/api/experience/";
    public static final String cvExperienceQueryPath = "cv/api/experience?user_id=";
    public static final String cvAchievementPath = "cv/api/achievement";
    public static final String cvAchievementItemPath = "cv/api/achievement/";
    public static final String cvAchievementQueryPath = "cv/api/achievement?user_id=";
    public static final String cvTrainingPath = "cv/api/training";
    public static final String cvTrainingItemPath = "cv/api/training/";
    public static final String cvTrainingQueryPath = "cv/api/training?user_id=";
    public static final String companyPath = "cv/api/company";
    public static final String companySearchPath = "cv/api/company?search=";
    public static final String companyDirectorySearchPath = "cv/api/company?search=";
    public static final String positionPath = "cv/api/position";
    public static final String positionSearchPath = "cv/api/position?search=";
    public static final String industryPath = "cv/api/industry";
    public static final String industryLimitPath = "cv/api/industry?limit=100";
    public static final String universityPath = "cv/api/university";
    public static final String universitySearchPath = "cv/api/university?search=";
    public static final String majorPath = "cv/api/major";
    public static final String majorSearchPath = "cv/api/major?search=";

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
