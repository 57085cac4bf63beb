package com.lorrovio.lib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.cache.DataCache;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.SdkInit;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.regex.Pattern;

/**
 * Login state and the checks of login and register input. A user is logged in when both the
 * access token and the user info are cached (DataRequestHelper stores them after login).
 */
public class LoginUtils {

    /**
     * Cache keys that belong to the logged-in user and go away on logout.
     */
    private static final String[] USER_KEYS = {"AccessToken", "UserInfo", "FavStarList", "BagGiftList",
            "MissionList", "missionCount", "current_task_id", "day_signed_list_key"};

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern ACCOUNT_NAME = Pattern.compile("^\\w{4,20}$");

    public static boolean isLoggedIn() {
        DataCache cache = CacheManager.getImageCache();
        return cache != null && cache.contains("AccessToken") && cache.contains("UserInfo");
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Forgets the user: cached token, user info and the user's lists, the stored token and the
     * user id sent with requests.
     */
    public static void logout() {
        DataCache cache = CacheManager.getImageCache();
        if (cache != null) {
            for (String key : USER_KEYS) {
                cache.remove(key);
            }
        }
        if (SharedPrefs.getPreferences() != null) {
            SharedPrefs.getPreferences().edit().remove("encrypted_access_token").commit();
        }
        SdkInit.RequestParams.setTid(0);
    }

    /**
     * A login or register attempt was given up: the loading dialog goes, and a half-finished login
     * (a token without user info) is dropped.
     */
    public static void clearLoginState() {
        ToastUtils.dismissLoading();
        if (!isLoggedIn()) {
            logout();
        }
    }

    /**
     * Opens the login screen from the activity in front.
     */
    public static void startLogin() {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        ActivityRouter.startLogin(activity != null ? activity : BaseApplication.getInstance());
    }

    // ------------------------------------------------------------------ results

    /**
     * Handles the server's answer to a login or register. On success returns true and, when
     * finishOnSuccess is set, closes the activity with RESULT_OK; otherwise shows why it failed.
     */
    public static boolean handleLoginResult(BaseResult result, Activity activity, boolean finishOnSuccess) {
        ToastUtils.dismissLoading();
        if (result != null && result.isSuccess()) {
            if (finishOnSuccess && activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            return true;
        }
        if (result == null || result.isUnableConnectServer()) {
            ToastUtils.showToast("网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT);
        } else if (!StringUtils.isEmpty(result.getMessage())) {
            ToastUtils.showToast(result.getMessage(), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast("登录失败，请稍后重试", Toast.LENGTH_SHORT);
        }
        return false;
    }

    public static void showLoginError(BaseResult result, Activity activity, boolean finishOnSuccess) {
        handleLoginResult(result, activity, finishOnSuccess);
    }

    public static void handleResult(BaseResult result, Activity activity, boolean finishOnSuccess) {
        handleLoginResult(result, activity, finishOnSuccess);
    }

    /**
     * The login request got no answer at all.
     */
    public static void handleLoginFailure() {
        ToastUtils.dismissLoading();
        ToastUtils.showToast("网络连接失败，请检查网络后重试", Toast.LENGTH_SHORT);
    }

    public static void handleLoginError() {
        handleLoginFailure();
    }

    public static void handleError() {
        handleLoginFailure();
    }

    // ------------------------------------------------------------------ input checks

    /**
     * 6 to 16 characters without spaces.
     */
    public static boolean checkPassword(String password, boolean showToast) {
        if (StringUtils.isEmpty(password)) {
            return fail("请输入密码", showToast);
        }
        if (password.contains(" ")) {
            return fail("密码中不能包含空格", showToast);
        }
        if (password.length() < 6 || password.length() > 16) {
            return fail("密码长度为6-16位", showToast);
        }
        return true;
    }

    /**
     * Old password, new password and its repeat: all valid, the two new ones equal and different
     * from the old one.
     */
    public static boolean checkPasswordInput(String oldPassword, String newPassword, String repeatPassword) {
        if (!checkPassword(oldPassword, true) || !checkPassword(newPassword, true)) {
            return false;
        }
        if (!newPassword.equals(repeatPassword)) {
            return fail("两次输入的新密码不一致", true);
        }
        if (newPassword.equals(oldPassword)) {
            return fail("新密码不能与原密码相同", true);
        }
        return true;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone, boolean showToast) {
        if (phone == null || !PHONE.matcher(phone.trim()).matches()) {
            return fail("请输入正确的手机号码", showToast);
        }
        return true;
    }

    public static boolean checkPhoneNumber(String phone, boolean showToast) {
        return checkPhone(phone, showToast);
    }

    public static boolean isValidPhone(String phone, boolean showToast) {
        return checkPhone(phone, showToast);
    }

    public static boolean checkEmail(String email, boolean showToast) {
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return fail("请输入正确的邮箱地址", showToast);
        }
        return true;
    }

    /**
     * An account is a mobile number, an email address or a user name of 4 to 20 letters, digits
     * or underscores.
     */
    public static boolean checkAccount(String account, boolean showToast) {
        if (account != null) {
            String value = account.trim();
            if (PHONE.matcher(value).matches() || EMAIL.matcher(value).matches()
                    || ACCOUNT_NAME.matcher(value).matches()) {
                return true;
            }
        }
        return fail("请输入正确的账号", showToast);
    }

    public static boolean isValidAccount(String account, boolean showToast) {
        return checkAccount(account, showToast);
    }

    /**
     * 2 to 10 characters, no whitespace.
     */
    public static boolean checkNickName(String nickName, Context context, boolean showToast) {
        if (StringUtils.isBlank(nickName)) {
            return fail("昵称不能为空", showToast);
        }
        for (int i = 0; i < nickName.length(); i++) {
            if (Character.isWhitespace(nickName.charAt(i))) {
                return fail("昵称中不能包含空格等非法字符", showToast);
            }
        }
        int length = nickName.codePointCount(0, nickName.length());
        if (length < 2 || length > 10) {
            return fail("昵称长度为2-10个字", showToast);
        }
        return true;
    }

    public static boolean checkNickname(String nickName, Context context, boolean showToast) {
        return checkNickName(nickName, context, showToast);
    }

    private static boolean fail(String message, boolean showToast) {
        if (showToast) {
            ToastUtils.showToast(message, Toast.LENGTH_SHORT);
        }
        return false;
    }
}
