package api

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.OPTIONS
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import java.util.ArrayList
import java.util.HashMap

import dorvivio.phim.tv.shared.models.DefaultResponse
import dorvivio.phim.tv.shared.models.GeoCheckResponse
import dorvivio.phim.tv.shared.models.LiveTVChannel
import dorvivio.phim.tv.shared.models.RefreshTokenRequest
import dorvivio.phim.tv.shared.models.RefreshTokenResponse
import dorvivio.phim.tv.shared.models.ReportResponse
import dorvivio.phim.tv.shared.models.RestrictedContentsDetailResponse
import dorvivio.phim.tv.shared.models.SearchFilter
import dorvivio.phim.tv.shared.models.SendResponse
import dorvivio.phim.tv.shared.models.TooltipKey
import dorvivio.phim.tv.shared.models.UpdateRestrictedContentRequest
import dorvivio.phim.tv.shared.models.artist.content.Content
import dorvivio.phim.tv.shared.models.artist.info.ArtistInfo
import dorvivio.phim.tv.shared.models.artist.related.Related
import dorvivio.phim.tv.shared.models.bank.Bank
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.billing.FirstPay
import dorvivio.phim.tv.shared.models.billing.GoogleResult
import dorvivio.phim.tv.shared.models.billing.PackageList
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.billing.PaymentPermission
import dorvivio.phim.tv.shared.models.billing.TransactionGgResponse
import dorvivio.phim.tv.shared.models.billing.TransactionTemporaryData
import dorvivio.phim.tv.shared.models.billing.TransactionTemporaryResp
import dorvivio.phim.tv.shared.models.cnwatch.WatchResponse
import dorvivio.phim.tv.shared.models.comment.CommentItem
import dorvivio.phim.tv.shared.models.comment.CommentListResp
import dorvivio.phim.tv.shared.models.concurrent_screen.InitSessionPlayReq
import dorvivio.phim.tv.shared.models.concurrent_screen.SessionPlayResp
import dorvivio.phim.tv.shared.models.configs.ConfigsRespData
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.shared.models.like.ReactContent
import dorvivio.phim.tv.shared.models.like.ReactContentRequest
import dorvivio.phim.tv.shared.models.linkplay.PlayableData
import dorvivio.phim.tv.shared.models.live.KplusValidateResp
import dorvivio.phim.tv.shared.models.live.epg.EpgResponse
import dorvivio.phim.tv.shared.models.livestream.LiveStreamMetaData
import dorvivio.phim.tv.shared.models.menu.MenuResponse
import dorvivio.phim.tv.shared.models.messag.MessageCount
import dorvivio.phim.tv.shared.models.messag.MessageRp
import dorvivio.phim.tv.shared.models.multi_profile.RestrictedContentProfile
import dorvivio.phim.tv.shared.models.zaltevan_reward.ImageUploadResp
import dorvivio.phim.tv.shared.models.zaltevan_reward.SubmittedInfoResp
import dorvivio.phim.tv.shared.models.register.RegisterResponse
import dorvivio.phim.tv.shared.models.ribbon.ListByTagsRespone
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponse
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.Tip
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.search.SearchForYou
import dorvivio.phim.tv.shared.models.search.SearchMostest
import dorvivio.phim.tv.shared.models.search.SearchResult
import dorvivio.phim.tv.shared.models.search.SearchSuggest
import dorvivio.phim.tv.shared.models.search.TopKeyWord
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch
import dorvivio.phim.tv.shared.models.tracking.WatchSession
import dorvivio.phim.tv.shared.models.user.AccountLinkReq
import dorvivio.phim.tv.shared.models.user.BannerType
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.GuestUser
import dorvivio.phim.tv.shared.models.user.LoginOTPSuccess
import dorvivio.phim.tv.shared.models.user.Logout
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.shared.models.user.TvodInfo
import dorvivio.phim.tv.shared.models.video_indexing.IndexingVideoData
import dorvivio.phim.tv.shared.models.video_indexing.ObjectConsultation

/**
 * Interface API chính của ứng dụng
 * Tất cả các endpoint được chia theo từng nhóm chức năng
 */
interface DorviVioApi {

    // ========== User & Authentication ==========
    
    /** Đăng nhập ẩn danh (guest user) */
    @FormUrlEncoded
    @POST("backend/user/login/anonymous")
    fun loginAnonymously(
        @Field("model") model: String,
        @Field("device_id") deviceId: String,
        @Field("push_token") pushToken: String
    ): Observable<GuestUser>

    /** Làm mới token xác thực */
    @POST("backend/user/v2/auth/token/refresh")
    fun refreshToken(
        @Body request: RefreshTokenRequest
    ): Observable<BaseResp<RefreshTokenResponse>>

    /** Lấy thông tin profile người dùng */
    @GET("backend/user/profile")
    fun getProfile(
        @Query("device_name") deviceName: String,
        @Query("model") model: String,
        @Query("device_type") deviceType: String
    ): Observable<Profile>

    /** Đăng xuất */
    @POST("backend/user/logout")
    fun logout(@Body request: Logout): Observable<String>

    /** Cập nhật email */
    @FormUrlEncoded
    @POST("backend/user/profile/update_email")
    fun updateEmail(
        @Field("email") email: String,
        @Field("device_name") deviceName: String,
        @Field("model") model: String,
        @Field("device_type") deviceType: String
    ): Observable<String>

    /** Cập nhật thông tin profile */
    @FormUrlEncoded
    @POST("backend/user/profile")
    fun updateProfile(
        @Field("given_name") givenName: String,
        @Field("dob") dob: String,
        @Field("gender") gender: String,
        @Field("allow_push") allowPush: String,
        @Field("device_name") deviceName: String,
        @Field("model") model: String,
        @Field("device_type") deviceType: String
    ): Observable<String>

    /** Yêu cầu đặt lại mật khẩu */
    @FormUrlEncoded
    @POST("backend/user/forget/forget_password")
    fun requestPasswordReset(
        @Field("phone_number") phoneNumber: String
    ): Observable<RegisterResponse>

    /** Cập nhật số điện thoại */
    @FormUrlEncoded
    @POST("backend/user/profile/update_phone")
    fun updatePhoneNumber(
        @Field("phone_number") phoneNumber: String,
        @Field("device_name") deviceName: String,
        @Field("model") model: String,
        @Field("device_type") deviceType: String
    ): Observable<RegisterResponse>

    /** Xác nhận OTP khi cập nhật số điện thoại */
    @FormUrlEncoded
    @POST("backend/user/profile/update_phone/confirm_otp")
    fun confirmPhoneUpdateOtp(
        @Field("otp_code") otpCode: String,
        @Field("register_session_id") registerSessionId: String,
        @Field("password") password: String,
        @Field("confirm_password") confirmPassword: String
    ): Observable<LoginOTPSuccess>

    /** Lấy thông tin người chơi (Gamer profile) */
    @GET("backend/user/gamer-profile/{campaign_id}")
    fun fetchGamerProfile(
        @Path("campaign_id") campaignId: Int
    ): Observable<SubmittedInfoResp>

    /** Gửi hồ sơ người chơi (Gamer profile) */
    @FormUrlEncoded
    @POST("backend/user/gamer-profile")
    fun submitGamerProfile(
        @Field("full_name") nameWinner: String,
        @Field("email") emailWinner: String,
        @Field("phone_number") phoneWinner: String,
        @Field("identity_card") indetityCard: String,
        @Field("date_identity") identityDate: String,
        @Field("place") identityPlace: String,
        @Field("bank") bankName: String,
        @Field("branch") bankPlace: String,
        @Field("account") accountId: String,
        @Field("account_name") accountName: String,
        @Field("front_img") frontImgUrl: String,
        @Field("back_img") backImgUrl: String,
        @Field("award") award: Long,
        @Field("campaign_id") campaignId: Int
    ): Observable<ResponseBody>

    /** Liên kết tài khoản OIDC */
    @PUT("backend/user/profile/me/oidc/{provider}")
    fun linkOidcAccount(
        @Path("provider") provider: String,
        @Body request: AccountLinkReq
    ): Observable<BaseResp<Any>>

    /** Hủy liên kết tài khoản OIDC */
    @DELETE("backend/user/profile/me/oidc/{provider}")
    fun unlinkOidcAccount(
        @Path("provider") provider: String
    ): Observable<BaseResp<Any>>

    /** Đăng ký nhận push notification subscription */
    @FormUrlEncoded
    @POST("backend/user/subscribe-content")
    fun subscribeContent(
        @Field("model") device: String,
        @Field("device_id") id: String,
        @Field("push_token") token: String,
        @Field("content_id") eventId: String
    ): Observable<String>

    /** Hủy đăng ký nhận push notification */
    @FormUrlEncoded
    @POST("backend/user/unsubscribe-content")
    fun unsubscribeContent(
        @Field("model") device: String,
        @Field("device_id") id: String,
        @Field("push_token") token: String,
        @Field("content_id") eventId: String
    ): Observable<String>

    /** Lấy danh sách nội dung đã đăng ký nhận thông báo */
    @POST("backend/user/get-subscribe-content")
    fun fetchSubscribedContent(
        @Body body: HashMap<String, ArrayList<String>>
    ): Observable<String>

    /** Thêm vào danh sách theo dõi sau (watch later) */
    @FormUrlEncoded
    @POST("backend/cm/activity/watchlater")
    fun addToWatchLater(
        @Field("content_id") contentId: String
    ): Observable<String>

    /** Thêm nội dung vào danh sách theo dõi sau */
    @FormUrlEncoded
    @POST("backend/cm/activity/watchlater")
    fun addToWatchLaterByContent(
        @Field("content_id") contentId: String
    ): Observable<String>
    
    /** Lấy danh sách nội dung "xem sau" */
    @GET("backend/cm/activity/watchlater")
    fun fetchWatchLater(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<WatchResponse>
    
    /** Xóa khỏi xem thêm */
    @DELETE("backend/cm/activity/watchmore/{id}")
    fun removeWatchMore(
        @Path("id") id: String
    ): Observable<String>
    
    /** Lấy danh sách xem thêm */
    @GET("backend/cm/activity/watchmore")
    fun fetchWatchMore(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<WatchResponse>
    
    /** Lấy thông tin badge tin nhắn */
    @GET("backend/cm/activity/message/count")
    fun fetchMessageCount(): Observable<MessageCount>
    
    // ========== Menu & Navigation ==========
    
    /** Lấy cấu trúc menu */
    @GET("backend/cm/v5/menu")
    fun fetchMenu(): Observable<MenuResponse>
    
    /** Lấy cấu hình hệ thống */
    @GET("backend/cm/{version}/get-config")
    fun getRemoteConfigs(
        @Path("version") version: String = "v5",
        @Query("key") key: String,
    ): Observable<ConfigsRespData>
    
    /** Lấy trang Live TV (danh sách kênh truyền hình trực tiếp) */
    @GET("backend/cm/{version}/livetv/page")
    fun getMenu(@Path("version") version: String): Observable<MenuResponse>

    /** Lấy danh sách kênh Live TV */
    @GET("backend/cm/v5/livetv/list")
    fun getLiveTvRibbon(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<RibbonResponseItem>

    // ========== Content & Related ==========
    
    /** Lấy chi tiết nội dung bằng slug */
    @FormUrlEncoded
    @POST("backend/cm/v5/slug/content")
    fun fetchContentDetailBySlug(
        @Field("entity_slug") entitySlug: String
    ): Observable<Details>

    /** Lấy chi tiết sự kiện trực tiếp bằng slug */
    @FormUrlEncoded
    @POST("backend/cm/v5/slug/events")
    fun fetchLiveEventBySlug(
        @Field("live_event_slug") liveEventSlug: String
    ): Observable<DetailLiveStream>

    /** Lấy chi tiết kênh Live TV bằng slug */
    @FormUrlEncoded
    @POST("backend/cm/v5/slug/livetv/detail")
    fun fetchLiveTvDetailBySlug(
        @Field("livetv_slug") livetvSlug: String
    ): Observable<LiveTVChannel>

    /** Lấy chi tiết nội dung theo ID */
    @GET("backend/cm/v5/content/{id}")
    fun fetchContentDetail(
        @Path("id") id: String,
        @Query("recommendation_id") recommendationId: String? = null,
        @Query("type") type: String? = null
    ): Observable<Details>
    
    /** Lấy nội dung liên quan */
    @GET("backend/cm/v5/related/{id}")
    fun fetchRelated(
        @Path("id") id: String,
        @Query("limit") limit: Int
    ): Observable<dorvivio.phim.tv.shared.models.related.Related>
    
    /** Lấy video liên quan */
    @GET("backend/cm/v5/related_videos/{id}")
    fun fetchRelatedVideos(
        @Path("id") id: String,
        @Query("limit") limit: Int
    ): Observable<dorvivio.phim.tv.shared.models.related.Related>
    
    // ========== Episodes ==========
    
    /** Lấy danh sách tập phim */
    @GET("backend/cm/{version}/episode/{id}")
    fun fetchEpisodes(
        @Path("version") version: String = "v5",
        @Path("id") contentId: String,
        @Query("limit") itemsPerPage: Int,
        @Query("page") page: Int
    ): Observable<Episode>
    
    /** Lấy khoảng tập phim */
    @GET("backend/cm/{version}/episode_range/{id}")
    fun fetchEpisodeRange(
        @Path("id") id: String,
        @Path("version") version: String = "v5"
    ): Observable<List<String>>
    
    // ========== Banner ==========
    
    /** Lấy banner của trang */
    @GET("backend/cm/{version}/{page_banners}/{id}")
    fun fetchPageBanners(
        @Path("id") id: String,
        @Path("version") version: String,
        @Path("page_banners") pageBanners: String,
        @Query("limit") limit: Int
    ): Observable<BannerReponse>
    
    // ========== Ribbon ==========

    /** Đăng ký push token */
    @FormUrlEncoded
    @POST("backend/cm/v5/push-token")
    fun registerPushToken(
        @Field(value = "push_token", encoded = true) pushToken: String
    ): Observable<String>

    /** Lấy chi tiết Ribbon Item */
    @GET("backend/cm/{version}/{ribbon}/{id}")
    fun fetchRibbonItem(
        @Path("id") id: String,
        @Path("version") version: String = "v5",
        @Path("ribbon") ribbon: String = "ribbon",
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<RibbonResponseItem>
    
    /** Lấy các ribbon của trang (v5) */
    @GET("backend/cm/{version}/{page_ribbon}/{id}")
    fun fetchRibbonPage(
        @Path("id") id: String,
        @Path("version") version: String = "v5",
        @Path("page_ribbon") pageRibbon: String = "page_ribbons"
    ): Observable<RibbonResponse>
    
    /**
     * The live TV page's menu (its channel groups) again: LiveTvViewModel.refreshLiveTv hands it to
     * MenuResultHandler, which loads the ribbons of the chosen (else the first) group.
     */
    @GET("backend/cm/{version}/livetv/page")
    fun fetchLiveStatus(
        @Path("version") version: String = "v5"
    ): Observable<MenuResponse>
    
    // ========== Search ==========
    
    /** Lấy gợi ý tìm kiếm */
    @GET("backend/cm/v5/search/suggest")
    fun fetchSearchSuggestions(
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String,
        @Query("page") page: Int
    ): Observable<SearchSuggest>
    
    /** Lấy từ khóa tìm kiếm hot */
    @GET("backend/cm/v5/search/search_keywords")
    fun fetchTopKeywords(
        @Query("limit") limit: Int
    ): Observable<TopKeyWord>
    
    /** Lấy nội dung "most est" cho tìm kiếm */
    @GET("backend/cm/v5/search/mostest")
    fun fetchSearchMostest(): Observable<SearchMostest>
    
    /** Tìm kiếm nội dung */
    @GET("backend/cm/v5/search")
    fun searchContent(
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
        @Query("tags") tags: String
    ): Observable<SearchResult>
    
    /** Tìm kiếm nội dung cho bạn */
    @GET("backend/cm/v5/search/foryou")
    fun fetchSearchForYou(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<SearchForYou>
    
    /**
     * Fetches the tag categories. The body is read as a bare JSON array of SearchFilter, with no
     * BaseResp or DefaultResponse wrapper around it. A change on the server to a wrapped object
     * would make this declaration fail to parse. The path has no leading slash, so Retrofit
     * resolves it against the base URL's path rather than the host root.
     */
    @GET("backend/cm/v5/tags/category")
    fun getTag():Observable<ArrayList<SearchFilter>>

    /** Lấy danh sách nội dung theo tag */
    @FormUrlEncoded
    @POST("backend/cm/v5/tags/contents")
    fun fetchContentsByTags(
        @Field("tags") tags: String,
        @Field("limit") limit: Int,
        @Field("page") page: Int
    ): Observable<ListByTagsRespone>

    // ========== Live TV & EPG ==========

    @FormUrlEncoded
    @POST("backend/cm/activity/livetv/watched/add")
    fun addWatchedLiveTv(
        @Field("livetv_ids") livetvIds: String
    ): Observable<String>

    /**
     * Adds live TV channels to the favourites list. All ids travel in the single livetv_ids form
     * field, so callers must join several ids into one string themselves before the call. This
     * field is not marked as encoded, so Retrofit form-encodes the value and any separator
     * characters are escaped on the wire. It uses the same field name and shape as the watched/add
     * endpoint above, so both can be fed the same id string.
     */
    @FormUrlEncoded
    @POST("backend/cm/activity/livetv/favorite/add")
    fun addFavoriteLiveTv(
        @Field("livetv_ids") livetvIds: String
    ): Observable<String>

    /**
     * Returns the whole watched live TV list in one call. There are no limit or page parameters,
     * unlike the other list endpoints in this interface. The response is a bare JSON array of
     * DetailsItem, not a wrapped response, so an empty history comes back as an empty list.
     * Entries are the ones recorded through addWatchedLiveTv.
     */
    @GET("backend/cm/activity/livetv/watched/list")
    fun getWatchedChannels(): Observable<ArrayList<DetailsItem>>

    /**
     * Returns the whole favourite live TV list, again with no paging and as a bare array of
     * DetailsItem. Channels appear here after addFavoriteLiveTv succeeds. No remove call for
     * favourites is declared in this interface.
     */
    @GET("backend/cm/activity/livetv/favorite/list")
    fun getFavoriteChannels(): Observable<ArrayList<DetailsItem>>

    /** Lấy các ribbon của trang Live TV */
    @GET("backend/cm/v5/livetv/page_ribbons/{id}")
    fun getRibbons(
        @Path("id") id: String
    ): Observable<RibbonResponse>

    /** Lấy thông tin EPG (Electronic Program Guide) cho một kênh truyền hình */
    @GET("backend/cm/v5/livetv/epg")
    fun getEpg(
        @Query("str_date") strDate: String?,
        @Query("livetv_id") livetvId: String?
    ): Observable<EpgResponse>

    /** The channel with one EPG entry (catch-up) as its programme; ids come from the EPG list. */
    @GET("backend/cm/v5/livetv/epg/{epg_id}")
    fun getEpgDetail(
        @Path("epg_id") epgId: String
    ): Observable<LiveTVChannel>

    /** Lấy chi tiết kênh truyền hình trực tiếp */
    @GET("backend/cm/v5/livetv/detail/{id}")
    fun getChannelDetail(
        @Path("id") id: String,
        @Query("network_type") networkType: String,
        @Query("app_version") appVersion: String
    ): Observable<LiveTVChannel>

    /** Kiểm tra quyền truy cập K+ (Kênh K+) */
    @GET("backend/cm/v5/kplus/validate/{user_id}")
    fun validateKplus(
        @Path("user_id") userId: String,
        @Query("livetv_id") livetvId: String,
        @Query("device_id") deviceId: String,
        @Query("device_brand") deviceBrand: String,
        @Query("device_type") deviceType: String,
        @Query("os_version") osVersion: String
    ): Observable<KplusValidateResp>

    // ========== Live Stream / Events ==========

    /** Lấy chi tiết sự kiện trực tiếp */
    @GET("backend/cm/v5/events/{id}")
    fun fetchLiveEventDetail(
        @Path("id") id: String
    ): Observable<DetailLiveStream>

    /** Lấy metadata của Live Stream */
    @GET("/backend/cm/v5/events/metadata/{event_id}")
    fun fetchLiveStreamMetadata(
        @Path("event_id") eventId: String
    ): Observable<LiveStreamMetaData>
    
    // ========== Content Interaction ==========
    
    /** Lấy chi tiết gói TVOD */
    @GET("backend/cm/v5/tvod")
    fun getTvodInfo(): Observable<TvodInfo>
    
    /** Lấy danh sách TVOD */
    @GET("backend/cm/v5/tvod/")
    fun fetchTvodList(
        @Query("sort") orderBy: String,
        @Query("close_to_expiry") offset: Int,
        @Query("pre_order") offsetMovie: Int,
        @Query("type") filterType: Int = 0
    ): Observable<RibbonResponseItem>
    
    /** Gửi dữ liệu thu thập */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("backend/cm/v5/collection")
    fun postCollection(@Body body: String): Observable<ResponseBody>
    
    /** Lấy gợi ý nội dung */
    @GET("backend/cm/{version}/content/{content_id}/tips")
    fun fetchTips(
        @Path("version") version: String = "v5",
        @Path("content_id") contentId: String
    ): Observable<Tip>
    
    /** Lấy chi tiết Playable Content (Link Play) */
    @GET("backend/cm/v5/content_detail/{id}")
    fun fetchPlayableContent(
        @Path("id") id: String,
        @Query("eps_id") epsId: String?,
        @Query("app_version") appVersion: String
    ): Observable<PlayableData>

    /** Cập nhật Audio/Subtitle cá nhân */
    @FormUrlEncoded
    @POST("backend/cm/v5/personal/audio-subtitle")
    fun savePersonalAudioSubtitle(
        @Field("audio_code_name") audioCodeName: String,
        @Field("subtitle_code_name") subtitleCodeName: String
    ): Observable<ResponseBody>

    /** Gửi phiên xem để tracking */
    @POST("backend/cm/activity/tracking/watch")
    fun trackWatch(
        @Body session: WatchSession
    ): Observable<TrackingWatch>

    // ========== Message ==========
    
    /** Lấy tin nhắn */
    @GET("backend/cm/activity/message")
    fun fetchMessages(
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<MessageRp>
    
    /** Cập nhật hành động tin nhắn */
    @FormUrlEncoded
    @POST("backend/cm/activity/message")
    fun updateMessageAction(
        @Field("message_id") messageId: String,
        @Field("action") action: String
    ): Observable<MessageRp>
    
    // ========== Like ==========
    
    /** Like/React nội dung */
    @POST("backend/cm/activity/react")
    fun reactToContent(
        @Body request: ReactContentRequest
    ): Observable<BaseResp<ReactContent>>
    
    /** Lấy trạng thái like của nội dung */
    @GET("backend/cm/activity/react/content/{content_id}")
    fun fetchContentReaction(
        @Path("content_id") contentId: String
    ): Observable<BaseResp<ReactContent>>
    
    // ========== Comment ==========
    
    /** Thêm bình luận */
    @FormUrlEncoded
    @POST("backend/cm/activity/content/{id}/user-comment")
    fun addComment(
        @Path("id") id: String,
        @Field("message") message: String
    ): Observable<CommentItem>
    
    /** Lấy danh sách bình luận */
    @POST("backend/cm/activity/content/{id}/comments")
    fun getComment(
        @Path("id") id: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<CommentListResp>
    
    // ========== Report ==========
    
    /** Gửi báo cáo nội dung */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("backend/user-report/v1/report-content/{id}")
    fun reportContent(
        @Path("id") id: String,
        @Body body: String
    ): Observable<SendResponse>
    
    /** Lấy danh sách loại báo cáo */
    @GET("backend/user-report/v1/report-type/list")
    fun fetchReportTypes(): Observable<ReportResponse>
    
    // ========== Artist ==========
    
    /** Lấy thông tin nghệ sĩ */
    @GET("backend/cm/v5/artist/info/{id}")
    fun fetchArtistInfo(
        @Path("id") id: String
    ): Observable<ArtistInfo>
    
    /** Lấy nội dung của nghệ sĩ */
    @GET("backend/cm/v5/artist/contents/{id}")
    fun fetchArtistContents(
        @Path("id") id: String
    ): Observable<Content>
    
    /** Lấy nội dung liên quan của nghệ sĩ */
    @GET("backend/cm/v5/artist/related/{id}")
    fun fetchArtistRelated(
        @Path("id") id: String
    ): Observable<Related>
    
    // ========== Payment ==========
    
    /** Lấy thông tin ngân hàng cho thanh toán */
    @GET("backend/cm/v5/banks")
    fun getBankList(): Observable<List<Bank>>
    
    /** Lấy các gói thanh toán */
    @GET("/backend/billing/packages")
    fun fetchPackages(): Observable<PackageList>
    
    /** Kiểm tra quyền thanh toán */
    @FormUrlEncoded
    @POST("/backend/billing/payment/permission")
    fun fetchPaymentPermission(
        @Field("next_package_id") nextPackageId: String,
        @Field("platform") platform: String
    ): Observable<PaymentPermission>
    
    /** Kiểm tra quyền thanh toán version 2 */
    @FormUrlEncoded
    @POST("/backend/billing/payment/permission2")
    fun fetchPaymentPermissionV2(
        @Field("next_package_id") nextPackageId: String,
        @Field("platform") platform: String
    ): Observable<PaymentPermission>
    
    /** Kiểm tra quyền thanh toán hàng ngày */
    @POST("/backend/billing/payment/check-permission-daily")
    fun getPaymentPermissionDaily(): Observable<PaymentPermission>
    
    /** Tạo giao dịch thanh toán Google */
    @FormUrlEncoded
    @POST("/backend/billing/transaction-google")
    fun createGoogleTransaction(
        @Field("package_id") packageId: Int,
        @Field("amount") amount: Long,
        @Field("currency") currency: String
    ): Observable<TransactionGgResponse>
    
    /** Gửi callback thanh toán Google */
    @FormUrlEncoded
    @POST("/backend/billing/payment-callback-google")
    fun sendGooglePaymentCallback(
        @Field("order_id") orderId: String,
        @Field("package_id") packageId: Int,
        @Field("signature") signature: String,
        @Field("status") status: Int,
        @Field("iap_type") iapType: String,
        @Field("gg_purchase_token") ggPurchaseToken: String,
        @Field("gg_package_name") ggPackageName: String
    ): Observable<PaymentCallBackGgResponse>
    
    /** Gửi kết quả Google */
    @POST("/backend/billing/google-result")
    fun submitGoogleResult(@Body result: GoogleResult): Observable<TransactionGgResponse>
    
    /** Lấy kết quả giao dịch */
    @FormUrlEncoded
    @POST("backend/user/result-transaction")
    fun fetchTransactionResult(
        @Field("email") email: String,
        @Field("txn_ref") txnRef: String
    ): Observable<String>
    
    /** Cập nhật giao dịch tạm thời */
    @PUT("backend/billing/util/temporary-data/{refer_id}")
    fun updateTransactionTemporaryData(
        @Path("refer_id") referId: String,
        @Body data: TransactionTemporaryData
    ): Observable<DefaultResponse<TransactionTemporaryResp>>
    
    /** Kiểm tra thanh toán lần đầu */
    @GET("backend/billing/users/{userId}/check-first-pay")
    fun checkFirstPay(
        @Path("userId") userId: String,
        @Query("paymentMethod") paymentMethod: String,
        @Query("packageId") packageId: Int? = null
    ): Observable<DefaultResponse<FirstPay>>
    
    /** Lấy thông báo gia hạn */
    @GET("backend/billing/payment-conversion/repay-notification")
    fun fetchRepayNotification(
        @Query("network_type") networkType: String,
        @Query("platform") platform: String
    ): Observable<DefaultResponse<PaymentConversion>>

    @OPTIONS
    fun sendRawRequest(@Url url: String): Observable<Any>

    // ========== Restricted Content ==========
    
    /** Lấy chi tiết giới hạn nội dung */
    @GET("backend/cm/v5/restricted_contents")
    fun fetchRestrictedContentsDetail(
        @Query("profile_id") profileId: String
    ): Observable<BaseResp<RestrictedContentsDetailResponse>>
    
    /** Lấy danh sách hồ sơ giới hạn nội dung */
    @GET("backend/cm/v5/restricted_contents/{id}/profiles")
    fun fetchRestrictedProfiles(
        @Path("id") id: String
    ): Observable<BaseResp<RestrictedContentProfile>>

    /** Cập nhật các hồ sơ giới hạn nội dung */
    @PATCH("backend/cm/v5/restricted_contents")
    fun updateRestrictedContents(
        @Body requests: ArrayList<UpdateRestrictedContentRequest>
    ): Observable<BaseResp<Any>>
    
    // ========== Other ==========
    
    /** Lấy vị trí địa lý */
    @GET("/backend/cm/v5/geo-check")
    fun getGeoCheck(): Observable<GeoCheckResponse>
    
    /** Kiểm tra phiên bản */
    @GET("/backend/cm/v5/check-version-dv")
    fun checkDvVersion(@Query("version") version: String): Observable<String>
    
    /** Kiểm tra banner K+ */
    @GET("/backend/cm/v5/kplus/bannertype")
    fun fetchKplusBannerType(): Observable<BannerType>
    
    /** Ghi nhận lobby tutorial */
    @POST("backend/user/lobby-tutorial/insert")
    fun insertLobbyTutorial(): Observable<Any>
    
    /** Lấy lobby tutorial của người dùng */
    @GET("backend/user/lobby-tutorial/get/user-tutorial")
    fun fetchUserTutorial(): Observable<Any>

    // ========== Video Indexing ==========
    
    /** Lấy dữ liệu video indexing (boxes) của nội dung */
    @GET("content-service/v1/contents/{id}/boxes")
    fun fetchContentBoxes(
        @Path("id") id: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Observable<BaseResp<IndexingVideoData>>
    
    /** Tạo consultation */
    @POST("content-service/v1/consultations")
    fun createConsultation(
        @Body consultation: ObjectConsultation
    ): Observable<Any>
    
    /** Xóa consultation */
    @HTTP(method = "DELETE", path = "content-service/v1/consultations", hasBody = true)
    fun deleteConsultation(
        @Body consultation: ObjectConsultation
    ): Observable<Any>

    // ========== Tooltip ==========
    
    /** Theo dõi tooltip đã hiển thị */
    @POST("backend/user/tooltip-show-tracking")
    fun trackTooltipShown(
        @Body key: TooltipKey
    ): Observable<Any>
    
    /** Lấy tooltip đã hiển thị */
    @GET("backend/user/tooltip-show-tracking")
    fun fetchTooltipShown(@Query("key") key: String): Observable<Any>

    // ========== QNET ==========

    /** Lấy QNET Token */
    @GET("backend/cm/v5/qnet-token")
    fun fetchQnetToken(
        @Query("id") id: String,
        @Query("type") type: String,
    ): Observable<ResponseBody>

    // ========== Session Play ==========

    /** Khởi tạo phiên phát */
    @POST("backend/cm/v5/session-play/init")
    fun initSessionPlay(
        @Body request: InitSessionPlayReq
    ): Observable<BaseResp<SessionPlayResp>>

    /** Làm mới phiên phát */
    @POST("backend/cm/v5/session-play/refresh")
    fun refreshSessionPlay(
        @Header("internal-session-play") sessionPlay: String
    ): Observable<BaseResp<SessionPlayResp>>

    /** Kết thúc phiên phát */
    @DELETE("backend/cm/v5/session-play/end")
    fun endSessionPlay(
        @Header("internal-session-play") sessionPlay: String
    ): Observable<BaseResp<Any>>

    // ========== Raprewards ==========
    
    /** Tải lên ảnh gamer cho Raprewards */
    @POST("upload/gamer/image")
    fun uploadGamerImage(@Body image: RequestBody): Observable<ImageUploadResp>
}
