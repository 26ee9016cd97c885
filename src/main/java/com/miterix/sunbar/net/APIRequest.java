/*
 * Static entry points for the app's backend calls. Each method forwards its arguments to one
 * RetrofitService method and enqueues the call with the caller's RetrofitCallback, so results come
 * back asynchronously through that callback. Read methods that take isLoadCache turn the flag into
 * a cache directive through getCacheProfile. Several write methods first register server error
 * codes with display messages on the callback. The change*State helpers pick one of two paired
 * requests, and the location-based bar queries substitute an empty AMapLoc when no location is
 * given.
 */
package com.miterix.sunbar.net;

import com.amap.api.location.AMapLocation;
import com.miterix.androidhelper.amap.AMapLoc;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.sunbar.bean.GroupIdBean;
import com.miterix.sunbar.bean.TagList;
import com.miterix.sunbar.bean.TipOff;
import com.miterix.sunbar.bean.UserIdList;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.VerifySinger;
import com.miterix.sunbar.bean.blog.BlogBean;
import com.miterix.sunbar.bean.reward.Reward;
import com.miterix.sunbar.net.retrofit.RetrofitService;
import com.miterix.sunbar.net.retrofit.ServiceFactory;

import okhttp3.CacheControl;
import okhttp3.RequestBody;

/**
 * UAC微服务 api请求集合
 */

public class APIRequest {

    private static final String TAG = "UacAPIRequest";


    /**
     * Looked up on every call rather than stored, so each request uses whatever instance
     * ServiceFactory returns at that moment.
     */
    private static RetrofitService getService(){
        return ServiceFactory.getRetrofitService();
    }


    private static String getCacheProfile(boolean isLoadCache){
        // FORCE_CACHE is OkHttp's directive to answer only from the local cache, accepting stale
        // entries. When isLoadCache is false, an empty string is passed in its place.
        return isLoadCache? CacheControl.FORCE_CACHE.toString() : "";
    }

    public static void uploadImage(RequestBody file, RequestBody fileName, RetrofitCallback callBack) {
        // No error codes are registered here, so the callback gets no upload-specific messages.
        getService().uploadImage(file, fileName).enqueue(callBack);
    }

    /*============= UAC微服务 =============*/

    public static void getMyInfo(RetrofitCallback callback){
        getService().getMyInfo().enqueue(callback);
    }

    public static void updateUserInfo(UserInfo userInfo, RetrofitCallback callback){
        // A null userInfo returns without enqueueing, so the callback is never notified. A caller
        // that waits on it for completion gets no response.
        if(userInfo == null){
            return;
        }
        // The gender, date-format and empty-nickname codes are registered before enqueue, so they
        // exist by the time the response is handled.
        callback.addErrorCode("ILLEGAL_GENDER_VALUE", "非法性别类型");
        callback.addErrorCode("ILLEGAL_DATE_FORMATTER", "不正确的日期格式");
        callback.addErrorCode("USER_NICKNAME_EMPTY", "用户昵称不能为空");
        getService().updateMyInfo(userInfo).enqueue(callback);
    }

    public static void getUserInfo(boolean isLoadCache, String userId, RetrofitCallback callback){
        getService().getUserInfo(getCacheProfile(isLoadCache), userId).enqueue(callback);
    }

    /**
     * 批量获取用户信息
     * @param userIdList
     * @param callback
     */
    public static void getUsersInfo(UserIdList userIdList, RetrofitCallback callback){
        // Sends the whole id list in one request rather than one request per user.
        getService().getUsersInfo(userIdList).enqueue(callback);
    }

    /**
     * 圈子获取用户信息
     * @param userIdList
     * @param callback
     */
    public static void getGroupUsersInfo(UserIdList userIdList, RetrofitCallback callback){
        getService().getGroupUsersInfo(userIdList).enqueue(callback);
    }

    public static void follow(String userId, RetrofitCallback callback){
        // Registers messages for an already-followed user and an illegal follow target before
        // sending.
        callback.addErrorCode("USER_HAS_FOLLOWED", "该用户已经关注");
        callback.addErrorCode("ILLEGAL_FOLLOW_USER", "非法关注用户");
        getService().follow(userId).enqueue(callback);
    }

    public static void unFollow(String userId, RetrofitCallback callback){
        callback.addErrorCode("USER_HAS_NOT_FOLLOWED", "该用户未关注");
        getService().unFollow(userId).enqueue(callback);
    }

    public static void changeFollowState(String userId, boolean targetFollowState, RetrofitCallback callback){
        // Each branch registers its own error codes on the same callback, so true gets the follow
        // messages and false gets the unfollow message.
        if (targetFollowState){
            follow(userId, callback);
        }else {
            unFollow(userId, callback);
        }
    }

    public static void getFollowList(String userId, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getFollowList(userId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getFansList(String userId, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getFansList(userId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getDefaultTag(RetrofitCallback callback){
        getService().getDefaultTag().enqueue(callback);
    }

    public static void commitUserTag(TagList tagList, RetrofitCallback callback){
        getService().commitUserTag(tagList).enqueue(callback);
    }

    public static void getUserTag(RetrofitCallback callback){
        getService().getUserTag().enqueue(callback);
    }

    /**
     * 获取附近酒吧列表
     * @param isLoadCache
     * @param currentLocation
     * @param pageIndex
     * @param pageSize
     */
    @Deprecated
    public static void getNearBarList(boolean isLoadCache, AMapLocation currentLocation,
                                      int pageIndex, int pageSize, RetrofitCallback callback){
        // Sends an empty city name and a null name filter, and reads the coordinates directly.
        // Unlike getBarList there is no null substitution, so currentLocation must be non-null.
        getService().getBarList(getCacheProfile(isLoadCache), "", null,
                currentLocation.getLatitude(), currentLocation.getLongitude(),
                pageIndex, pageSize).enqueue(callback);
    }

    /**
     * 动态
     */
    public static void publicBlog(BlogBean blogBean, RetrofitCallback callback){
        getService().publicBlog(blogBean).enqueue(callback);
    }

    public static void deleteBlog(String blogId, RetrofitCallback callback){
        // Maps the server's rejection of deleting a blog owned by another user to a message.
        callback.addErrorCode("BLOG_NO_BELONG_TO_USER", "该动态不属于该用户，无法删除");
        getService().deleteBlog(blogId).enqueue(callback);
    }

    public static void likeBlog(String blogId, RetrofitCallback callback){
        // Only the like direction registers a code, for a repeated like. disLikeBlog registers
        // none.
        callback.addErrorCode("YOU_HAVE_LIKED_IT", "对不起，您已经点过赞了");
        getService().likeBlog(blogId).enqueue(callback);
    }

    public static void disLikeBlog(String blogId, RetrofitCallback callback){
        getService().disLikeBlog(blogId).enqueue(callback);
    }

    public static void changeLikeBlogState(String blogId, boolean targetState, RetrofitCallback callback){
        // Same pattern as changeFollowState: the target state picks likeBlog or disLikeBlog, each
        // with its own error codes.
        if (targetState){
            likeBlog(blogId, callback);
        }else {
            disLikeBlog(blogId, callback);
        }
    }

    public static void getBlogLikeList(String blogId, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getBlogLikeList(blogId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getSbBlogList(boolean isLoadCache, String userId,
                                     int pageIndex, int pageSize, RetrofitCallback callback){
        // Fetches blogs for the given userId, with caching controlled by isLoadCache.
        getService().getSbBlogList(getCacheProfile(isLoadCache), userId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getFocusBlogList(boolean isLoadCache, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getFocusBlogList(getCacheProfile(isLoadCache), pageIndex, pageSize).enqueue(callback);
    }

    public static void getBlogDetail(String blogId, RetrofitCallback callback){
        getService().getBlogDetail(blogId).enqueue(callback);
    }

    public static void getRecommendUser(int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getRecommendUser(pageIndex, pageSize).enqueue(callback);
    }

    public static void getRecommendBlog(boolean isLoadCache, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getRecommendBlog(getCacheProfile(isLoadCache), pageIndex, pageSize).enqueue(callback);
    }

    /**
     * 投诉和举报
     * @param tipOff
     * @param callback
     */
    public static void tipOff(TipOff tipOff, RetrofitCallback callback){
        // Six codes cover a missing target id, a missing target user id, and a missing or illegal
        // content type or tip-off type. All six are registered before the single request.
        callback.addErrorCode("TARGET_ID_IS_REQUIRED", "被举报内容ID不能为空");
        callback.addErrorCode("TARGET_USER_ID_IS_REQUIRED", "被举报用户ID不能为空");
        callback.addErrorCode("CONTENT_TYPE_IS_REQUIRED", "举报内容类型不能为空");
        callback.addErrorCode("CONTENT_TYPE_ILLEGAL", "举报内容类型不正确");
        callback.addErrorCode("TIPOFF_TYPE_IS_REQUIRED", "举报类型不能为空");
        callback.addErrorCode("TIPOFF_TYPE_ILLEGAL", "举报类型不正确");
        getService().tipOff(tipOff).enqueue(callback);
    }

    /*============= SBU微服务 =============*/
    public static void getBarList(boolean isLoadCache, String cityName, String name,
                                  AMapLoc currentLocation, int pageIndex, int pageSize, RetrofitCallback callback){
        if(currentLocation == null){
            // A missing location becomes a fresh AMapLoc so the coordinate getters can still be
            // called. Whatever it reports is what gets sent.
            currentLocation = new AMapLoc();
        }
        getService().getBarList(getCacheProfile(isLoadCache), cityName, name, currentLocation.getLatitudeObject(),
                currentLocation.getLongitudeObject(),
                pageIndex, pageSize).enqueue(callback);
    }

    public static void getBarInfo(boolean isLoadCache, String barId, RetrofitCallback callback){
        getService().getBarInfo(getCacheProfile(isLoadCache), barId).enqueue(callback);
    }

    public static void getBarSinger(boolean isLoadCache, String barId, boolean sortByBoos, int pageIndex,
                                    int pageSize, RetrofitCallback callback){
        // When sortByBoos is true, a null sort key is sent. When it is false, the list is sorted
        // by browseAmount.
        String sortId =  sortByBoos ? null : "browseAmount";
        getService().getBarStarList(getCacheProfile(isLoadCache), barId, sortId, pageIndex, pageSize).enqueue(callback);
    }

    /**
     * 获取酒吧明星榜
     * @param isLoadCache
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void getBarSingerRank(boolean isLoadCache, int pageIndex, int pageSize, RetrofitCallback callback){
        // The ranking always uses the browseAmount sort key, and no bar id is sent.
        getService().getBarSingerRank(getCacheProfile(isLoadCache), "browseAmount",
                pageIndex, pageSize).enqueue(callback);
    }

    /**
     * 获取酒吧到场用户列表
     * @param isLoadCache
     * @param barId
     * @param userSexSelected 用户性别选择
     * @param pageIndex
     * @param pageSize
     * @param callback
     */
    public static void getBarArrival(boolean isLoadCache, String barId, String userSexSelected,
                                     int pageIndex, int pageSize, RetrofitCallback callback){
        // userSexSelected is passed through unchanged as the filter value.
        getService().getBarArrivalList(getCacheProfile(isLoadCache), barId, userSexSelected,
                pageIndex, pageSize).enqueue(callback);
    }

    public static void followBar(String barId, RetrofitCallback callback){
        // Registers the repeat-follow message for bars. Its code string differs from the
        // user-follow code.
        callback.addErrorCode("HAS_FOLLOWED", "您已经关注过该酒吧了!");
        getService().followBar(barId).enqueue(callback);
    }

    public static void unFollowBar(String barId, RetrofitCallback callback){
        callback.addErrorCode("HAS_UNFOLLOWED", "您已经取消关注过该酒吧了!");
        getService().unFollowBar(barId).enqueue(callback);
    }

    public static void changeBarFollowState(String barId, boolean targetFollowState, RetrofitCallback callback){
        // The target state picks followBar or unFollowBar, and each registers its own
        // repeat-action message.
        if (targetFollowState){
            followBar(barId, callback);
        }else {
            unFollowBar(barId, callback);
        }
    }

    public static void getBarFans(String barId, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getBarFansList(barId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getBarBlogs(boolean isLoadCache, String barId, int pageIndex, int pageSize, RetrofitCallback callback){
        getService().getBarBlogs(getCacheProfile(isLoadCache), barId, pageIndex, pageSize).enqueue(callback);
    }

    public static void getMyFollowBars(boolean isLoadCache, AMapLoc currentLocation,
                                       int pageIndex, int pageSize, RetrofitCallback callback){
        // Same null substitution as getBarList, so a caller without a location still gets a
        // request sent.
        if(currentLocation == null){
            currentLocation = new AMapLoc();
        }
        getService().getMyFollowBars(getCacheProfile(isLoadCache),
                currentLocation.getLatitudeObject(),
                currentLocation.getLongitudeObject(),
                pageIndex, pageSize).enqueue(callback);
    }

    public static void verifySinger(VerifySinger verifySinger, RetrofitCallback callback){
        // Only the missing-real-name code is registered. Other rejections get no specific message.
        callback.addErrorCode("REALNAME_IS_REQUIED", "真实姓名必须填写！");
        getService().verifySinger(verifySinger).enqueue(callback);
    }

    public static void getUserVerifyInfo(String userId, RetrofitCallback callback){
        getService().getUserVerifyInfo(userId).enqueue(callback);
    }

    public static void getGroupList(GroupIdBean groupIdList, RetrofitCallback callback){
        // Sends the id bean as given and registers no error codes.
        getService().getGroupList(groupIdList).enqueue(callback);
    }

    public static void reward(Reward reward, RetrofitCallback callback){
        getService().reward(reward).enqueue(callback);
    }

    public static void trasactionDetail(int pageIndex, int pageSize, RetrofitCallback callback){
        // Paged request with no cache option, so every call goes through the normal path.
        getService().trasactionDetail(pageIndex, pageSize).enqueue(callback);
    }

    public static void rewardDetail(int pageIndex, int pageSize, String rewardId, String rewardType, RetrofitCallback callback){
        // Paging arguments come first here, ahead of rewardId and rewardType, unlike the other
        // methods where paging comes last.
        getService().rewardDetail(pageIndex, pageSize, rewardId, rewardType).enqueue(callback);
    }

    public static void logout(String loginNo, RetrofitCallback callback) {
        getService().logout(loginNo).enqueue(callback);
    }

    public static void getBanner(boolean isLoadCache, RetrofitCallback callback) {
        // The banner read supports cache-only loading like the other isLoadCache methods.
        getService().getBanner(getCacheProfile(isLoadCache)).enqueue(callback);
    }


}
