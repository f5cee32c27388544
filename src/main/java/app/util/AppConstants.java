/*
 * Holds the app's server endpoints as compile-time string constants and its shared session and
 * screen state as mutable statics. A request address is built by joining a base such as apiBaseUrl
 * or webBaseUrlSlash with a path. For paths ending in "=", "?" or "/", the caller then appends an
 * id, a page or a query. Several arrays run in parallel: one index selects matching entries in
 * each, so their lengths and order must stay equal. The mutable statics are shared by every screen
 * and last only as long as the process; nothing here persists them.
 */
package app.util;

import java.util.ArrayList;

/**
 * Server addresses and paths, and the signed-in member's session values that the screens share.
 * The base URLs point at this machine, where stubs/backend listens.
 */
public class AppConstants {

    /**
     * All four bases end in a slash, which is why every path below starts without one.
     */
    public static final String BASE_URL = "http://127.0.0.1:8080/";
    public static final String BASE_URL_WEB = "http://127.0.0.1:8080/";
    public static final String apiBaseUrl = "http://127.0.0.1:8080/";
    public static final String webBaseUrlSlash = "http://127.0.0.1:8080/";

    /** The development server's host, whose links CheckURLActivity routes: this machine. */
    public static final String devServerHost = "127.0.0.1";

    /**
     * Only a name; which values are kept under it is up to the code that opens it.
     */
    public static final String prefsName = "ecc_ugm_session";

    public static final String loginPath = "member/api/login";
    public static final String fingerLoginPath = "member/api/loginfinger";
    public static final String signupSosmedPath = "member/api/signupsosmed";

    // event: category lists (cat_id and user_id appended), my events (user id appended), event view
    // (event id appended), registration, a booking's payment (order id appended), and the payment page
    public static final String eventListPath = "event/api/list?expand=batches,batches.speakers&cat_id=";
    /**
     * Paths ending in "user_id=" or "id=" expect the id appended directly; for example, user "7"
     * gives event/api/myevent?user_id=7.
     */
    public static final String myEventPath = "event/api/myevent?user_id=";
    public static final String eventViewPath = "event/api/view?id=";
    public static final String eventCreatePath = "event/api/register";
    public static final String eventUpdatePath = "event/api/payment?order_id=";
    /**
     * Ends in "?", so the caller appends the whole query string.
     */
    public static final String paymentPath = "payment/snap?";
    // account: password change and reset, the reset code of an opened link, the sample list
    public static final String changePasswordPath = "member/api/changepassword";
    public static final String forgotPasswordPath = "member/api/forgotpassword";
    public static final String resetPasswordPath = "member/api/resetpassword";
    /**
     * Unlike the paths around it, this field is not final and may be reassigned at run time.
     */
    public static String emptyPathPlaceholder = "";
    // testcall: a test call's detail and attendance answer (invitation id appended), the print link
    // of its attendance QR card, and the web host (no trailing slash) that file paths are joined to
    public static final String testViewPath = "test/api/viewjobseeker?id=";
    /**
     * The invitation id follows "id=", as with testViewPath.
     */
    public static final String testAttendancePath = "test/api/attendance?id=";
    public static final String testPrintQrPath = "test/api/printqr";
    /**
     * webHost has no trailing slash, so a file path joined to it must start with "/".
     */
    public static final String webHost = "http://127.0.0.1:8080";
    // cv: the member's CV sections (biodata, education, organisation, work experience,
    // achievements, training) and the lists their forms pick from
    public static final String countryPath = "cv/api/country";
    /**
     * The chosen country's id is appended, so the province list depends on the country picked
     * first.
     */
    public static final String provincePath = "cv/api/province?country_id=";
    /**
     * The path already carries a query, so any extra parameter must start with "&".
     */
    public static final String cityPath = "cv/api/city?limit=1000";
    public static final String cvReligionPath = "cv/api/religion";
    public static final String cvBiodataPath = "cv/api/biodata";
    public static final String cvBiodataQueryPath = "cv/api/biodata?user_id=";
    public static final String cvEducationPath = "cv/api/education";
    /**
     * Each CV section follows one pattern: the bare path is the collection, the Item path ends in
     * "/" so the record id is appended (TrainingAdapter does this with cvTrainingItemPath), and
     * the Query path ends in "user_id=" for the member's id.
     */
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
    /**
     * companySearchPath and companyDirectorySearchPath hold the same value, so both build
     * identical requests.
     */
    public static final String companySearchPath = "cv/api/company?search=";
    public static final String companyDirectorySearchPath = "cv/api/company?search=";
    public static final String positionPath = "cv/api/position";
    public static final String positionSearchPath = "cv/api/position?search=";
    public static final String industryPath = "cv/api/industry";
    /**
     * The limit is fixed in the path at 100 rows.
     */
    public static final String industryLimitPath = "cv/api/industry?limit=100";
    public static final String universityPath = "cv/api/university";
    public static final String universitySearchPath = "cv/api/university?search=";
    public static final String majorPath = "cv/api/major";
    public static final String majorSearchPath = "cv/api/major?search=";

    // cv2: skills (the catalog in pages and by search, new names, the member's skills and their
    // batch), languages (with the catalog), English tests, strengths and weaknesses,
    // recommendations, portfolio; and the CV section list, one row per section screen
    public static final String skillPagePath = "cv/api/skill?limit=20&page=";
    /**
     * The search text is appended after a fixed limit of 20; text containing "&", spaces or "#"
     * has to be URL-encoded by the caller to stay inside the parameter.
     */
    public static final String skillTagSearchPath = "cv/api/skill?limit=20&search=";
    public static final String skillPath = "cv/api/skill";
    public static final String cvSkillQueryPath = "cv/api/userskill?user_id=";
    /**
     * Unlike the Query path, this one takes no id and ends without a query.
     */
    public static final String cvSkillBatchPath = "cv/api/userskill/batch";
    public static final String languagePath = "cv/api/language-list";
    public static final String cvLanguagePath = "cv/api/language";
    public static final String cvLanguageItemPath = "cv/api/language/";
    public static final String cvLanguageQueryPath = "cv/api/language?user_id=";
    public static final String cvEnglishPath = "cv/api/english";
    public static final String cvEnglishItemPath = "cv/api/english/";
    public static final String cvEnglishQueryPath = "cv/api/english?user_id=";
    public static final String cvPositiveNegativePath = "cv/api/plusminus";
    public static final String cvPositiveNegativeItemPath = "cv/api/plusminus/";
    public static final String cvPositiveNegativeQueryPath = "cv/api/plusminus?user_id=";
    public static final String cvReferencePath = "cv/api/reference";
    public static final String cvReferenceItemPath = "cv/api/reference/";
    public static final String cvReferenceQueryPath = "cv/api/reference?user_id=";
    public static final String cvPortfolioItemPath = "cv/api/portfolio/";
    /**
     * One entry per CV section; index i here matches index i of cvIconResIds, cvCodes and
     * cvActivityClasses, and each array holds 12 entries.
     */
    public static final int[] cvTitleResIds = {
            swv.ecc.ugm2.R.string.cv_title_data_diri,
            swv.ecc.ugm2.R.string.cv_title_video,
            swv.ecc.ugm2.R.string.cv_title_education,
            swv.ecc.ugm2.R.string.cv_title_organization,
            swv.ecc.ugm2.R.string.cv_title_experience,
            swv.ecc.ugm2.R.string.cv_title_achievement,
            swv.ecc.ugm2.R.string.cv_title_training,
            swv.ecc.ugm2.R.string.cv_title_skill,
            swv.ecc.ugm2.R.string.cv_title_language,
            swv.ecc.ugm2.R.string.cv_title_english,
            swv.ecc.ugm2.R.string.cv_title_strength,
            swv.ecc.ugm2.R.string.cv_title_recommendation};
    /**
     * Same order as cvTitleResIds; an entry added to one array must be added at the same index in
     * all four.
     */
    public static final int[] cvIconResIds = {
            swv.ecc.ugm2.R.drawable.ic_cv_data_diri,
            swv.ecc.ugm2.R.drawable.ic_cv_video,
            swv.ecc.ugm2.R.drawable.ic_cv_education,
            swv.ecc.ugm2.R.drawable.ic_cv_organization,
            swv.ecc.ugm2.R.drawable.ic_cv_experience,
            swv.ecc.ugm2.R.drawable.ic_cv_achievement,
            swv.ecc.ugm2.R.drawable.ic_cv_training,
            swv.ecc.ugm2.R.drawable.ic_cv_skill,
            swv.ecc.ugm2.R.drawable.ic_cv_language,
            swv.ecc.ugm2.R.drawable.ic_cv_english,
            swv.ecc.ugm2.R.drawable.ic_cv_strength,
            swv.ecc.ugm2.R.drawable.ic_cv_recommendation};
    /**
     * Always the index plus one: the training section at index 6 has code 7.
     */
    public static final int[] cvCodes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Index 6 pairs the cv_title_training title, the ic_cv_training icon and code 7 with
     * CVTrainingActivity.
     */
    public static final Class<?>[] cvActivityClasses = {
            swv.ecc.ugm2.cv.CVDataDiriActivity.class,
            swv.ecc.ugm2.cv.CVProfileSingkatVideoActivity.class,
            swv.ecc.ugm2.cv.CVEducationActivity.class,
            swv.ecc.ugm2.cv.CVOrganisasiActivity.class,
            swv.ecc.ugm2.cv.CVPengalamanKerjaActivity.class,
            swv.ecc.ugm2.cv.CVPenghargaanPrestasiActivity.class,
            swv.ecc.ugm2.cv.CVTrainingActivity.class,
            swv.ecc.ugm2.cv.CVSkillActivity.class,
            swv.ecc.ugm2.cv.CVBahasaAsingActivity.class,
            swv.ecc.ugm2.cv.CVEnglishTestActivity.class,
            swv.ecc.ugm2.cv.CVStrengthWeaknessActivity.class,
            swv.ecc.ugm2.cv.CVRecommendationActivity.class};

    // profile: the header (photo, cover, job) of a member by username, the signed-in member's
    // profile data, the CV and e-mail checks (member id appended), the assessment status, the
    // photo upload, and the folder of the photo crops
    public static final String profileMenuPath = "member/api/profilemenu?username=";
    public static final String profileDataPath = "member/api/profile";
    /**
     * Appended to profileDataPath; it starts with "?" because that path has no query of its own.
     */
    public static final String profileDataSuffix = "?expand=softskill,hardskill";
    /**
     * The member id follows "user_id=".
     */
    public static final String uncompleteTaskPath = "member/api/uncompletetask?user_id=";
    public static final String personalAssessmentStatusPath = "assessment/api/status";
    public static final String saveProfilePath = "member/api/savephoto";
    /**
     * Not a compile-time constant, so it is built in the static initializer. That initializer runs
     * on first access to any non-constant field of this class and calls
     * getExternalStorageDirectory then. The File is only a path; nothing here creates the folder.
     */
    public static final java.io.File appStorageDir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ECC UGM");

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
    /**
     * The member id is appended; liveUserSchedulePath takes it the same way.
     */
    public static final String offlineUserSchedulePath = "consultation/api/offline/my?user_id=";
    public static final String offlineCancelPath = "consultation/api/offline/cancel";
    public static final String liveSubjectsPath = "consultation/api/live/subject";
    public static final String liveConScheduleRegularPath = "consultation/api/live/schedule";
    public static final String liveBookPath = "consultation/api/live/book";
    public static final String liveUserSchedulePath = "consultation/api/live/my?user_id=";
    public static final String liveCancelPath = "consultation/api/live/cancel";

    // session values, filled from the saved login
    public static String bearerToken = "-";
    /**
     * Each session value starts as written here for every new process, so a read before login sees
     * that value, for example "-" rather than null.
     */
    public static String memberTypeId = "-";
    public static String sessionCookie = "-";
    /**
     * An int starting at 0, unlike the string values around it.
     */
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
    /**
     * Appended as ukey by PublicationPackageFragment.loadPage, so that page carries whatever value
     * this holds when it loads.
     */
    public static String deviceId = "";
    public static String userAddress = "0";
    public static String emptyDashA = "-";
    public static String emptyDashB = "-";
    public static String emptyDashC = "-";

    // vacancy: hosts for logos and photos (the code appends "/public/..."), and server paths
    public static final String apiHost = "http://127.0.0.1:8080";
    public static final String vacancyFilterPath = "vacancy/api/filter";
    /**
     * The typed text follows "q="; vacancyFilterFunctionPath works the same way.
     */
    public static final String vacancyFilterMajorPath = "vacancy/api/majorsearch?q=";
    public static final String vacancyFilterFunctionPath = "vacancy/api/functionsearch?q=";
    /**
     * The search's offset follows "offset=".
     */
    public static final String vacancySearchPath = "vacancy/api/search?offset=";
    /**
     * Here the offset is a path segment after "offset/" rather than a query value;
     * vacancyCancelApplyPath takes the vacancy id the same way.
     */
    public static final String vacancyResumePath = "vacancy/api/resume/offset/";
    public static final String vacancyCancelApplyPath = "vacancy/api/cancelapply/vacancy_id/";

    // company: the member's company as the "more" menu picks it from get-own-company: its id, its
    // name and its employer data id, which the company pages send
    public static String lastQuery = "";
    /**
     * Start empty for each process and keep the last value a screen assigned.
     */
    public static String userId = "";
    public static String userPhone = "";
    // buddy: career buddy training videos ("id=..&user_id=.." appended), the talent's registration
    // and its limit check (member id appended), lookups for the form's chip fields (the typed skill
    // appended), the buddy search and a found buddy's detail, a buddy's profile (buddy id
    // appended), asking and cancelling a buddy, the talent's requests, becoming a buddy, the
    // development plan
    public static final String careerBuddyTrainingPath = "cb/v1/trainings/view?";
    public static final String talentCheckRegisterPath = "cb/v1/talents/check-register";
    /**
     * The member id follows "user_id=".
     */
    public static final String checkTalentLimitPath = "cb/v1/talents/check-limit?user_id=";
    public static final String talentRegisterPath = "cb/v1/talents/create";
    public static final String talentUpdatePath = "cb/v1/talents/update";
    /**
     * The typed skill follows "q="; the other lookup paths take no value in the path.
     */
    public static final String talentSearchSkillPath = "cb/v1/lookups/skill?q=";
    public static final String talentSearchPositionPath = "cb/v1/lookups/position";
    public static final String talentSearchIndustryPath = "cb/v1/lookups/industry";
    public static final String talentSearchMajorPath = "cb/v1/lookups/major";
    public static final String talentSearchUniversityPath = "cb/v1/lookups/university";
    public static final String buddyListPath = "cb/registered/v1/buddy/search";
    /**
     * Ends in "?", so the caller appends the whole query string.
     */
    public static final String buddyDetailsTestPath = "cb/registered/v1/buddy/search-detail?";
    /**
     * The buddy id follows "id=".
     */
    public static final String buddyDetailPath = "cb/v1/buddies/view?id=";
    public static final String chooseBuddyPath = "cb/v1/buddy-talents/choose";
    public static final String talentCancelPath = "cb/v1/buddy-talents/cancel";
    public static final String myBuddyPath = "cb/registered/v1/talent/my-buddy";
    public static final String buddyRegisterPath = "cb/v1/buddies/register";
    public static final String buddyTalentsPath = "cb/v1/buddy-talents";
    public static final String settingStepPath = "cb/v1/steps";
    public static final String settingStatementPath = "cb/v1/statements";
    public static final String createDevPlanPath = "cb/v1/development-plans/create";
    /** shows the become-a-talent screen's limit panel instead of its start panel */
    public static boolean isSyncing = false;
    // buddy search tabs for career ("karir") and academic development: titles and filter keys
    public static final String[] recommendTabs = {"Rekomendasi", "Skill", "Posisi", "Industri", "Semua"};
    /**
     * Parallel to recommendTabs, 5 entries each: the tab titled "Posisi" at index 2 filters with
     * "position".
     */
    public static final String[] skillTabKeys = {"recommend", "skill", "position", "industry", "all"};
    public static final String[] majorTabs = {"Rekomendasi", "Jurusan", "Universitas", "Semua"};
    /**
     * Parallel to majorTabs, 4 entries each: the tab titled "Jurusan" at index 1 filters with
     * "major".
     */
    public static final String[] majorTabKeys = {"recommend", "major", "university", "all"};
    // the talent's request tabs: titles and the approve value each one asks for
    public static final String[] requestTabTitles = {"Request Buddy", "On Process", "History"};
    /**
     * Parallel to requestTabTitles: the "On Process" tab at index 1 sends "1".
     */
    public static final String[] pageIndexes = {"0", "1", "2"};
    // ids of the buddies each list shows, in order, for the detail pager: per search tab, and per
    // request tab with the talent ids beside them
    public static ArrayList<String> buddyIdsTab0 = new ArrayList<>(), buddyIdsTab1 = new ArrayList<>(),
            buddyIdsTab2 = new ArrayList<>(), buddyIdsTab3 = new ArrayList<>(), buddyIdsTab4 = new ArrayList<>();
    /**
     * buddyIdsTab0 to buddyIdsTab4 hold one list per recommendTabs entry, in tab order; the First,
     * Second and Third lists hold one per request tab. For a request tab, buddy and talent ids
     * share an index, so both lists must be filled and cleared together. Each name in a
     * declaration gets its own list, and all of them keep their ids between screens for the life
     * of the process.
     */
    public static ArrayList<String> buddyIdsFirst = new ArrayList<>(), buddyIdsSecond = new ArrayList<>(),
            buddyIdsThird = new ArrayList<>();
    public static ArrayList<String> talentIdsFirst = new ArrayList<>(), talentIdsSecond = new ArrayList<>(),
            talentIdsThird = new ArrayList<>();
    /** the signed-in member's own buddy id, once the member is a buddy */
    public static String buddyIdKey = "-";

    // menu: turning on fingerprint login for this device (the profile menu), and the logo of the
    // member's first company, which the "more" menu keeps beside its id, name and employer data id
    public static final String fingerSetPath = "member/api/setfinger";
    /**
     * Starts empty and keeps the value last assigned.
     */
    public static String userEmail = "";

    /**
     * Plain static ints that start at 0 in each new process and keep whatever a screen last
     * stored.
     */
    public static int sessionCounter = 0;
    public static int retryCount = 0;
}
