/*
 * Declares, as a Retrofit service interface, the HTTP requests the app sends to its backend:
 * sign-in, sync, messaging, learning content, discussions, polls, feed posts, uploads and profile
 * data. Retrofit turns each method into one request whose path, query string, headers and body
 * come from its annotations. It returns a Call that sends nothing until execute() or enqueue() is
 * invoked, and each Call runs once unless cloned. No state is held here: credentials and client
 * identity are passed as header arguments, so callers must supply them on every call.
 */
package com.zalrotra.app.apis;

import buffers.Generic;
import buffers.PostsOuterClass;
import buffers.TopicOuterClass;

import com.zalrotra.app.objects.AddDiscussionQuantumAnswerObject;
import com.zalrotra.app.objects.AddDiscussionQuantumAnswerRequest;
import com.zalrotra.app.objects.AddDiscussionQuantumQuestionObject;
import com.zalrotra.app.objects.AddDiscussionQuantumQuestionRequest;
import com.zalrotra.app.objects.CertificateObject;
import com.zalrotra.app.objects.CertificateUrlObject;
import com.zalrotra.app.objects.CommentFeedObject;
import com.zalrotra.app.objects.DiscussionAnswerQuantumObject;
import com.zalrotra.app.objects.DiscussionDeleteObject;
import com.zalrotra.app.objects.DiscussionQuantumCommentFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumCommentUnFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumFlagObject;
import com.zalrotra.app.objects.DiscussionQuantumThreadFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumThreadsUnFlagRequest;
import com.zalrotra.app.objects.DiscussionQuantumUnFlagObject;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.objects.DownSyncObject;
import com.zalrotra.app.objects.DriveAssignObject;
import com.zalrotra.app.objects.DriveDataObject;
import com.zalrotra.app.objects.DriveQuantumDataObject;
import com.zalrotra.app.objects.FeedObject;
import com.zalrotra.app.objects.FeedbackObject;
import com.zalrotra.app.objects.FeedbackPostRequest;
import com.zalrotra.app.objects.FileUploadQuantumObject;
import com.zalrotra.app.objects.GamificationPatchObject;
import com.zalrotra.app.objects.GamificationPatchRequestObject;
import com.zalrotra.app.objects.GoogleAuthObject;
import com.zalrotra.app.objects.GoogleAuthRequest;
import com.zalrotra.app.objects.GroupObjectNew;
import com.zalrotra.app.objects.LaunchObject;
import com.zalrotra.app.objects.LeaderboardObject;
import com.zalrotra.app.objects.LeaderboardObjectV2;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.LoginPWDObject;
import com.zalrotra.app.objects.LoginRequest;
import com.zalrotra.app.objects.MessageObject;
import com.zalrotra.app.objects.MessageQuantumObject;
import com.zalrotra.app.objects.ModuleUnitObjectNew;
import com.zalrotra.app.objects.NotificationObject;
import com.zalrotra.app.objects.OrganizationObject;
import com.zalrotra.app.objects.PollsSurveyObject;
import com.zalrotra.app.objects.PostMessageObject;
import com.zalrotra.app.objects.PostMessageQuantumObject;
import com.zalrotra.app.objects.PostMessageQuantumRequest;
import com.zalrotra.app.objects.PostMessageRequest;
import com.zalrotra.app.objects.PostSupportObject;
import com.zalrotra.app.objects.PostSupportRequest;
import com.zalrotra.app.objects.ProbeDetailsObject;
import com.zalrotra.app.objects.ProbeObject;
import com.zalrotra.app.objects.ProfileLearningObject;
import com.zalrotra.app.objects.ProfileObject;
import com.zalrotra.app.objects.ProfileObjectMe;
import com.zalrotra.app.objects.ProfileTypeObject;
import com.zalrotra.app.objects.ProfileUpdateObject;
import com.zalrotra.app.objects.ProgramObjectNew;
import com.zalrotra.app.objects.PulsePost;
import com.zalrotra.app.objects.PulsePostObject;
import com.zalrotra.app.objects.PulsePostReaction;
import com.zalrotra.app.objects.RegisterCommObject;
import com.zalrotra.app.objects.RegisterCommRequest;
import com.zalrotra.app.objects.RegisterObject;
import com.zalrotra.app.objects.RegisterRequest;
import com.zalrotra.app.objects.ResendOtpObject;
import com.zalrotra.app.objects.SignupObject;
import com.zalrotra.app.objects.SignupRequest;
import com.zalrotra.app.objects.SyncAllObject;
import com.zalrotra.app.objects.SyncHarmonyObject;
import com.zalrotra.app.objects.SyncObject;
import com.zalrotra.app.objects.SyncObjectAll;
import com.zalrotra.app.objects.SyncRequest;
import com.zalrotra.app.objects.SyncRequestAll;
import com.zalrotra.app.objects.ThreadObject;
import com.zalrotra.app.objects.ThreadQuantumObject;
import com.zalrotra.app.objects.TokenObject;
import com.zalrotra.app.objects.TokenRequest;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Several method names are overloaded (getMessages, getThreads, postMessage), and Java picks the
 * endpoint from the argument types, so adding or reordering a String or int parameter can silently
 * switch which URL is hit. Paths that start with "/" resolve from the host root and drop any path
 * in the base URL, while the others are appended under it.
 */
public interface APIInterface {
    @GET("/api/v1/leaderboard")
    Call<LeaderboardObject> getLeaderboard(@Query("course") String course,
                                           @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                           @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                           @Header("USER-AGENT") String userAgent,
                                           @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Shares its relative path with postSync, so the HTTP method alone decides whether the server
     * returns the down-sync payload or accepts an upload. With no leading slash, it resolves under
     * the base URL's path.
     */
    @GET("api/v1/sync")
    Call<DownSyncObject> getDownSync(@Query("course") String course,
                                     @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                     @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                     @Header("USER-AGENT") String userAgent,
                                     @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Upload side of the sync pair: the configured converter writes the SyncRequest as the request
     * body and reads the reply as a SyncObject. postSyncAll targets the separate "api/v1/sync/all"
     * path with its own request and reply types.
     */
    @POST("api/v1/sync")
    Call<SyncObject> postSync(@Body SyncRequest postUpSync,
                              @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                              @Header("USER-AGENT") String userAgent,
                              @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Shares the "auth/" path and the LoginRequest body with login and differs only in headers and
     * reply type, so here the same server response is read as a LoginObject. It sends the client
     * secret instead of an access token, so it can run before the user holds one.
     */
    @POST("auth/")
    Call<LoginObject> loginType(@Body LoginRequest loginRequest,
                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                @Header("X-ZALROTRA-CLIENT-SECRET") String clientSecret,
                                @Header("USER-AGENT") String userAgent,
                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Token refresh. Unlike the login calls, it sends the current access token together with user
     * ID and organization headers, so an earlier sign-in must already have produced those values.
     * The new token comes back in a TokenObject.
     */
    @POST("auth/refresh/")
    Call<TokenObject> getToken(@Body TokenRequest tokenRequest,
                               @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                               @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                               @Header("USER-AGENT") String userAgent,
                               @Header("X-ZALROTRA-USER-ID") String userID,
                               @Header("X-ZALROTRA-ORGANIZATION") String organization,
                               @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Posts a FeedbackPostRequest body with only the four shared headers. No user ID or
     * organization header is attached, so whatever identifies the user must travel in the access
     * token or the body.
     */
    @POST("app/feedback/submit")
    Call<FeedbackObject> postFeedback(@Body FeedbackPostRequest feedbackPostRequest,
                                      @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                      @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                      @Header("USER-AGENT") String userAgent,
                                      @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Second mapping of "auth/": it adds an X-ZALROTRA-AUTH-TOKEN header and an organization
     * header to what loginType sends, and it reads the reply as a LoginPWDObject. Passing null for
     * authToken or organization drops that header instead of sending it empty.
     */
    @POST("auth/")
    Call<LoginPWDObject> login(@Body LoginRequest loginRequest,
                               @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                               @Header("X-ZALROTRA-CLIENT-SECRET") String clientSecret,
                               @Header("X-ZALROTRA-AUTH-TOKEN") String authToken,
                               @Header("USER-AGENT") String userAgent,
                               @Header("X-ZALROTRA-ORGANIZATION") String organization,
                               @Header("X-ZALROTRA-CLIENT") String client);


    /**
     * Device registration sends no client ID, secret or token, only the user agent and client
     * headers, so it can run first on a fresh install. The RegisterRequest is written as the body.
     */
    @POST("auth/register/")
    Call<RegisterObject> registerDevice(@Body RegisterRequest registerRequest,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-CLIENT") String client);


    /**
     * The leading slash makes this resolve to "/api/v1/users/signup/" at the host root, whatever
     * path the base URL has. Like registerDevice, it sends no credentials, and the user agent is
     * taken from the parameter named user.
     */
    @POST("/api/v1/users/signup/")
    Call<SignupObject> signup(@Body SignupRequest signupRequest, @Header("USER-AGENT") String user,
                              @Header("X-ZALROTRA-CLIENT") String client);



    /**
     * Header-only form of getThreads, under "api/v1/threads/". The overload that starts with a
     * String and an int goes to "x2/show/threads" instead, so the argument list decides both the
     * endpoint and the reply type.
     */
    @GET("api/v1/threads/")
    Call<ThreadObject> getThreads(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                  @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                  @Header("USER-AGENT") String userAgent,
                                  @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * All three query values are Strings and each is omitted when null, so passing null for
     * timestamp or condition_value queries without that filter. Formatting the timestamp text is
     * up to the caller. The overload with an int page goes to a different endpoint.
     */
    @GET("api/v1/messages/")
    Call<MessageObject> getMessages(@Query("sender_id") String senderID,
                                    @Query("timestamp") String timestamp,
                                    @Query("condition_value") String conditionValue,
                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                    @Header("USER-AGENT") String userAgent,
                                    @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * String-header overload that posts a PostMessageRequest to "api/v1/messages/". The overload
     * taking a PostMessageQuantumRequest goes to "x2/send/notification" with user ID and
     * organization headers, so the body type chooses which endpoint is hit.
     */
    @POST("api/v1/messages/")
    Call<PostMessageObject> postMessage(@Body PostMessageRequest postMessageRequest,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * The self flag is a String rather than a boolean, so the caller decides the exact text sent;
     * for example, "true" gives "api/voice/assign?self=true".
     */
    @GET("api/voice/assign")
    Call<DriveAssignObject> getDrive(@Query("self") String isSelf,
                                     @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                     @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                     @Header("USER-AGENT") String userAgent,
                                     @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * driveId fills {drive_refid} and is percent-encoded, so a slash inside the ID stays within
     * one path segment. A null driveId makes Retrofit throw while building the request. children
     * and reveal are optional and are dropped when null.
     */
    @GET("api/voice/{drive_refid}")
    Call<DriveDataObject> getDriveData(@Path("drive_refid") String driveId,
                                       @Query("children") String children,
                                       @Query("reveal") String reveal,
                                       @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                       @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                       @Header("USER-AGENT") String userAgent,
                                       @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * The poll and survey flags are fixed in the annotation, so every call sends
     * poll=true&survey=true and no argument can change them. getQuantumPollsAndSurvey reads the
     * same reply type from "voice/app".
     */
    @GET("api/voice/getmy?poll=true&survey=true")
    Call<PollsSurveyObject> getPollsAndSurvey(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                              @Header("USER-AGENT") String userAgent,
                                              @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Sends a GoogleAuthRequest body with the client ID and secret and no access token, the same
     * header pattern as loginType and resendOTP.
     */
    @POST("auth/google")
    Call<GoogleAuthObject> authGoogle(@Body GoogleAuthRequest googleAuthRequest, @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                      @Header("X-ZALROTRA-CLIENT-SECRET") String clientSecret,
                                      @Header("USER-AGENT") String userAgent,
                                      @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * This overloads getMessages: the int page argument selects this method over the String-only
     * version at compile time. threadID fills the {topic} segment and is URL-encoded. The "client"
     * query value and the X-ZALROTRA-CLIENT header come from separate arguments.
     */
    @GET("x2/show/threads/{topic}")
    Call<MessageQuantumObject> getMessages(@Path("topic") String threadID,
                                           @Query("client") String client,
                                           @Query("page") int pageNumber,
                                           @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                           @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                           @Header("USER-AGENT") String userAgent,
                                           @Header("X-ZALROTRA-USER-ID") String userID,
                                           @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                           @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * pageNumber is a primitive int, so it is always sent, written as decimal text; page 2 becomes
     * "page=2". The "client" query value and the X-ZALROTRA-CLIENT header come from separate
     * arguments and can differ.
     */
    @GET("x2/show/threads")
    Call<ThreadQuantumObject> getThreads(@Query("client") String client,
                                         @Query("page") int pageNumber,
                                         @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                         @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                         @Header("USER-AGENT") String userAgent,
                                         @Header("X-ZALROTRA-USER-ID") String userID,
                                         @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                         @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * This overload is chosen by its PostMessageQuantumRequest body. Although it is named
     * postMessage, it posts to "x2/send/notification" and reads the reply as a
     * PostMessageQuantumObject.
     */
    @POST("x2/send/notification")
    Call<PostMessageQuantumObject> postMessage(@Body PostMessageQuantumRequest postMessageQuantumRequest,
                                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                @Header("USER-AGENT") String userAgent,
                                                @Header("X-ZALROTRA-USER-ID") String userID,
                                                @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * since is a long and always sent in decimal. The same clientApp value can go to both the
     * "client" query parameter and, through clientApp_, the X-ZALROTRA-CLIENT header. These are
     * two independent arguments.
     */
    @GET("probe")
    Call<ProbeObject> getSurvey(@Query("client") String clientApp,
                                @Query("since") long timestamp,
                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                @Header("USER-AGENT") String userAgent,
                                @Header("X-ZALROTRA-USER-ID") String userID,
                                @Header("X-ZALROTRA-ORGANIZATION") String organziation,
                                @Header("X-ZALROTRA-CLIENT") String clientApp_);

    /**
     * refid fills the path and is required. client goes to the query string and clientApp to the
     * header, the same split getSurvey uses, so a detail lookup can be given the same client
     * values that were used for the list.
     */
    @GET("probe/{refid}")
    Call<ProbeDetailsObject> getSurveyDetails(@Path("refid") String refid,
                                              @Query("client") String client,
                                              @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                              @Header("USER-AGENT") String userAgent,
                                              @Header("X-ZALROTRA-USER-ID") String userID,
                                              @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                              @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * The parameter order differs from most methods here: headers come first, then the since
     * timestamp and the client query. since is a primitive long and is always sent, so 0 goes out
     * as "since=0" rather than being omitted.
     */
    @GET("learning/groups")
    Call<GroupObjectNew> getGroups(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                   @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                   @Header("USER-AGENT") String userAgent,
                                   @Header("X-ZALROTRA-USER-ID") String userID,
                                   @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                   @Header("X-ZALROTRA-CLIENT") String client,
                                   @Query("since") long timestamp,
                                   @Query("client") String clientString);

    /**
     * Same shape as getGroups, for programs. The two trailing String arguments are easy to swap by
     * mistake, and doing so would put the header's client value into the query and the query's
     * value into the header.
     */
    @GET("learning/programs")
    Call<ProgramObjectNew> getPrograms(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                   @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                   @Header("USER-AGENT") String userAgent,
                                   @Header("X-ZALROTRA-USER-ID") String userID,
                                   @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                   @Header("X-ZALROTRA-CLIENT") String client,
                                   @Query("since") long timestamp,
                                   @Query("client") String clientString);

    /**
     * programRefID fills {program_refid}; for P1 and a since of 0 the request is
     * "learning/programs/P1/nodes?since=0&client=...&children=...". The children value is sent as
     * given, and null leaves it out.
     */
    @GET("learning/programs/{program_refid}/nodes")
    Call<ModuleUnitObjectNew> getModules(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                         @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                         @Header("USER-AGENT") String userAgent,
                                         @Header("X-ZALROTRA-USER-ID") String userID,
                                         @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                         @Header("X-ZALROTRA-CLIENT") String client,
                                         @Path("program_refid") String programRefID,
                                         @Query("since") long timestamp,
                                         @Query("client") String clientString,
                                         @Query("children") String infant);

    /**
     * All three String parameters map to the "states" key, so Retrofit repeats it, as in
     * states=open&states=closed. Each null entry is skipped, so fewer than three states can be
     * requested by passing null for the rest. module and page narrow the thread list.
     */
    @GET("df/threads")
    Call<DiscussionQuestionQuantumObject> getDiscussionQuestions(@Query("module") String moduleRefId,
                                                                 @Query("page") int pageNumber,
                                                                 @Query("states") String state,
                                                                 @Query("states") String state1,
                                                                 @Query("states") String state2,
                                                                 @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                                 @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                                 @Header("USER-AGENT") String userAgent,
                                                                 @Header("X-ZALROTRA-USER-ID") String userID,
                                                                 @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                                 @Header("X-ZALROTRA-CLIENT") String clientApp);


    /**
     * Mirrors getDiscussionQuestions for comments: threadId selects the thread, and up to three
     * non-null "states" values are repeated in the query. The int named pageSize is sent under the
     * "page" key.
     */
    @GET("df/comments")
    Call<DiscussionAnswerQuantumObject> getDiscussionAnswers(@Query("thread") String threadId,
                                                             @Query("page") int pageSize,
                                                             @Query("states") String commentStates,
                                                             @Query("states") String commentStates1,
                                                             @Query("states") String commentStates2,
                                                             @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                             @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                             @Header("USER-AGENT") String userAgent,
                                                             @Header("X-ZALROTRA-USER-ID") String userID,
                                                             @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                             @Header("X-ZALROTRA-CLIENT") String clientApp);
    /**
     * Posts a new comment as the body to the same "df/comments" path that getDiscussionAnswers
     * reads with GET. The reply is read as an AddDiscussionQuantumAnswerObject.
     */
    @POST("df/comments")
    Call<AddDiscussionQuantumAnswerObject> submitAnswer(@Body
                                                        AddDiscussionQuantumAnswerRequest
                                                         addDiscussionQuantumAnswerRequest,
                                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                        @Header("USER-AGENT") String userAgent,
                                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                        @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * Polls for notifications since a given time. The primitive long is always present in the
     * query, so a caller that wants everything must choose a starting value itself.
     */
    @GET("x2/show/notif/new")
    Call<NotificationObject> getNotificationNew(@Query("since") long timestamp,
                                              @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                              @Header("USER-AGENT") String userAgent,
                                              @Header("X-ZALROTRA-USER-ID") String userID,
                                              @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                              @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * Counterpart of submitAnswer for threads: a POST to the same "df/threads" path that
     * getDiscussionQuestions reads. It sends the full header set, including user ID and
     * organization.
     */
    @POST("df/threads")
    Call<AddDiscussionQuantumQuestionObject> submitQuestion(@Body
                                                            AddDiscussionQuantumQuestionRequest
                                                         addDiscussionQuantumQuestionRequest,
                                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                        @Header("USER-AGENT") String userAgent,
                                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                        @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * Multipart upload to "/up" at the host root. The unnamed MultipartBody.Part must carry its
     * own form name and file body. name, size, mime, intent and public are separate named parts
     * that the caller builds as RequestBody values, so their content and media types are the
     * caller's choice.
     */
    @Multipart
    @POST("/up")
    Call<FileUploadQuantumObject> uploadFileQuantum(@Part MultipartBody.Part
                                                        multipartFile,
                                                    @Part("name") RequestBody fileName,
                                                    @Part("size") RequestBody fileSize,
                                                    @Part("mime") RequestBody mimeType,
                                                    @Part("intent") RequestBody intent,
                                                    @Part("public") RequestBody isPublicBody,
                                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                    @Header("USER-AGENT") String userAgent,
                                                    @Header("X-ZALROTRA-USER-ID") String userID,
                                                    @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                    @Header("X-ZALROTRA-CLIENT") String clientApp);

    /**
     * A static Content-Type header is declared on a GET that carries no body. The reply type comes
     * from the buffers package, so the Retrofit instance must hold a converter able to build
     * TopicOuterClass.Topics from the response. Without one, calling this method throws.
     */
    @GET("topic")
    @Headers("Content-Type: application/octet-stream")
    Call<TopicOuterClass.Topics> getTopics(@Query("since") long timestamp,
                             @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                             @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                             @Header("USER-AGENT") String userAgent,
                             @Header("X-ZALROTRA-USER-ID") String userID,
                             @Header("X-ZALROTRA-ORGANIZATION") String organization,
                             @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * The same converter requirement as getTopics applies, here for PostsOuterClass.Posts. topicID
     * fills {topic} and is encoded as a single segment, and since is always sent.
     */
    @GET("topic/{topic}/posts")
    @Headers("Content-Type: application/octet-stream")
    Call<PostsOuterClass.Posts> getTopicPosts(@Path("topic") String topicID,
                                @Query("since") long timestamp,
                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                @Header("USER-AGENT") String userAgent,
                                @Header("X-ZALROTRA-USER-ID") String userID,
                                @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Unlike getTopicPosts, this path has a leading slash, so the delete resolves from the host
     * root even when the base URL has a path. Both path values are required, and the reply is read
     * as a Generic.CreateUpdateResponse.
     */
    @DELETE("/topic/{topic}/posts/{post}")
    @Headers("Content-Type: application/octet-stream")
    Call<Generic.CreateUpdateResponse> deletePost(@Path("topic") String topicID,
                                                    @Path("post") String postID,
                                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                    @Header("USER-AGENT") String userAgent,
                                                    @Header("X-ZALROTRA-USER-ID") String userID,
                                                    @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                    @Header("X-ZALROTRA-CLIENT") String client);


    /**
     * Host-root path. Sends a GamificationPatchRequestObject with only the four shared headers,
     * with no user ID or organization header.
     */
    @POST("/api/v2/patch/release/gamification")
    Call<GamificationPatchObject> gamificationPatch(@Body GamificationPatchRequestObject gamificationPatchRequestObject,
                                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                    @Header("USER-AGENT") String userAgent,
                                                    @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * userRefID and type both fill path segments, so the type string selects which resource under
     * the user is fetched. reveal, refids and groupby are optional and are dropped when null.
     */
    @GET("/api/v2/users/{userRefID}/{type}")
    Call<ProfileTypeObject> getUserDataType(@Path("userRefID") String userRefID,
                                            @Path("type") String type,
                                            @Query("reveal") String revealMore,
                                            @Query("refids") String refID,
                                            @Query("groupby") String groupBy,
                                            @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                            @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                            @Header("USER-AGENT") String userAgent,
                                            @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Takes no path or query values, so everything that identifies the user and organization
     * travels in the six headers.
     */
    @GET("user/launch")
    Call<LaunchObject> getLaunch(
                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                @Header("USER-AGENT") String userAgent,
                                @Header("X-ZALROTRA-USER-ID") String userID,
                                @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * since is a primitive long and is always sent. This feed path "pulse" is relative, while
     * postPulse and the reaction and delete calls use "/pulse" from the host root, so with a base
     * URL that has a path they resolve to different places.
     */
    @GET("pulse")
    Call<FeedObject> getFeed(
                                @Query("since") long since,
                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                @Header("USER-AGENT") String userAgent,
                                @Header("X-ZALROTRA-USER-ID") String userID,
                                @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Host-root path whose only inputs are the headers. getCertificateUrl then takes one program
     * ID to fetch that program's certificate link.
     */
    @GET("/learning/certificates")
    Call<CertificateObject> getCertificateQuantum(
                            @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                            @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                            @Header("USER-AGENT") String userAgent,
                            @Header("X-ZALROTRA-USER-ID") String userID,
                            @Header("X-ZALROTRA-ORGANIZATION") String organization,
                            @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * programID fills {program_refid} and is required. A null value makes Retrofit throw while
     * building the request, so no request is sent.
     */
    @GET("/learning/programs/{program_refid}/certificate")
    Call<CertificateUrlObject> getCertificateUrl(@Path("program_refid") String programID,
                                                @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                @Header("USER-AGENT") String userAgent,
                                                @Header("X-ZALROTRA-USER-ID") String userID,
                                                @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Versioned per-user leaderboard. It takes the user ref ID in the path and only the four
     * shared headers, unlike getLeaderboard, which filters by course in the query.
     */
    @GET("api/v2/users/leaderboard/{userrefid}")
    Call<LeaderboardObjectV2> getUserLeaderboard(@Path("userrefid") String userRefID,
                                                 @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                 @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                 @Header("USER-AGENT") String userAgent,
                                                 @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * root and comment are primitive booleans, so both are always sent as "true" or "false"; for
     * feed F1 that gives "pulse/F1?root=true&comment=false".
     */
    @GET("pulse/{feed}")
    Call<CommentFeedObject> getFeedComments(@Path("feed") String feedId,
                                            @Query("root") boolean root,
                                            @Query("comment") boolean comment,
                                            @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                            @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                            @Header("USER-AGENT") String userAgent,
                                            @Header("X-ZALROTRA-USER-ID") String userID,
                                            @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                            @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * The body is a ProfileObject.Data.Basic, the nested part of the profile model, so whatever
     * that object holds is written as the update. The path is at the host root.
     */
    @POST("/user/me/dp")
    Call<ProfileUpdateObject> updateProfileImage(@Body ProfileObject.Data.Basic basic,
                                            @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                            @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                            @Header("USER-AGENT") String userAgent,
                                            @Header("X-ZALROTRA-USER-ID") String userID,
                                            @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                            @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Registers a RegisterCommRequest body with the full header set, and the reply is read as a
     * RegisterCommObject.
     */
    @POST("/user/comm")
    Call<RegisterCommObject> registerComm(@Body RegisterCommRequest registerCommRequest,
                                          @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                          @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                          @Header("USER-AGENT") String userAgent,
                                          @Header("X-ZALROTRA-USER-ID") String userID,
                                          @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                          @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * encoded = true means fields goes into the URL without further percent-encoding, so the
     * caller must already have encoded any reserved characters. A value such as "a,b" passes
     * through with its comma untouched.
     */
    @GET("organization")
    Call<OrganizationObject> getOrganization(@Query(value = "fields", encoded = true) String fields,
                                             @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                             @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                             @Header("USER-AGENT") String userAgent,
                                             @Header("X-ZALROTRA-USER-ID") String userID,
                                             @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                             @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Same "user/{userRefID}" GET as getProgramAccessed. For identical arguments the two build
     * identical requests and differ only in the reply class, so the reveal value the caller passes
     * is what can make their responses differ.
     */
    @GET("user/{userRefID}")
    Call<ProfileObjectMe> getProfileMe(@Path("userRefID") String userRefID,
                                       @Query("reveal") String revealMore,
                                       @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                       @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                       @Header("USER-AGENT") String userAgent,
                                       @Header("X-ZALROTRA-USER-ID") String userID,
                                       @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                       @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Reads the same endpoint as getProfileMe into a ProfileLearningObject. A change to this path
     * or header list should be checked against getProfileMe, and the other way round.
     */
    @GET("user/{userRefID}")
    Call<ProfileLearningObject> getProgramAccessed(@Path("userRefID") String userRefID,
                                       @Query("reveal") String revealMore,
                                       @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                       @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                       @Header("USER-AGENT") String userAgent,
                                       @Header("X-ZALROTRA-USER-ID") String userID,
                                       @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                       @Header("X-ZALROTRA-CLIENT") String client);


    /**
     * The type name selects the kind of item requested. The reply class is the same
     * PollsSurveyObject that getPollsAndSurvey reads from "api/voice/getmy".
     */
    @GET("voice/app")
    Call<PollsSurveyObject> getQuantumPollsAndSurvey(@Query("type_name") String typeName,
                                                 @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                 @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                 @Header("USER-AGENT") String userAgent,
                                                 @Header("X-ZALROTRA-USER-ID") String userID,
                                                 @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                 @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * typeName is sent without further encoding (encoded = true), while the other query values are
     * encoded. This call shares "voice" with getQuantumDriveData: this one filters by the "user"
     * key and that one by "refid".
     */
    @GET("voice")
    Call<DriveQuantumDataObject> getQuantumDrive(@Query(value = "type_name", encoded = true) String typeName,
                                         @Query("user") String userRefId,
                                         @Query("pagesize") String pageSize,
                                         @Query("state") String state,
                                         @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                         @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                         @Header("USER-AGENT") String userAgent,
                                         @Header("X-ZALROTRA-USER-ID") String userID,
                                         @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                         @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Same endpoint and reply type as getQuantumDrive, but keyed by "refid". pagesize and state
     * are Strings and are omitted when null.
     */
    @GET("voice")
    Call<DriveQuantumDataObject> getQuantumDriveData(@Query(value = "type_name", encoded = true) String typeName,
                                         @Query("refid") String refId,
                                         @Query("pagesize") String pageSize,
                                         @Query("state") String state,
                                         @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                         @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                         @Header("USER-AGENT") String userAgent,
                                         @Header("X-ZALROTRA-USER-ID") String userID,
                                         @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                         @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Header-only fetch from "voice/app/drive", read into the same DriveDataObject type that
     * getDriveData returns.
     */
    @GET("voice/app/drive")
    Call<DriveDataObject> getNewDriveData(@Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                               @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                               @Header("USER-AGENT") String userAgent,
                                               @Header("X-ZALROTRA-USER-ID") String userID,
                                               @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                               @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Posts a PulsePost body to the host-root "/pulse". The PulsePostObject reply type is shared
     * with the reaction, poll and delete calls below.
     */
    @POST("/pulse")
    Call<PulsePostObject> postPulse(@Body PulsePost pulsePost,
                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                    @Header("USER-AGENT") String userAgent,
                                    @Header("X-ZALROTRA-USER-ID") String userID,
                                    @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                    @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * reactionPath becomes a path segment, so the kind of reaction is part of the URL while the
     * PulsePostReaction body carries the rest. deletePulseReaction removes a reaction using the
     * same two segments.
     */
    @POST("/pulse/{refid}/{reaction}")
    Call<PulsePostObject> postPulseReaction(@Path("refid") String postId,
                                            @Path("reaction") String reactionPath,
                                            @Body PulsePostReaction pulsePostReaction,
                                            @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                            @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                            @Header("USER-AGENT") String userAgent,
                                            @Header("X-ZALROTRA-USER-ID") String userID,
                                            @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                            @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * optionId is an int path value written in decimal, so option 2 on post P1 gives
     * "/pulse/P1/poll/2". No body is sent.
     */
    @POST("/pulse/{refid}/poll/{option_number}")
    Call<PulsePostObject> postPulsePollReaction(@Path("refid") String postId,
                                                @Path("option_number") int  optionId,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                        @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Builds the same "/pulse/{refid}/{segment}" URL form as deletePulseComment. The client gives
     * the two no separate shape, so only the value of the second segment tells the server which is
     * meant.
     */
    @DELETE("/pulse/{refid}/{reaction}")
    Call<PulsePostObject> deletePulseReaction(@Path("refid") String postId,
                                        @Path("reaction") String reactionPath,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                        @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Deletes a whole post by its refid with no body. The reply is still parsed as a
     * PulsePostObject.
     */
    @DELETE("/pulse/{refid}")
    Call<PulsePostObject> deletePulseFeed(@Path("refid") String postId,
                                              @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                              @Header("USER-AGENT") String userAgent,
                                              @Header("X-ZALROTRA-USER-ID") String userID,
                                              @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                              @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Same URL shape as deletePulseReaction, with the comment ID filling the second segment.
     */
    @DELETE("/pulse/{refid}/{comment_id}")
    Call<PulsePostObject> deletePulseComment(@Path("refid") String postId,
                                          @Path("comment_id") String commentId,
                                          @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                          @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                          @Header("USER-AGENT") String userAgent,
                                          @Header("X-ZALROTRA-USER-ID") String userID,
                                          @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                          @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Posts a support request body to the host-root "/user/tickets" with the full header set.
     */
    @POST("/user/tickets")
    Call<PostSupportObject> postSupport(@Body PostSupportRequest postSupportRequest,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                        @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Posts a SyncAllObject body to the host-root "/sync/", separate from the "api/v1/sync" calls.
     * The trailing slash is part of the path.
     */
    @POST("/sync/")
    Call<SyncHarmonyObject> syncHarmony(@Body SyncAllObject syncAllObject,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                        @Header("X-ZALROTRA-CLIENT") String client);


    /**
     * Reuses LoginRequest as the body and sends the client secret header, as loginType does, so
     * the request object built for login can be sent again here.
     */
    @POST("auth/resendotp")
    Call<ResendOtpObject> resendOTP(@Body LoginRequest loginRequest,
                               @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                               @Header("X-ZALROTRA-CLIENT-SECRET") String clientSecret,
                               @Header("USER-AGENT") String userAgent,
                               @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Bulk form of postSync, with its own request and reply types and the four shared headers.
     */
    @POST("api/v1/sync/all")
    Call<SyncObjectAll> postSyncAll(@Body SyncRequestAll postUpSyncAll,
                              @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                              @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                              @Header("USER-AGENT") String userAgent,
                              @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Deletion is sent as a POST to ".../delete" rather than as an HTTP DELETE, with no body. The
     * comment ref ID fills {refid}.
     */
    @POST("df/comments/{refid}/delete")
    Call<DiscussionDeleteObject> deleteDiscussionAnswer(@Path("refid") String commentRefId,
                                        @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                        @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                        @Header("USER-AGENT") String userAgent,
                                        @Header("X-ZALROTRA-USER-ID") String userID,
                                        @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                        @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Same POST-to-delete form, for threads: the single path value fills {refid} under
     * "df/threads" and no body is sent.
     */
    @POST("df/threads/{refid}/delete")
    Call<DiscussionDeleteObject> deleteDiscussionQuestion(@Path("refid") String commentRefId,
                                                      @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                      @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                      @Header("USER-AGENT") String userAgent,
                                                      @Header("X-ZALROTRA-USER-ID") String userID,
                                                      @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                      @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * threadRefId selects the thread in the path, while the flag details travel in the body. The
     * DiscussionQuantumFlagObject reply type is shared with commentFlag.
     */
    @POST("df/threads/{refid}/flag")
    Call<DiscussionQuantumFlagObject> threadFlag(@Path("refid") String threadRefId,
                                                          @Body DiscussionQuantumThreadFlagRequest
                                                         discussionQuantumThreadFlagRequest,
                                                          @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                          @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                          @Header("USER-AGENT") String userAgent,
                                                          @Header("X-ZALROTRA-USER-ID") String userID,
                                                          @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                          @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Unlike commentUnFlag, there is no path ID: the whole list is sent as one body, so several
     * thread flags can be cleared in one call. An empty list still sends a request.
     */
    @POST("df/thread_flags/unflag")
    Call<DiscussionQuantumUnFlagObject> threadUnFlag(@Body List<DiscussionQuantumThreadsUnFlagRequest> threadsUnFlagRequests,
                                                     @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                     @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                     @Header("USER-AGENT") String userAgent,
                                                     @Header("X-ZALROTRA-USER-ID") String userID,
                                                     @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                     @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Per-comment flag, with the comment ID in the path and the details in the
     * DiscussionQuantumCommentFlagRequest body.
     */
    @POST("df/comments/{refid}/flag")
    Call<DiscussionQuantumFlagObject> commentFlag(@Path("refid") String commentRefId,
                                    @Body DiscussionQuantumCommentFlagRequest
                                            discussionQuantumCommentFlagRequest,
                                    @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                    @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                    @Header("USER-AGENT") String userAgent,
                                    @Header("X-ZALROTRA-USER-ID") String userID,
                                    @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                    @Header("X-ZALROTRA-CLIENT") String client);

    /**
     * Per-comment unflag, with the ID in the path and a single request body. Thread unflagging
     * instead takes a list and has no path ID.
     */
    @POST("df/comments/{refid}/unflag")
    Call<DiscussionQuantumUnFlagObject> commentUnFlag(@Path("refid") String commentRefId,
                                                      @Body DiscussionQuantumCommentUnFlagRequest
                                                      discussionQuantumCommentUnFlagRequest,
                                                      @Header("X-ZALROTRA-CLIENT-ID") String clientID,
                                                      @Header("X-ZALROTRA-ACCESS-TOKEN") String accessToken,
                                                      @Header("USER-AGENT") String userAgent,
                                                      @Header("X-ZALROTRA-USER-ID") String userID,
                                                      @Header("X-ZALROTRA-ORGANIZATION") String organization,
                                                      @Header("X-ZALROTRA-CLIENT") String client);

}
