/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps to one relative path under
 * the base URL that ServiceFactory supplies and returns an unexecuted Call whose JSON body is
 * parsed into a ResponseDto. List endpoints take pageNo and pageSize and wrap results in PageData.
 * Methods with a Cache-Control header parameter let the caller allow a cached answer; requests
 * sent without that header are forced to the network by ServiceFactory's interceptor. Obtain an
 * instance through ServiceFactory.getRetrofitService rather than building one directly.
 */
package com.miterix.sunbar.net.retrofit;

import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.bean.AdInfo;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.GroupBean;
import com.miterix.sunbar.bean.GroupIdBean;
import com.miterix.sunbar.bean.TagList;
import com.miterix.sunbar.bean.TipOff;
import com.miterix.sunbar.bean.UploadImgResult;
import com.miterix.sunbar.bean.UserIdList;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.VerifySinger;
import com.miterix.sunbar.bean.WalletDetail;
import com.miterix.sunbar.bean.bar.SingerInfo;
import com.miterix.sunbar.bean.blog.BlogBean;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.bean.blog.RecommendUser;
import com.miterix.sunbar.bean.reward.Reward;
import com.miterix.sunbar.bean.rubbish.BarBlogWrapper;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitService {
    /**
     * The user id travels as a query parameter on a POST with no body.
     */
    @POST("callback/logout")
    Call<ResponseDto> logout(@Query("userId") String userId);

    /**
     * The part name closes its own quotes and adds a filename attribute, so the
     * Content-Disposition of the photo part always names the file image.png whatever the body
     * holds; type is sent as a separate plain part.
     */
    @Multipart
    @POST("fileupload")
    Call<ResponseDto<UploadImgResult>> uploadImage(@Part("photo\"; filename=\"image.png\"") RequestBody photo, @Part("type") RequestBody type);

    @POST("reward")
    Call<ResponseDto> reward(@Body Reward reward);

    /**
     * Same path as getUserTag, but POST sends the edited tag list instead of reading it.
     */
    @POST("tag/user")
    Call<ResponseDto> commitUserTag(@Body TagList tagList);

    /**
     * Hits the same path with the same body and result types as getGroupUsersInfo, so the two
     * calls are identical on the wire.
     */
    @POST("user/batch")
    Call<ResponseDto<List<UserInfo>>> getUsersInfo(@Body UserIdList userIdList);

    /**
     * Group ids go in the body; the response lists the groups with their members.
     */
    @POST("group/withmembers")
    Call<ResponseDto<List<GroupBean>>> getGroupList(@Body GroupIdBean groupList);

    /**
     * Same request as getUsersInfo, kept as a separate name for group member lookups.
     */
    @POST("user/batch")
    Call<ResponseDto<List<UserInfo>>> getGroupUsersInfo(@Body UserIdList groupUserList);

    /**
     * 星级明星认证
     */
    @POST("bar/star/apply")
    Call<ResponseDto> verifySinger(@Body VerifySinger verifySinger);

    /**
     * Takes no cache header, so the app interceptor always forces a network fetch.
     */
    @GET("tag/default")
    Call<ResponseDto<TagList>> getDefaultTag();

    /**
     * Passing an empty or absent cacheControl forces the network; a value such as "max-stale=3600"
     * lets OkHttp answer from the seven-day disk copy the network interceptor stored.
     */
    @GET("user/{userId}")
    Call<ResponseDto<UserInfo>> getUserInfo(@Header("Cache-Control") String cacheControl, @Path("userId") String userId);

    /**
     * 用户信息认证、明星信息
     */
    @GET("star/joined/bar")
    Call<ResponseDto<SingerInfo>> getUserVerifyInfo(@Query("userId") String userId);

    /**
     * 我加入的Sb
     */
    @GET("bar/myfollowed")
    Call<ResponseDto<PageData<Bar>>> getMyFollowBars(@Header("Cache-Control") String cacheControl,
                                                     @Query("latitude") double latitude,
                                                     @Query("longitude") double longitude,
                                                     @Query("pageNo") int pageNo,
                                                     @Query("pageSize") int pageSize);

    /**
     * 酒吧header栏的信息
     */
    @GET("bar/{barId}")
    Call<ResponseDto<Bar>> getBarInfo(@Header("Cache-Control") String cacheControl, @Path("barId") String barId);

    /**
     * 酒吧供用户编辑的标签
     */
    @GET("tag/user")
    Call<ResponseDto<TagList>> getUserTag();


    /**
     * Cache-Control is the only parameter, so whether the banner comes from disk depends entirely
     * on the caller.
     */
    @GET("ad")
    Call<ResponseDto<AdInfo<AdInfo.BannerBean>>> getBanner(@Header("Cache-Control") String cacheControl);

    /**
     * 获取Sb列表
     */
    @GET("bar")
    Call<ResponseDto<PageData<Bar>>> getBarList(@Header("Cache-Control") String cacheControl,
                                                @Query("city") String city,
                                                @Query("search") String search,
                                                @Query("latitude") Double latitude,
                                                @Query("longitude") Double longitude,
                                                @Query("pageNo") int pageNo,
                                                @Query("pageSize") int pageSize);

    /**
     * 获取酒吧页面header部分的明星列表
     */
    @GET("bar/{barId}/star")
    Call<ResponseDto<PageData<UserInfo>>> getBarStarList(@Header("Cache-Control") String cacheControl,
                                                         @Path("barId") String barId, @Query("sort") String sort,
                                                         @Query("pageNo") int pageNo,
                                                         @Query("pageSize") int pageSize);

    /**
     * 获取酒吧明星排行榜里面的明星
     */
    @GET("star")
    Call<ResponseDto<PageData<UserInfo>>> getBarSingerRank(@Header("Cache-Control") String cacheControl,
                                                           @Query("sort") String sort,
                                                           @Query("pageNo") int pageNo,
                                                           @Query("pageSize") int pageSize);


    /**
     * 关注
     */
    @POST("follow/{userId}")
    Call<ResponseDto> follow(@Path("userId") String userId);

    /**
     * 取关
     */
    @DELETE("follow/{userId}")
    Call<ResponseDto> unFollow(@Path("userId") String userId);

    /**
     * Lists the users that userId follows, one page per call.
     */
    @GET("follow")
    Call<ResponseDto<PageData<UserInfo>>> getFollowList(@Query("userId") String userId,
                                                        @Query("pageNo") int pageNo,
                                                        @Query("pageSize") int pageSize);

    /**
     * Mirror of getFollowList on the fans path: the users following userId.
     */
    @GET("follow/fans")
    Call<ResponseDto<PageData<UserInfo>>> getFansList(@Query("userId") String userId,
                                                      @Query("pageNo") int pageNo,
                                                      @Query("pageSize") int pageSize);

    /**
     * No id is sent; the request carries only the Authorization token that ServiceFactory adds.
     */
    @GET("user/me")
    Call<ResponseDto<UserInfo>> getMyInfo();

    /**
     * Posts the whole UserInfo object as the update.
     */
    @POST("user")
    Call<ResponseDto> updateMyInfo(@Body UserInfo userInfo);

    /**
     * Unlike most list calls, the page comes back inside BarBlogWrapper rather than PageData.
     */
    @GET("bar/{barId}/blogs")
    Call<ResponseDto<BarBlogWrapper>> getBarBlogs(@Header("Cache-Control") String cacheControl,
                                                  @Path("barId") String barId,
                                                  @Query("pageNo") int pageNo,
                                                  @Query("pageSize") int pageSize);

    /**
     * Without a cache header this list is always fetched from the network.
     */
    @GET("bar/{barId}/fans")
    Call<ResponseDto<PageData<UserInfo>>> getBarFansList(@Path("barId") String barId,
                                                         @Query("pageNo") int pageNo,
                                                         @Query("pageSize") int pageSize);

    @GET("bar/{barId}/footprint")
    Call<ResponseDto<PageData<UserInfo>>> getBarArrivalList(@Header("Cache-Control") String cacheControl,
                                                            @Path("barId") String barId,
                                                            @Query("gender")String gender,
                                                            @Query("pageNo") int pageNo,
                                                            @Query("pageSize") int pageSize);

    /**
     * 关注
     */
    @POST("bar/{barId}/follow")
    Call<ResponseDto> followBar(@Path("barId") String barId);

    /**
     * 取关
     */
    @DELETE("bar/{barId}/follow")
    Call<ResponseDto> unFollowBar(@Path("barId") String barId);

    /**
     * Paged recommended posts; the caller decides on cache use through the header.
     */
    @GET("recommend/blog")
    Call<ResponseDto<PageData<BlogWrapper2>>> getRecommendBlog(@Header("Cache-Control") String cacheControl,
                                                               @Query("pageNo") int pageNo,
                                                               @Query("pageSize") int pageSize);

    /**
     * POST on the same blog path that getFocusBlogList reads with GET.
     */
    @POST("blog")
    Call<ResponseDto> publicBlog(@Body BlogBean blogBean);

    /**
     * GET on blog returns the paged feed, while POST on it creates a post.
     */
    @GET("blog")
    Call<ResponseDto<PageData<BlogWrapper2>>> getFocusBlogList(@Header("Cache-Control") String cacheControl,
                                                               @Query("pageNo") int pageNo,
                                                               @Query("pageSize") int pageSize);

    /**
     * No cache header, so details are always refetched.
     */
    @GET("blog/{blogId}")
    Call<ResponseDto<BlogWrapper2>> getBlogDetail(@Path("blogId") String blogId);

    /**
     * Same paging and cache pattern as getFocusBlogList, limited to one user's posts.
     */
    @GET("blog/user/{userId}")
    Call<ResponseDto<PageData<BlogWrapper2>>> getSbBlogList(@Header("Cache-Control") String cacheControl,
                                                            @Path("userId") String userId,
                                                            @Query("pageNo") int pageNo,
                                                            @Query("pageSize") int pageSize);

    /**
     * POST adds a like; disLikeBlog sends DELETE to the same path to remove it.
     */
    @POST("blog/{blogId}/like")
    Call<ResponseDto> likeBlog(@Path("blogId") String blogId);

    /**
     * Counterpart of likeBlog on the identical path.
     */
    @DELETE("blog/{blogId}/like")
    Call<ResponseDto> disLikeBlog(@Path("blogId") String blogId);

    /**
     * DELETE on the post's own path removes the post.
     */
    @DELETE("blog/{blogId}")
    Call<ResponseDto> deleteBlog(@Path("blogId") String blogId);

    /**
     * Posts a report object as JSON.
     */
    @POST("tipoff")
    Call<ResponseDto> tipOff(@Body TipOff tipOff);


    /**
     * GET on the like path lists the users who liked the post rather than changing the like.
     */
    @GET("blog/{blogId}/like")
    Call<ResponseDto<PageData<UserInfo>>> getBlogLikeList(@Path("blogId") String blogId,
                                                          @Query("pageNo") int pageNo,
                                                          @Query("pageSize") int pageSize);

    /**
     * A null rewardId or rewardType drops that query parameter from the request.
     */
    @GET("reward")
    Call<ResponseDto<PageData<WalletDetail>>> rewardDetail(@Query("pageNo") int pageNo,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("rewardId") String rewardId,
                                                           @Query("rewardType") String rewardType);

    /**
     * Paged transaction records, using the same WalletDetail shape as rewardDetail.
     */
    @GET("pay/transaction")
    Call<ResponseDto<PageData<WalletDetail>>> trasactionDetail(@Query("pageNo") int pageNo,
                                                               @Query("pageSize") int pageSize);

    /**
     * Paged list of recommended users.
     */
    @GET("recommend/user")
    Call<ResponseDto<PageData<RecommendUser>>> getRecommendUser(@Query("pageNo") int pageNo,
                                                                @Query("pageSize") int pageSize);

}
