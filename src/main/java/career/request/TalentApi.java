/*
 * Retrofit interface in which each method describes one HTTP call; Retrofit.create() turns it into
 * a working implementation. Every method takes its target as an @Url argument, so a relative path
 * resolves against the Retrofit instance's base URL and an absolute URL replaces it. A JSON @Body
 * is written by the Gson converter, and the reply is parsed as a JsonObject or JsonArray, as the
 * declared Call type says. Nothing is sent until the caller runs execute() or enqueue() on the
 * returned Call, and a Call can run only once; clone() gives a fresh one.
 */
package career.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import model.TalentDetailRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface TalentApi {

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBiodata(@Url String url, @Body BiodataOriginRequest biodataOriginRequest);

    /**
     * A GET with no body; the reply must be a JSON object, because a top-level array fails Gson
     * conversion and reaches the caller as a failure rather than a response.
     */
    @GET
    Call<JsonObject> fetchStatus(@Url String url);

    /**
     * Same body type as postConsultation; only the HTTP method differs, PATCH here and POST there.
     */
    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchConsultation(@Url String url, @Body AchievementRequest achievementRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postCertificate(@Url String url, @Body SkillRequest skillRequest);

    /**
     * PATCH partner of postBiodata, taking the same BiodataOriginRequest body.
     */
    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchBiodata(@Url String url, @Body BiodataOriginRequest biodataOriginRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postConsultation(@Url String url, @Body AchievementRequest achievementRequest);

    @Multipart
    @POST
    Call<JsonObject> uploadMultipart(@Url String url, @Part okhttp3.MultipartBody.Part part, @PartMap() Map<String, okhttp3.RequestBody> partMap);

    /**
     * The body carries buddy_talent_id plus a user_id that BuddyTalentUserRequest always fills
     * from memberTypeId.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBuddyTalent(@Url String url, @Body BuddyTalentUserRequest buddyTalent);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBiodataProfile(@Url String url, @Body LoginRequest loginRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postExperience(@Url String url, @Body DeviceRequest deviceRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postOption(@Url String url, @Body SocialLoginRequest socialLoginRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postExternal(@Url String url, @Body TalentDetailRequest loginRequest);

    /**
     * Body is {"consultation_id": ...} from ConsultationRequest2.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postConsultationId(@Url String url, @Body ConsultationRequest2 consultationRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postPlan(@Url String url, @Body EducationRequest educationRequest);

    @Headers("Content-Type:application/json")
    @PUT
    Call<JsonObject> putPlan(@Url String url, @Body EducationRequest educationRequest);

    @DELETE
    Call<JsonObject> deleteResource(@Url String url);

    /**
     * PUT partner of postGroup, taking the same EducationMajorRequest.
     */
    @Headers("Content-Type:application/json")
    @PUT
    Call<JsonObject> putGroup(@Url String url, @Body EducationMajorRequest educationMajorRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postIndustry(@Url String url, @Body WorkHistoryRequest workHistoryRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchIndustry(@Url String url, @Body WorkHistoryRequest workHistoryRequest);

    /**
     * Body keys come from WorkExperienceRequest2, including the camel-case "idUser" next to
     * snake_case keys.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postWorkExperience(@Url String url, @Body WorkExperienceRequest2 workExperienceRequest);

    /**
     * Like fetchStatus, but parses the reply as a top-level JSON array.
     */
    @GET
    Call<JsonArray> fetchResource(@Url String url);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postTalent(@Url String url, @Body WorkExperienceRequest workExperienceRequest);

    @Headers("Content-Type:application/json")
    @PUT
    Call<JsonObject> putProfile(@Url String url, @Body WorkExperienceRequest workExperienceRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postLanguage(@Url String url, @Body LanguageRequest languageRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchTalent(@Url String url, @Body LanguageRequest languageRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postLocation(@Url String url, @Body EmailRequest emailRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchLevel(@Url String url, @Body ReferenceRequest referenceRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postLevel(@Url String url, @Body ReferenceRequest referenceRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postHistory(@Url String url, @Body EnglishRequest englishRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchHistory(@Url String url, @Body EnglishRequest englishRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postGoal(@Url String url, @Body GoalRequest goalRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postSubmission(@Url String url, @Body ScoreRequest scoreRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchSubmission(@Url String url, @Body ScoreRequest scoreRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postDevelopment(@Url String url, @Body ConsultationBookingRequest consultationBookingRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postProfile(@Url String url, @Body ProfileRequest profileRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBookmark(@Url String url, @Body EventRegistrationRequest bookmarkRequest);

    /**
     * Both ints in ConsultationUserRequest are always written, so the one-argument form sends
     * "user_id": 0.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postConsultationUser(@Url String url, @Body ConsultationUserRequest consultationUserRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postNote(@Url String url, @Body TrainingRequest trainingRequest);

    @Headers("Content-Type:application/json")
    @PATCH
    Call<JsonObject> patchNote(@Url String url, @Body TrainingRequest trainingRequest);

    /**
     * Same body type as postBuddyApprove, but the reply is parsed as a JSON array, not an object.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonArray> postRegistration(@Url String url, @Body BuddyApproveRequest buddyApproveRequest);


    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postMessage(@Url String url, @Body ResetPasswordRequest resetPasswordRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postAnnouncement(@Url String url, @Body PositionRequest positionRequest);

    /**
     * Body is {"directory_i": ...} from DirectoryRequest.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postDirectory(@Url String url, @Body DirectoryRequest directoryRequest);

    /**
     * The body comes from one name: "Finance" sends industry_desc "Finance desc" and tag_name
     * "Finance tag".
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postIndustryTag(@Url String url, @Body IndustryTagRequest industryTag);

    /**
     * IndustryRequest fills creation_id itself; the caller supplies the directory id, both
     * industry values and scale.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postIndustryRecord(@Url String url, @Body IndustryRequest industryRequest);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST
    Call<JsonObject> postFormFields(@Url String url, @FieldMap Map<String, String> parameters);

    /**
     * Same form encoding as postFormFields, but the reply is parsed as a JSON array.
     */
    @FormUrlEncoded
    @POST
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<JsonArray> postForm(@Url String url, @FieldMap Map<String, String> fields);



    /**
     * Body is {"email": ...} from EmailRequest2.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postEmail(@Url String url, @Body EmailRequest2 emailRequest2);


    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postReport(@Url String url, @Body ReportRequest reportRequest);


    /**
     * Same signature and behavior as uploadMultipart; only the URL passed in tells them apart.
     */
    @Multipart
    @POST
    Call<JsonObject> uploadPart(@Url String url, @Part okhttp3.MultipartBody.Part part, @PartMap() Map<String, okhttp3.RequestBody> partMap);

    /**
     * fetchResource, fetchList and fetchArray share one signature, and the URL passed in is all
     * that separates them.
     */
    @GET
    Call<JsonArray> fetchList(@Url String url);

    @GET
    Call<JsonArray> fetchArray(@Url String url);


    @GET
    Call<JsonObject> fetchCatalog(@Url String url);

    /**
     * cv2: the member's skills as one batch of rows, each an insert or a delete flag.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postSkills(@Url String url, @Body JsonArray skills);

    @GET
    Call<JsonObject> fetchDetail(@Url String url);


    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postDetail(@Url String url, @Body TalentRequest detailRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postGroup(@Url String url, @Body EducationMajorRequest educationMajorRequest);

    /**
     * Body from CompanyLocationRequest, in which user_id and creation_id carry the same value.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postCompany(@Url String url, @Body CompanyLocationRequest companyLocationRequest);

    /**
     * MajorRequest always sends "publish": "0" and a major_desc built from the name plus " desc".
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postMajor(@Url String url, @Body MajorRequest majorRequest);

    /**
     * Map entries only; every part is named by its map key, and there is no separately built file
     * part.
     */
    @Multipart
    @POST
    Call<JsonObject> uploadMultipartPart(@Url String url, @PartMap() Map<String, okhttp3.RequestBody> partMap);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postEvent(@Url String url, @Body FilterRequest filterRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postSearchFilter(@Url String url, @Body ChangePasswordRequest changePasswordRequest);

    /**
     * TalentSearchRequest sends search, filter, limit, offset and talent, all as JSON strings.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postTalentSearch(@Url String url, @Body TalentSearchRequest talentSearch);

    /**
     * postBuddy and postBuddyRecord share the body type and annotations; only the URL passed in
     * differs.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBuddy(@Url String url, @Body BuddyRequest buddyRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBuddyRecord(@Url String url, @Body BuddyRequest buddyRequest);

    /**
     * The one-argument BuddyApproveRequest sends only buddy_talent_id; the two-argument form sends
     * id and approve instead.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBuddyApprove(@Url String url, @Body BuddyApproveRequest buddyApproveRequest);

    /**
     * ApproveRequest pages with limit and offset strings and always starts user_id from
     * memberTypeId.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postApproval(@Url String url, @Body ApproveRequest approveRequest);

    /**
     * Serializes to the same two keys as the body of postBuddyTalent.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postBuddyDetail(@Url String url, @Body BuddyTalentDetailRequest buddyTalentRequest);

    /**
     * DevelopmentPlanRequest carries a JsonArray under plan_array, written as a nested array
     * inside the JSON object.
     */
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postDevelopmentPlan(@Url String url, @Body DevelopmentPlanRequest planRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postEntry(@Url String url, @Body EntryRequest entryRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postRecord(@Url String url, @Body RecordRequest recordRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postItem(@Url String url, @Body ItemRequest itemRequest);

    // counseling: a new online question, a question under an online consultation, a live booking
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postJob(@Url String url, @Body SubjectQuestionRequest subjectQuestionRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postNotice(@Url String url, @Body ConsultationQuestionRequest consultationQuestionRequest);

    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postCreation(@Url String url, @Body ConsultationRequest consultationRequest);

    // menu: turning on fingerprint login for this device
    @Headers("Content-Type:application/json")
    @POST
    Call<JsonObject> postFeedback(@Url String url, @Body DeviceSessionRequest deviceSessionRequest);

}
