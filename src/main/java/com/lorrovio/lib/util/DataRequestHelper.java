/*
 * Static helpers that start asynchronous server requests for the signed-in user and keep the
 * replies in the shared in-memory cache (CacheManager.getImageCache()) under string keys such as
 * "AccessToken", "FavStarList", "BagGiftList" and "GiftList". Most methods read the token from
 * that cache and return early without it; each callback then updates the cache or SharedPrefs,
 * shows toasts, sends EventCenter events and calls the current activity when it implements a
 * listener interface. Login and registration store the token in the cache and in prefs, then
 * syncUserInfo fetches the user info and fans out to the bag gift, favourite star and mission
 * loads. In every ResultCallback here, onSuccessResult is the success path and onResult the
 * failure path. Two static fields are shared across calls: lastFavStarRequestTime throttles
 * loadFavStarList, and registering picks the analytics label in the authorizer callback.
 */
package com.lorrovio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.api.ApiRequests;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.GiftApi;
import com.lorrovio.lib.api.MountApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.tag.UserTagManager;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AllTagsResult;
import com.lorrovio.lib.model.BagGift;
import com.lorrovio.lib.model.BagGiftResult;
import com.lorrovio.lib.model.CurrentTaskIdResult;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.model.KeyWordResult;
import com.lorrovio.lib.model.MissionNumResult;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.PropertiesListResult;
import com.lorrovio.lib.model.PublicInformResult;
import com.lorrovio.lib.model.RechargeRecordListResult;
import com.lorrovio.lib.model.SensitiveWordResult;
import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.service.FavStarNotifier;
import com.lorrovio.lib.ui.BonusListener;
import com.lorrovio.lib.ui.DataReloadListener;
import com.lorrovio.lib.ui.FollowListener;
import com.lorrovio.lib.ui.MissionListener;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.lib.util.ImageLoader;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;
import com.lorrovio.sdk.usersystem.LoginAuthorizer;
import com.lorrovio.sdk.usersystem.UserResult;
import com.lorrovio.sdk.utils.Crypto;
import com.lorrovio.sdk.utils.SdkInit;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataRequestHelper {

	/**
	 * Wall-clock milliseconds of the last successful follow or unfollow; it is set only there,
	 * never by a fetch. Starting at 0 means the first loadFavStarList always goes to the server,
	 * because now minus 0 is far above 30000.
	 */
	private static long lastFavStarRequestTime = 0;
	
	/**
	 * Receives the outcome of every loginManager.register and loginManager.login call. Success
	 * with data saves the token and returns early; a null result, a failed result or success
	 * without data each end differently, as traced below.
	 */
	private static LoginAuthorizer.AuthorizeCallback loginCallback =
	new LoginAuthorizer.AuthorizeCallback() {
    /**
     * 授权结果
     * 
     * @param result
     */
    public void onResult(UserResult result) {
    	//不管登录是否成功，之前的tid 都要失效
    	SdkInit.RequestParams.setTid(0);
    	// Read once so every branch below reports to the same activity. The tag update after it
    	// runs before the result is examined, so it also happens for a null or failed result.
    	Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
    	//更新用户状态
		UserTagManager.markTags(
    	new UserTagManager.UserTag[]{UserTagManager.UserTag.UN_REGISTER_USER},
    	new UserTagManager.UserTag[]{UserTagManager.UserTag.REGISTER_USER},
    	false, curActivity);
    	
        // Three outcomes: null result calls onRegisterFailed; a non-success result goes to
        // onRegisterResult; success returns at the inner return and so skips the failure tracking
        // and the reset of registering at the end.
        if (result != null) {
            if (result.isSuccess()) {
                if (result.getData() != null) {
                    String token = result.getData().getAccessToken();
                    /**
                     * 第一次注册和登陆现将access token存取到sp之中
                     */
                    SharedPrefs.getPrefs().edit().putString("authorize_info", token + result.getData().getUid()).commit();
                    // Puts the token in the cache before refreshUserInfoPartial runs inside
                    // saveAccessToken, which matters because syncUserInfo returns at once without
                    // a cached "AccessToken".
                    saveAccessToken(result);
                    
                    com.umeng.a.c.b(BaseApplication.getInstance(), "key_register_count");
                    // The fourth argument is 1 here and 2 in the failure tracking below;
                    // registering selects the "register" or "login" label.
                    Analytics.trackEvent("user", "issue", registering ? "register" : "login", 1, 1);
                } else {
                	// A successful reply without data is reported as a timeout to the user, and
                	// because of the following return it is not tracked as a failure.
                	ToastUtils.dismissLoading();
                	ToastUtils.showToast("加载超时，请稍后重试", Toast.LENGTH_SHORT);
                }
                return;
            } else {
                if (curActivity instanceof RegisterListener) {
                    ((RegisterListener) curActivity).onRegisterResult(result);
                }
            }
        } else if (curActivity instanceof RegisterListener) {
            ((RegisterListener) curActivity).onRegisterFailed();
        }
        
        // Reached only for a null result or a non-success result.
        Analytics.trackEvent("user", "issue", registering ? "register" : "login", 2, 1);
        registering = false;
    }

    // Not needed by this flow; left empty.
    @Override
    public void onUrlReady(String url) {

    }
	};
	
	//自动注册
	private static LoginAuthorizer loginManager =  new LoginAuthorizer(3, loginCallback);
	
    
    /**
     * Copies the fetched mounts into a fresh MountListResult, caches it as "MountMall" and asks a
     * DataReloadListener activity to reload.
     */
    public static void loadMountList(){
    	MountApi.getInstance().enqueue(new ResultCallback<MountListResult>() {

			@Override
			public void onSuccessResult(MountListResult result) {
				// Adding to getDataList() of a new object requires its constructor to create that
				// list.
				MountListResult mountList = new MountListResult();
				 if(result!=null&&result.getDataList()!=null&&result.getDataList().size()>0)
					{
						for (MountListResult.MountItem item : result
								.getDataList()) {
							 
							mountList.getDataList().add(item);
						}
						// Animation bookkeeping runs only when at least one mount came back.
						cacheMountAnimations(mountList);
					}
				 // Stored even when the reply was empty or null, so readers get an empty list
				 // rather than a missing key.
				 CacheManager.getImageCache().put("MountMall", mountList);
					if (ActivityManager.getInstance().getCurrentActivity() instanceof DataReloadListener) {
						((DataReloadListener) ActivityManager.getInstance().getCurrentActivity()).onReload();
					}
			}

			@Override
			public void onResult(MountListResult result) {
				// On failure the cached "MountMall" entry is left as it was.
				EventCenter.getInstance().send(
						EventType.MOUNTMALL_FAILED);
			}
    	});
    }

	
	/**
	 * Without a cached token nothing is sent and no callback fires, so a loading indicator shown
	 * by the caller is not dismissed here.
	 */
	public static void completeGuideMission(final int taskId, final Context context) {
		if (!CacheManager.getImageCache().contains("AccessToken")) {
			return;
		}
		String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
		ExchangeApi.completeGuide(accessToken, taskId).enqueue(new ResultCallback<BaseResult>() {

			@Override
			public void onResult(BaseResult result) {
				ToastUtils.dismissLoading();
				// handleErrorCode returning true means the code was handled there; otherwise a
				// connection failure gets a toast and any other error goes to a BonusListener
				// activity with its code.
				if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
					if (result.isUnableConnectServer()) {
						ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
					} else {
						if (ActivityManager.getInstance().getCurrentActivity() instanceof BonusListener) {
							((BonusListener) ActivityManager.getInstance().getCurrentActivity()).onDrawBonusError(result.getCode());
						}
					}
				}
			}

			@Override
			public void onSuccessResult(BaseResult result) {
				// All six flags set, the same as refreshAllUserData, so coin spend, feather count,
				// bag gifts, favourite stars and missions are all reloaded after the bonus.
				syncUserInfo(context, true, true, true, true, true, true);
				ToastUtils.showToast(AppResources.Strings.guideBonusDone, Toast.LENGTH_SHORT);
				EventCenter.getInstance().send(EventType.GUIDE_MISSION_DONE);
			}
		});
	}

	/**
	 * The last argument is true on the production server and false on the test server. Failure
	 * goes to handleGiftError and success to onGiftSentSuccess; both finish with the same partial
	 * syncUserInfo.
	 */
	public static void postGiftRecord(long roomId, long giftId, long receiverId, int count, final Context context) {
		GiftApi.sendGiftRecord((String) CacheManager.getImageCache().get("AccessToken"),
			roomId, giftId, receiverId, count, !ApiConfig.isTestServer()).enqueue(new ResultCallback<BaseResult>() {
			@Override
			public void onResult(BaseResult result) {
				handleGiftError(context, result);
			}

			@Override
			public void onSuccessResult(BaseResult result) {
				onGiftSentSuccess(context);
			}
		});	
	}
	
	
	/**
	 * The token comes from UserInfoHelper here, not from the cache key the other methods read.
	 * Listener flags follow one pattern across this class: first argument is whether the request
	 * succeeded, second is true for follow and false for unfollow.
	 */
	public static void cancelFocusStar(final long starId, final Context context) {
		if (UserInfoHelper.getAccessToken() != null) {	
			ExchangeApi.cancelFocus(UserInfoHelper.getAccessToken(), starId).enqueue(new ResultCallback() {
				public void onResult(BaseResult result) {
					EventCenter.getInstance().send(EventType.CANCEL_FOCUS_STAR_FAIL);
					
					Activity curActivity;
					curActivity = ActivityManager.getInstance().getCurrentActivity();
					if ((curActivity instanceof FollowListener)){
						((FollowListener) curActivity).onFollowChanged(false, false, starId);
					}
					
					// This toast is shown before error handling, so an unreachable server shows it
					// followed by the network-unavailable toast.
					ToastUtils.showToast(AppResources.Strings.unfollowFailed, Toast.LENGTH_SHORT);
					if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
						if (result.isUnableConnectServer()) {
							ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
						}
					}
				}

				@Override
				public void onSuccessResult(BaseResult result) {

					// A loadFavStarList within the next 30000 ms reports success from the cached
					// list instead of fetching.
					lastFavStarRequestTime = System.currentTimeMillis();
					
					// Removes only the first entry whose user id equals starId; the break ends the
					// for-each right after the removal, before its iterator touches the changed
					// list again.
					if ((CacheManager.getImageCache().contains("FavStarList"))) {
						FavStarListResult favStarList = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
						for (FavStarListResult.StarInfo starInfo : favStarList
								.getData().getStarInfoList()) {
							if (starInfo.getUser().getId() == starId) {
								favStarList.getData().getStarInfoList()
										.remove(starInfo);
								break;
							}
						}
						
						// The same object is stored back and also persisted, so the change
						// outlives the in-memory cache.
						CacheManager.getImageCache().put("FavStarList", favStarList);
						ActivityRouter.saveFavStarList(favStarList);
					}
					
					EventCenter.getInstance().send(EventType.CANCEL_FOCUS_STAR_SUCCESS);
					
					Activity curActivity;
					curActivity = ActivityManager.getInstance().getCurrentActivity();
					if ((curActivity instanceof FollowListener)){
						((FollowListener) curActivity).onFollowChanged(true, false, starId);
					}
					ToastUtils.showToast(AppResources.Strings.unfollowSuccess, Toast.LENGTH_SHORT);
					
					// DEL_FAVORITE_STAR is sent in addition to CANCEL_FOCUS_STAR_SUCCESS, after
					// the toast.
					EventCenter.getInstance().send(EventType.DEL_FAVORITE_STAR);
				}
			});
		}
	}

	public static void addFocusStar(final long starId, final String nickName, final String picUrl, final String roomPicUrl, final boolean isLive,
	final Context context) {
	// starId 0 or a null name or picture stops the request with a toast; roomPicUrl and isLive are
	// not checked.
	if (starId == 0 || null == nickName || null == picUrl) {
		ToastUtils.showToast("主播信息异常，请重新进入直播间", Toast.LENGTH_SHORT);
		return;
	}
	
	// Unlike the check above, a missing token returns silently.
	if (!CacheManager.getImageCache().contains("AccessToken")) {
		return;
	}
	
	String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
	ResultCallback cb = new ResultCallback() {
	
	public void onSuccessResult(BaseResult result) {		
			// Marks the local edit so loadFavStarList skips the server for 30000 ms.
			lastFavStarRequestTime = System.currentTimeMillis();
			
			FavStarListResult favStarList = (FavStarListResult) CacheManager
					.getImageCache().get("FavStarList");
			// With no cached list a fresh one is built; adding to it below needs Data to create
			// its star list.
			if (favStarList == null) {
				favStarList = new FavStarListResult();
				favStarList.setData(new FavStarListResult.Data());
			}
	
			// Both the room id and the room's star id are set to starId, and the room keeps the
			// live state the caller passed in rather than a server value.
			FavStarListResult.User newUser = new FavStarListResult.User();
			FavStarListResult.Room newRoom = new FavStarListResult.Room();
			newUser.setId(starId);
			newUser.setNickName(nickName);
			newUser.setPicUrl(picUrl);
			
			newRoom.setIsLive(isLive);
			newRoom.setXyStarId(starId);
			newRoom.setId(starId);
			newRoom.setPicUrl(roomPicUrl);
			
			/**
			 * 收藏主播时发现主播状态并不是自己收藏的时候的状态，于是在收藏手动添加的主播加入是否直播状态
			 */
			FavStarListResult.StarInfo starInfo = new FavStarListResult.StarInfo();
			starInfo.setUser(newUser);
			starInfo.setRoom(newRoom);

			List<FavStarListResult.StarInfo> starList = favStarList.getData().getStarInfoList();
			starList.add(starInfo);
			
			if (starList.size() == 0) {
				// 加载不成功，让下次重新加载，主动告诉用户
				CacheManager.getImageCache().remove("FavStarList");
				loadFavStarList(context);

				ToastUtils.showToast("加载中，别急哟~", Toast.LENGTH_SHORT);
			} else {
				// Caches and persists the list with the new star appended at its end, then updates
				// FavStarNotifier, sends ADD_FOLLOWING_SUCCESS, tells a FollowListener (success,
				// follow) and shows a toast.
				CacheManager.getImageCache().put("FavStarList", favStarList);
				ActivityRouter.saveFavStarList(favStarList);
				if (null == favStarList.getData())
					return;
				FavStarNotifier.getInstance(context).updateFavStarList(
						context, favStarList);
				
				EventCenter.getInstance().send(EventType.ADD_FOLLOWING_SUCCESS);
				
				Activity curActivity;
				curActivity = ActivityManager.getInstance().getCurrentActivity();
				if ((curActivity instanceof FollowListener)){
					((FollowListener) curActivity).onFollowChanged(true, true, starId);
				}
				
				ToastUtils.showToast(AppResources.Strings.followSuccess, Toast.LENGTH_SHORT);

			}
		}

		// Failure: event, FollowListener told (failure, follow), failure toast, then the error
		// code is handled; a network-unavailable toast follows only when handleErrorCode does not
		// take the code.
		public void onResult(BaseResult result) {
			
			EventCenter.getInstance().send(EventType.ADD_FOLLOWING_FAIL);
			
			Activity curActivity;
			curActivity = ActivityManager.getInstance().getCurrentActivity();
			if ((curActivity instanceof FollowListener)){
				((FollowListener) curActivity).onFollowChanged(false, true, starId);
			}
			
			ToastUtils.showToast(AppResources.Strings.followFailed, Toast.LENGTH_SHORT);

			if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
				if (result.isUnableConnectServer()) {
					ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
				}
			}
		}
	};
	ExchangeApi.addFocusStar(accessToken, starId).enqueue(cb);	
	}

	/**
	 * Without a token the failure event is sent at once and no request is made.
	 */
	public static void loadMissionList(final Context context) {
	if (UserInfoHelper.getAccessToken() == null) {
		EventCenter.getInstance().send(EventType.REQUEST_MISSION_FAIL);
		return;
	}
	ExchangeApi.getMissionList(UserInfoHelper.getAccessToken()).enqueue(new ResultCallback<TaskListResult>() {
		@Override
		public void onResult(TaskListResult result) {
	
			EventCenter.getInstance().send(EventType.REQUEST_MISSION_FAIL);
			// The return value of handleErrorCode is not used, so no toast is shown for an
			// unhandled code.
			ActivityRouter.handleErrorCode(context, result.getCode());
	
		}
		@Override
		public void onSuccessResult(TaskListResult result) {
			// Only the task part of the reply is cached, under "MissionList"; a MissionListener
			// activity is called before MISSION_CHANGE is sent.
			CacheManager.getImageCache().put("MissionList", result.getData().getTask());
			if (ActivityManager.getInstance().getCurrentActivity() instanceof MissionListener) {
				((MissionListener) ActivityManager.getInstance().getCurrentActivity()).onMissionChanged();
			}
	
			EventCenter.getInstance().send(EventType.MISSION_CHANGE);
		}
	});
	}

	/**
	 * Page, size, time range, type and status go to the server unchanged; the records themselves
	 * are not kept, only used to update user tags.
	 */
	public static void checkRechargeRecords(final Context context, int page, int pageSize, long startTime, long endTime,
	int transactionType, int transactionStatus) {
	if (!CacheManager.getImageCache().contains("AccessToken")) {
		return;
	}
	ExchangeApi.getRechargeRecords((String) CacheManager.getImageCache().get("AccessToken"), page, pageSize, startTime, endTime, transactionType, transactionStatus).enqueue(
	new ResultCallback<RechargeRecordListResult>() {
		public void onResult(RechargeRecordListResult result) {
		}
	
		public void onSuccessResult(RechargeRecordListResult result) {
			// Tags are changed only when the reply reports success and a count other than 0; a
			// failed request changes nothing.
			if ((result.isSuccess()) && (result.getCount() != 0)) {
				UserTagManager.markTags(new UserTagManager.UserTag[]
						{UserTagManager.UserTag.UN_REGISTER_USER,UserTagManager.UserTag.UN_EXPENSE_USER},
						new UserTagManager.UserTag[]{UserTagManager.UserTag.REGISTER_USER,UserTagManager.UserTag.EXPENSE_USER}, false, context);
			}
		}
	});
	}
	
	/**
	 * Shares the gift handlers: failure goes to handleGiftError, success to onGiftSentSuccess.
	 */
	public static void submitTaskReward(final Context context, long taskId, int taskCoin){
		String accessToken = UserInfoHelper.getAccessToken();
		if (accessToken == null )
			return;
		
		GiftApi.submitReward(accessToken, taskId, taskCoin).enqueue(new ResultCallback<BaseResult>() {

			@Override
			public void onResult(BaseResult result) {
				handleGiftError(context, result);
			}

			@Override
			public void onSuccessResult(BaseResult result) {
				onGiftSentSuccess(context);
			}
		});
		
	}
	

	/**
	 * Set true only on the register branch of loginWithAuthorizeCheck, set false by
	 * startAccountLogin and after a failed authorize; loginCallback reads it to label analytics
	 * events.
	 */
	private static boolean registering;
	
	/**
	 * 登陆用户名
	 * @param context
	 * @param userName
	 * @param pwd
	 */
	public static void loginWithCredentials(final Context context, String userName, String pwd){
		// No loading indicator is shown here, but both callbacks dismiss one, so a caller's
		// indicator is closed either way.
		ExchangeApi.login(userName, pwd).enqueue(new ResultCallback<UserResult>() {

			@Override
			public void onResult(UserResult result) {
				ToastUtils.showToast(AppResources.Strings.accountRequestFailed, Toast.LENGTH_SHORT);
				ToastUtils.dismissLoading();
			}
			@Override
			public void onSuccessResult(UserResult result) {
				// The token must be cached before refreshAllUserData, since syncUserInfo returns
				// early without "AccessToken"; the prefs copy is AES-encrypted.
				CacheManager.getImageCache().put("AccessToken", result.getData().getAccessToken());
                SharedPrefs.getPrefs().edit().putString("encrypted_access_token", Crypto.AesCipher.encrypt(result.getData().getAccessToken())).commit();
				refreshAllUserData(context);
				loadSignList(result.getData().getAccessToken());
                ToastUtils.dismissLoading();
			}
			
			
		});
	}
	
	/**
	 * 自动登录
	 * @param context
	 * @param username
	 * @param password
	 * @param accessToken
	 */
	public static void loginWithAuthorizeCheck(final Context context, String username, String password,String accessToken) {
		// Defaults to "" so the contains checks below work before any authorize has been stored.
		String lastTokenAndUid = SharedPrefs.getPrefs().getString("authorize_info", "");
    	String lastAccessToken = (String) CacheManager.getImageCache().get("AccessToken");
    	
    	// Direct login needs a cached token plus both the token and username as substrings of the
    	// stored token+uid value. Example: stored "abc42", cached "abc", username "42" logs in;
    	// any mismatch registers instead.
    	if (lastAccessToken != null && lastTokenAndUid.contains(lastAccessToken) && lastTokenAndUid.contains(username)) {
    		//直接登录
    		startAccountLogin(username, password);
    		UserInfoHelper.getUserInfo();
    	} else {
    		//注册
			registering = true;
			// Any request the authorizer still has running is cancelled first, so only this
			// register call reports to loginCallback.
			loginManager.cancel();
			loginManager.register(username, password);
    	}
	}
	
	/**
	 * 注册用户名
	 * @param context
	 * @param username
	 * @param password
	 * @param sex
	 */
	public static void registerAccount(final Context context,
			String username, String password,
			String sex) {
		// The loading indicator shown here is dismissed by both callbacks.
		ToastUtils.showLoading(context, context.getResources().getString(AppResources.Strings.registerLoading));
		ExchangeApi.register(username, password, sex).enqueue(new ResultCallback<UserResult>() {

			@Override
			public void onResult(UserResult result) {
				ToastUtils.showToast(AppResources.Strings.accountRequestFailed, Toast.LENGTH_SHORT);
				ToastUtils.dismissLoading();
			}

			@Override
			public void onSuccessResult(UserResult result) {
				// Same success steps as loginWithCredentials: cache the token first, persist it
				// encrypted, full user data sync, then sign list.
				CacheManager.getImageCache().put("AccessToken", result.getData().getAccessToken());
                SharedPrefs.getPrefs().edit().putString("encrypted_access_token", Crypto.AesCipher.encrypt(result.getData().getAccessToken())).commit();
				refreshAllUserData(context);
				loadSignList(result.getData().getAccessToken());
				ToastUtils.dismissLoading();
			}
		});
	}
	
	/**
	 * The flags pick which follow-up loads run after a successful user info fetch; with no cached
	 * token nothing is requested and no listener is called.
	 */
	public static void syncUserInfo(final Context context, final boolean updateCoinSpend, final boolean refreshFeatherCount, final boolean refreshBagGiftList,
			final boolean refreshFavStarList, final boolean refreshMissionList, final boolean refreshSignInfo) {
		if (!CacheManager.getImageCache().contains("AccessToken")) {
			return;
		}
		String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
		ExchangeApi.getUserInfo(accessToken).enqueue(new ResultCallback<UserInfoResult>() {

			@Override
			public void onResult(UserInfoResult result) {
				// Unhandled codes: connection failure gets the network toast, code 30423 gets
				// userInfoRejected, any other code no toast. A RegisterListener activity gets the
				// result on failure as well as on success.
				if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
					if (result.isUnableConnectServer()) {
						ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
					} else if (result.getCode() == 30423) {
						ToastUtils.showToast(AppResources.Strings.userInfoRejected, Toast.LENGTH_SHORT);
					}
				}

				if ((ActivityManager.getInstance().getCurrentActivity() instanceof RegisterListener)) {
					((RegisterListener) ActivityManager.getInstance().getCurrentActivity()).onUserInfoResult(result);
				}
			}

			@Override
			public void onSuccessResult(UserInfoResult result) {
				// The previous info must be read before the new result replaces it in the cache,
				// or updateCoinSpend would compare the new totals with themselves.
				UserInfoResult userInfo = UserInfoHelper.getUserInfo();
				CacheManager.getImageCache().put("UserInfo", result);

				if (updateCoinSpend) {
					updateCoinSpend(userInfo, result);
				}

				if (refreshFeatherCount) {
					FeatherManager.scheduleNext();
				}

				if (refreshBagGiftList) {
					loadBagGiftList();
				}

				if (refreshFavStarList) {
					loadFavStarList(context);
				}
				if (refreshMissionList) {
					loadMissionList(context);
				}
				if (refreshSignInfo) {

				}

				// The request tid becomes the user id; loginCallback sets it back to 0 on each
				// authorize.
				SdkInit.RequestParams.setTid(result.getData().getId());
				// Sends recordLogin at most once per user per day, bookkept in SharedPrefs.
				recordLoginUser(result, context);

				if ((ActivityManager.getInstance().getCurrentActivity() instanceof RegisterListener)) {
					((RegisterListener) ActivityManager.getInstance().getCurrentActivity()).onUserInfoResult(result);
				}

				EventCenter.getInstance().send(EventType.USER_INFO_UPDATE);
			}
		});
	}
	/**
	 * On success only the star info is refreshed and analytics tracked; unlike onGiftSentSuccess,
	 * user info is not re-synced.
	 */
	public static void sendGift(final BagGift gift, final long liveStudioId, final long giftId, long receiverId, final int nestNum, final Context context) {
		GiftApi.sendGift((String) CacheManager.getImageCache().get("AccessToken"),
		liveStudioId, giftId, receiverId, nestNum).enqueue(new ResultCallback<BaseResult>() {
			@Override
			public void onResult(BaseResult result) {
				if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
					// Runs only when "BagGiftList" is cached: adds nestNum back to that gift's bag
					// count (keyed by giftId as a string) and lowers coinSpendTotal by nestNum
					// times the coin price. Example: 3 gifts at price 10 add 3 to the count and
					// take 30 from the total.
					if (CacheManager.getImageCache().contains("BagGiftList")) {
						Map<String, BagGiftResult.Data.BagNest> bags = ((BagGiftResult) CacheManager.getImageCache().get("BagGiftList"))
						.getData().getBagMap();
						if (bags != null && bags.get(String.valueOf(giftId)) != null) {
							BagGiftResult.Data.BagNest bag = bags.get(String.valueOf(giftId));
							bag.setmCount(bag.getmCount() + nestNum);
							bags.put(String.valueOf(giftId), bag);
						}
	
						long coin = nestNum * gift.getCoinPrice();
	
						Finance finance = UserInfoHelper.getUserInfo().getData().getFinance();
						finance.setCoinSpendTotal(finance.getCoinSpendTotal() - coin, true);
					}
	
					// Network failure shows only the network toast; other codes toast giftRejected
					// for 30422 or giftSendFailed otherwise, then send
					// ISSUE_GIFT_LIST_DIALOG_NOTIFY.
					if (result.isUnableConnectServer()) {
						ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
					} else {
						if (30422 == result.getCode()) {
							ToastUtils.showToast(AppResources.Strings.giftRejected, Toast.LENGTH_SHORT);
						} else
							ToastUtils.showToast(AppResources.Strings.giftSendFailed, Toast.LENGTH_SHORT);
						EventCenter.getInstance().send(EventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
					}
					Analytics.trackEvent("live", "issue", "gift", 2);
				}
			}
	
			@Override
			public void onSuccessResult(BaseResult result) {
				LiveRoomUtils.refreshStarInfo();
				Analytics.trackEvent("live", "issue", "gift", 1);
			}
		});
	}
	/**
	 * Order of checks: no network gives a toast, while a missing token or a logged-out state
	 * returns silently.
	 */
	public static void uploadUserInfo(UserInfoResult newUserInfo, final Context context, final int which) {
		if (!SdkInit.NetworkState.isNetworkConnected()) {
			ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
			return;
		}
		if ((!CacheManager.getImageCache().contains("AccessToken"))||!LoginUtils.isLoggedIn()) {
			return;
		}
		ResultCallback cb = new ResultCallback<BaseResult>() {
	
			@Override
			public void onResult(BaseResult result) {
				// which is passed with both events so listeners can tell which upload the reply
				// belongs to.
				EventCenter.getInstance().send(EventType.UPLOAD_USER_INFO_FAIL, which);
			}
	
			@Override
			public void onSuccessResult(BaseResult result) {
				EventCenter.getInstance().send(EventType.UPLOAD_USER_INFO_SUCCESS, which);
			}
		};
	
		ExchangeApi.uploadUserInfo((String) CacheManager.getImageCache().get("AccessToken"), newUserInfo).enqueue(cb);
	}

	/**
	 * Takes the token as an argument instead of reading the cache, so it works before the token is
	 * cached.
	 */
	public static void loadSignList(String accessToken) {
		if(accessToken!=null){
	    ExchangeApi.getSignList(accessToken).enqueue(new ResultCallback<SignListResult>() {
	        @Override
	        public void onResult(SignListResult result) {
	            // A failed fetch drops any cached sign list instead of leaving an old one.
	            CacheManager.getImageCache().remove("day_signed_list_key");
	        }
	
	        @Override
	        public void onSuccessResult(SignListResult result) {
	        	if(result!=null){
		            CacheManager.getImageCache().put("day_signed_list_key", result);
		            // Sign 0 and 1 send different events. Any other value, or no data, is cached
		            // without an event.
		            if (result.getData() != null && result.getData().getSign() == 0) {
		                EventCenter.getInstance().send(EventType.DAILY_SIGN_LIST_RESULT);
		            } else if (result.getData() != null && result.getData().getSign() == 1) {
		                EventCenter.getInstance().send(EventType.SIGN_SUCCESS);
		            }
	        	}
	     }
	    });
		}

	}

	
	/**
	 * Clears registering so loginCallback labels the outcome "login"; cancelling first leaves only
	 * this request reporting to it.
	 */
	public static void startAccountLogin(String username, String password) {
		registering = false;
		loginManager.cancel();
		loginManager.login(username, password);
	}
	
	/**
	 * Each failure starts a new thread that waits 5000 ms and calls this method again with the
	 * same arguments; there is no attempt count, so attempts continue for as long as failures do.
	 */
	public static void modifyTaskStatusWithRetry(final String accessToken,
			final String taskId, final String status) {
		UploadRequest.modifyTaskStatus(accessToken, taskId, status)
				.enqueue(new TaskCallback<BaseResult>() {

					@Override
					public void onSuccess(BaseResult result) {
						System.out.println("requestModifyTaskStatus 0");
					}

					@Override
					public void onFailure(BaseResult result) {
						System.out.println("requestModifyTaskStatus 1");
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									// An interrupted sleep is only logged, and the retry then runs
									// at once.
									e.printStackTrace();
								}
								modifyTaskStatusWithRetry(accessToken, taskId,
										status);
							}
						}).start();
					}
				});
	}

    /**
     * Returns silently without a token.
     */
    public static void loadBagGiftList(){
    	if (!CacheManager.getImageCache().contains("AccessToken")) {
    		return;
    	}
    	
    	String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
    	GiftApi.loadBagGiftList(accessToken).enqueue(new ResultCallback<BagGiftResult>() {

			@Override
			public void onResult(BagGiftResult result) {
				
			}

			@Override
			public void onSuccessResult(BagGiftResult result) {
				// Cached with an expiry of 1*60*60*1000 = 3,600,000 ms, one hour; a failed fetch
				// keeps whatever is cached.
				CacheManager.getImageCache().putWithExpiry("BagGiftList", result, 1*60*60*1000);
			}
		});
    }
    
    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, such as the main thread. Both early exits send their event 1000 ms
     * later rather than at once.
     */
    public static void loadFavStarList(final Context context) {
		if (!CacheManager.getImageCache().contains("AccessToken")) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventCenter.getInstance().send(EventType.REQUEST_FAV_STAR_FAILED);
				}
			}, 1000);
			return;
		}
		// Within 30000 ms of the last follow change the cached list is treated as current.
		// Example: last change at 100000, now 125000, difference 25000, so no fetch and a success
		// event.
		if (System.currentTimeMillis() - lastFavStarRequestTime <= 30000) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventCenter.getInstance().send(EventType.REQUEST_FAV_STAR_SUCCESS);
				}
			}, 1000);
			return;
		}
		final String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
		ResultCallback cb = new ResultCallback<FavStarListResult>() {
			@Override
			public void onResult(FavStarListResult result) {
				// Failure: error handling, a FavStarNotifier hint is scheduled, then
				// REQUEST_FAV_STAR_FAILED.
				ActivityRouter.handleErrorCode(context, result.getCode());
	
				FavStarNotifier.getInstance(context).scheduleHint();
	
				EventCenter.getInstance().send(EventType.REQUEST_FAV_STAR_FAILED);
			}
	
			@Override
			public void onSuccessResult(FavStarListResult result) {
				// Visitor counts are passed through RoomVisitorUtils.inflateCount before anything
				// is cached.
				for (FavStarListResult.Room room : result.getData().getRoomList()) {
					room.setVisitorCount(RoomVisitorUtils.inflateCount(room.getVisitorCount()));
				}
				cacheFavStarList(result, context);
			}
	
		};
		ExchangeApi.getFavStarList(accessToken).enqueue(cb);
	}  

	/**
	 * Shared failure path for gift sending and task rewards. When handleErrorCode does not take
	 * the code, a toast is picked (network, code 30422 rejected, else generic) and failure is
	 * tracked; user info is re-synced in every case.
	 */
	private static void handleGiftError(Context context, BaseResult result) {
		if (!ActivityRouter.handleErrorCode(context, result.getCode())) {
			if (result.isUnableConnectServer()) {
				ToastUtils.showToast(AppResources.Strings.networkUnavailable, Toast.LENGTH_SHORT);
			} else {
				if (30422 == result.getCode()) {
					ToastUtils.showToast(AppResources.Strings.giftRejected, Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(AppResources.Strings.giftSendFailed, Toast.LENGTH_SHORT);
				}
			}
			Analytics.trackEvent("live", "issue", "gift", 2);
		}
	
		syncUserInfo(context, true, false, true, false, true, false);
	}
	
	/**
	 * The sort runs in doInBackground off the main thread; onPostExecute runs on the main thread
	 * and does the caching, persisting, notifier update and success event there, so they never see
	 * an unsorted list.
	 */
	private static void cacheFavStarList (FavStarListResult result, final Context context) {
		
        AsyncTask<FavStarListResult, Object, FavStarListResult> task =
				new AsyncTask<FavStarListResult, Object, FavStarListResult>() {
			@Override
			protected FavStarListResult doInBackground(FavStarListResult... results) {
				ActionTimer.recordTime("request fav star finish");
				results[0].getData().sort();
				ActionTimer.recordTime("request fav star finish, and sort finish, count: " + results[0].getData().getStarInfoList().size());
				return results[0];
			}

			@Override
			protected void onPostExecute(FavStarListResult result) {
				CacheManager.getImageCache().put("FavStarList", result);
				ActivityRouter.saveFavStarList(result);
				FavStarNotifier.getInstance(context).updateFavStarList(context, result);
				EventCenter.getInstance().send(EventType.REQUEST_FAV_STAR_SUCCESS);
			}
		};
        task.execute(result);
    }
    
    /**
     * For each gift with non-zero id and animation timestamp, records a download request in
     * downService when no timestamp is stored yet or ActivityRouter.isSameTimestamp accepts the
     * pair. Example id 12: "animate_timestampgift12id" gets the timestamp, "isdownloadgift12" gets
     * "True", "downLoad_animate_timestamp_urlgift12" gets the picture URL, and
     * "animate_timestampgift12" gets "".
     */
    private static void cacheGiftAnimations(GiftListResult result) {
        List<GiftListResult.Gift> giftsList = result.getData().getGiftList();
        if (null == giftsList) {
            return;
        }
        for (GiftListResult.Gift gift : giftsList) {
            long id = gift.getId();
            if (id == 0) {
                continue;
            }
            long animTimestamp = gift.getAnimate_timestamp();
            if (animTimestamp == 0) {
                continue;
            }
            try {
                String key = "animate_timestampgift" + id + "id";
                long savedAnimTimestamp = BaseApplication.downService.getLong(key);
				if (savedAnimTimestamp == 0 || (savedAnimTimestamp != 0 && ActivityRouter.isSameTimestamp(animTimestamp, savedAnimTimestamp))) {
					BaseApplication.downService.putLong(key, animTimestamp);
					BaseApplication.downService.putString("isdownloadgift" + id, "True");
					BaseApplication.downService.putString("downLoad_animate_timestamp_urlgift" + id, gift
							.getPicUrl());
					BaseApplication.downService.putString("animate_timestampgift" + id, "");
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Same bookkeeping as cacheGiftAnimations with "mountMall" in the keys; the list is not
     * null-checked, and the one caller passes a copied non-empty list.
     */
    private static void cacheMountAnimations(MountListResult result) {
    	List<MountListResult.MountItem> dataList = result.getDataList();
    	for (MountListResult.MountItem item : dataList) {
    		long id = item.getId();
    		if (id == 0) {
    			continue;
    		}
    		long animTimestamp = item.getAnimate_timestamp();
    		if (animTimestamp == 0) {
    			continue;
    		}
    		try {
    			String key = "animate_timestampmountMall" + id + "id";
    			long savedAnimTimestamp = BaseApplication.downService.getLong(key);
    			if ((savedAnimTimestamp == 0) || ((savedAnimTimestamp != 0) && (ActivityRouter.isSameTimestamp(animTimestamp, savedAnimTimestamp)))) {
    				BaseApplication.downService.putLong(key, animTimestamp);
    				BaseApplication.downService.putString("isdownloadmountMall" + id, "True");
    				BaseApplication.downService.putString(
    						"downLoad_animate_timestamp_urlmountMall" + id, item
    						.getPicUrl());
    				BaseApplication.downService.putString("animate_timestampmountMall" + id, "");
    			}
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Sends recordLogin at most once per user per calendar day. The day is the date string from
     * formatDateTime, and "login_user_info" holds ids joined by "_". Users 5 then 7 on one day
     * store "5_7", and the next day's first login resets it to that user's id.
     */
    private static void recordLoginUser(UserInfoResult result, Context context) {
    	String latestLoginRequestTime = SharedPrefs.getPrefs().getString("latest_login_request_time", "");
    	String timeNow = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE).trim();


    	if (timeNow.equals(latestLoginRequestTime)) {
    		String loginInfo = SharedPrefs.getPrefs().getString("login_user_info", "");
    		// Comparison is on whole id strings, so stored "15" does not match user 5.
    		String[] loginUserArray = loginInfo.split("_");

    		boolean recorded = false;
    		for (String user : loginUserArray) {
    			if (user.equals("" + result.getData().getId())) {
    				recorded = true;
    				break;
    			}
    		}

    		if (!recorded) {
    			if (CacheManager.getImageCache().contains("AccessToken")) {
    				// recordLogin is sent only with a cached token, yet the id is still added to
    				// the day's list, so that user is not reported again that day.
    				UploadRequest.recordLogin((String) CacheManager.getImageCache().get("AccessToken")).enqueue((TaskCallback) null);
    			}
    			loginInfo = loginInfo + "_" + result.getData().getId();
    			SharedPrefs.getPrefs().edit().putString("login_user_info", loginInfo).commit();
    		}
    	} else { //12点过后第一次登录

    		if (CacheManager.getImageCache().contains("AccessToken")) {
    			UploadRequest.recordLogin((String) CacheManager.getImageCache().get("AccessToken")).enqueue((TaskCallback) null);
    		}

    		String newLoginInfo = "" + result.getData().getId();
    		// A new day replaces the stored date and the id list together.
    		SharedPrefs.getPrefs().edit().putString("latest_login_request_time", timeNow).commit();
    		SharedPrefs.getPrefs().edit().putString("login_user_info", newLoginInfo).commit();
    	}
    }
    
    /**
     * No earlier info (first fetch) means no comparison; otherwise the old and new coin spend
     * totals go to UserInfoHelper.checkUpgrade.
     */
    private static void updateCoinSpend(UserInfoResult oldUserInfo, UserInfoResult newUserInfo) {
		if (oldUserInfo != null) {
			long oldCoinSpend = oldUserInfo.getData().getFinance().getCoinSpendTotal();
			long newCoinSpend = newUserInfo.getData().getFinance().getCoinSpendTotal();
			UserInfoHelper.checkUpgrade(oldCoinSpend, newCoinSpend);
		}
}
    /**
     * Called after a successful authorize with data. The token is cached before
     * refreshUserInfoPartial, whose syncUserInfo reads it from the cache.
     */
    private static void saveAccessToken(UserResult result) {
    	String accessToken = result.getData().getAccessToken();
    	loadSignList(accessToken);
    	CacheManager.getImageCache().put("AccessToken", accessToken);
    	//AesCipher加密
    	SharedPrefs.getPrefs().edit().putString("encrypted_access_token", Crypto.AesCipher.encrypt(accessToken)).commit();
    	
    	// Partial sync: feather count, bag gifts and missions; coin spend, favourite stars and
    	// sign info are not requested.
    	refreshUserInfoPartial(BaseApplication.getInstance());
    }
	/**
	 * Caches the list and notifies the gift dialog; unlike loadGiftListAndImages it preloads no
	 * pictures and records no animations.
	 */
	public static void loadGiftList() {
		GiftApi.loadGiftList().enqueue(new ResultCallback<GiftListResult>() {

			@Override
			public void onResult(GiftListResult result) {
			}

			@Override
			public void onSuccessResult(GiftListResult result) {
				CacheManager.getImageCache().put("GiftList", result);
				EventCenter.getInstance().send(EventType.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
			}
		});
	}
	/**
	 * All six flags true.
	 */
	public static void refreshAllUserData(Context context) {
		syncUserInfo(context, true, true, true, true, true, true);
	}
	
	/**
	 * Preloads each gift picture with a non-empty URL that the bitmap cache does not already hold
	 * at unbounded size; the empty callback means the load only fills the cache.
	 */
	public static void loadGiftListAndImages() {
		GiftApi.loadGiftList().enqueue(new ResultCallback<GiftListResult>() {

			@Override
			public void onResult(GiftListResult result) {
				
			}

			@Override
			public void onSuccessResult(GiftListResult result) {
				CacheManager.getImageCache().put("GiftList", result);

				List<GiftListResult.Gift> gifts = result.getData().getGiftList();
				if (gifts != null) {
					for (GiftListResult.Gift g : gifts) {
						String url = g.getPicUrl();
						if (!StringUtils.isEmpty(url)
								&& CacheManager.getCache().getBitmap(url, null, Integer.MAX_VALUE, Integer.MAX_VALUE) == null) {
							CacheManager.getCache().loadImage(url, Integer.MAX_VALUE, Integer.MAX_VALUE, new ImageLoader.ImageLoadCallback() {
								@Override
								public void onLoaded(String url, int width, int height, Bitmap bitmap) {
								}});
						}
					}
				}
				
				// Animation bookkeeping runs after the picture loads are started.
				cacheGiftAnimations(result);
			}
		});
	}
	/**
	 * Same flags as saveAccessToken's refresh: feather count, bag gifts and missions only.
	 */
	public static void refreshUserInfoPartial(Context context) {
		syncUserInfo(context, false, true, true, false, true, false);
	}
	
    public static void loadMissionNum(){
    	ExchangeApi.getMissionNum().enqueue(new ResultCallback<MissionNumResult>() {
			
			@Override
			public void onResult(MissionNumResult result) {
				
			}

			@Override
			public void onSuccessResult(MissionNumResult result) {
				CacheManager.getImageCache().put("missionCount", result);
			}
		});
    }
    /**
     * Only the id of the current task is cached, under "current_task_id".
     */
    public static void loadCurrentTaskId(){
    	ExchangeApi.getCurrentTaskId().enqueue(new ResultCallback<CurrentTaskIdResult>() {

			@Override
			public void onResult(CurrentTaskIdResult result) {
				
			}

			@Override
			public void onSuccessResult(CurrentTaskIdResult result) {
			
				CacheManager.getImageCache().put("current_task_id", result.getData().getId());
			}
		});
    }
	/**
	 * Success path for gifts and task rewards: star info refresh, the same partial user sync as
	 * handleGiftError, then success tracking.
	 */
	private static void onGiftSentSuccess(final Context context) {
		LiveRoomUtils.refreshStarInfo();

		syncUserInfo(context, true, false, true, false, true, false);
		Analytics.trackEvent("live", "issue", "gift", 1);
	}
	
	/**
	 * Stores only getData() under "sensitive_word"; a failure keeps the previous value.
	 */
	public static void loadSensitiveWords() {
		 UploadRequest.fetchSensitiveWords().enqueue(new ResultCallback<SensitiveWordResult>() {
				
				@Override
				public void onResult(SensitiveWordResult result) {
				}

				@Override
				public void onSuccessResult(SensitiveWordResult result) {
					CacheManager.getImageCache().put(
	                		"sensitive_word",
	                		result.getData());
				}
			});
	}
	
	/**
	 * Same pattern under "key_word".
	 */
	public static void loadKeyWords() {
		 UploadRequest.fetchKeyWords().enqueue(new ResultCallback<KeyWordResult>() {
				
				@Override
				public void onResult(KeyWordResult result) {
				}

				@Override
				public void onSuccessResult(KeyWordResult result) {
					CacheManager.getImageCache().put(
	                		"key_word",
	                		result.getData());
				}
			});
	}	
	
	/**
	 * Only the message of the first entry is cached; an empty list or a null first entry leaves
	 * "recharge_award" unchanged.
	 */
	public static void loadRechargeAward() {
	 UploadRequest.fetchPublicInforms().enqueue(new ResultCallback<PublicInformResult>() {
			
			@Override
			public void onResult(PublicInformResult result) {
			}

			@Override
			public void onSuccessResult(PublicInformResult result) {
				if (result.getDataList().size() > 0
						&& result.getDataList().get(0) != null)
				CacheManager.getImageCache().put(
	                		"recharge_award",
	                		result.getDataList().get(0).getmMsg());
			}
		});
	}
	
	/**
	 * Builds an id-to-content map; a repeated id keeps the last content. An empty reply caches
	 * nothing and sends no event.
	 */
	public static void loadProperties() {
		 UploadRequest.fetchProperties().enqueue(new ResultCallback<PropertiesListResult>() {
				
		@Override
		public void onResult(PropertiesListResult result) {
		}

		@Override
		public void onSuccessResult(PropertiesListResult result) {
				if (result.getDataList().size() > 0) {
					HashMap<String, String> propertiesMap = new HashMap<String, String>();
					for (PropertiesListResult.Data data : result.getDataList()) {
			    		propertiesMap.put(data.getmId(), data.getmContent());
			    	}
					
					CacheManager.getImageCache().put(
		                	"properties_list",
		                	propertiesMap);
					EventCenter.getInstance().send(EventType.REQUEST_NOTICE_LIST_SUCCESS);
				}
			}
		});
	}
	
	/**
	 * Requests tag set 2 and caches its list under "all_star_tags_list_key"; failure is ignored.
	 */
	public static void loadStarTags() {
		UploadRequest.fetchTags(2).enqueue(new TaskCallback<AllTagsResult>() {

			@Override
			public void onSuccess(AllTagsResult result) {
				cacheTags(result);
			}

			@Override
			public void onFailure(AllTagsResult result) {
				ignoreTags(result);
			}

			private void ignoreTags(AllTagsResult result) {			}

			private void cacheTags(AllTagsResult result) {
				CacheManager.getImageCache().put("all_star_tags_list_key", result.getTagsList());
			}
		});
	}
	
	/**
	 * 获取用户TAG
	 */
	public static void loadUserTags() {
		// Same as loadStarTags with tag set 3 and key "all_user_tags_list_key".
		UploadRequest.fetchTags(3).enqueue(new TaskCallback<AllTagsResult>() {

			@Override
			public void onSuccess(AllTagsResult result) {
				cacheTags(result);
			}

			@Override
			public void onFailure(AllTagsResult result) {
				ignoreTags(result);
			}

			private void ignoreTags(AllTagsResult result) {}

			private void cacheTags(AllTagsResult result) {
				CacheManager.getImageCache().put("all_user_tags_list_key", result.getTagsList());
			}
		});

	}

	/**
	 * The methods from here on forward to the methods above under other names.
	 */
	public static void requestFavStarList(Context context) {
		loadFavStarList(context);
	}

	public static void refreshUserInfo(Context context) {
		refreshAllUserData(context);
	}

	public static void requestUserData(Context context, boolean updateCoinSpend, boolean refreshFeatherCount,
			boolean refreshBagGiftList, boolean refreshFavStarList, boolean refreshMissionList, boolean refreshSignInfo) {
		syncUserInfo(context, updateCoinSpend, refreshFeatherCount, refreshBagGiftList, refreshFavStarList,
				refreshMissionList, refreshSignInfo);
	}

	public static void followStar(long starId, String nickName, String picUrl, String roomPicUrl, boolean isLive,
			Context context) {
		addFocusStar(starId, nickName, picUrl, roomPicUrl, isLive, context);
	}

	/**
	 * Startup loads (EntryActivity): gift list with pictures and animations, the mount mall,
	 * the logged-in user's data, user tags, the public configuration, recharge records and the
	 * bag gifts. Loads that need a token do nothing without one.
	 */
	public static void initGiftHelper() {
		// Only the gift list load with its picture preloading and animation bookkeeping is started
		// here.
		loadGiftListAndImages();
	}

	public static void initGlobalItemHelper() {
		loadMountList();
	}

	public static void updateUserInfo() {
		refreshUserInfoPartial(BaseApplication.getInstance());
	}

	/**
	 * Loads both tag lists; nothing here touches a birthday.
	 */
	public static void updateUserBirthday() {
		loadUserTags();
		loadStarTags();
	}

	/**
	 * Six independent loads; each caches its own key and ignores failures, so their order does not
	 * matter.
	 */
	public static void requestEntertainmentConfig() {
		loadProperties();
		loadSensitiveWords();
		loadKeyWords();
		loadRechargeAward();
		loadMissionNum();
		loadCurrentTaskId();
	}

	public static void queryGiftRecords(Context context, int page, int pageSize, long startTime, long endTime,
			int transactionType, int transactionStatus) {
		checkRechargeRecords(context, page, pageSize, startTime, endTime, transactionType, transactionStatus);
	}

	/**
	 * Loads the bag gift list, not the shop gift list.
	 */
	public static void requestGiftList() {
		loadBagGiftList();
	}

	/**
	 * Reports task progress from this client (clientId, see lib.net.ApiRequest), retrying until
	 * the server accepts it.
	 */
	public static void sendRequest(String accessToken, String taskId, String clientId) {
		// clientId is passed as the status argument of modifyTaskStatusWithRetry.
		modifyTaskStatusWithRetry(accessToken, taskId, clientId);
	}

	/**
	 * Reports one user action; the reply is not used.
	 */
	public static void reportAction(String userId, String action, String clientId) {
		// A null callback and "" as the third argument; execute is used here rather than enqueue.
		ApiRequests.reportAction(userId, action, "", clientId, null).execute((TaskCallback<BaseResult>) null);
	}

	/**
	 * Checks a password by a login that keeps no token. The current activity, when it is a
	 * RegisterListener, gets every reply through onResult, or onError when the server cannot be
	 * reached.
	 */
	public static void verifyPassword(String userName, String password) {
		// Uses execute where the login methods use enqueue, and success and failure share deliver,
		// so the token in the reply is never cached or persisted.
		ExchangeApi.login(userName, password).execute(new ResultCallback<UserResult>() {

			@Override
			public void onSuccessResult(UserResult result) {
				deliver(result);
			}

			@Override
			public void onResult(UserResult result) {
				deliver(result);
			}

			private void deliver(UserResult result) {
				Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
				if (curActivity instanceof RegisterListener) {
					// Only a connection failure becomes onError; every other reply, success or
					// not, goes to onResult.
					if (result.isUnableConnectServer()) {
						((RegisterListener) curActivity).onError();
					} else {
						((RegisterListener) curActivity).onResult(result);
					}
				}
			}
		});
	}
}
