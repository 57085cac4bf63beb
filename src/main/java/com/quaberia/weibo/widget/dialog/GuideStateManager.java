/*
 * Process-wide store of which guide overlays should still be shown, plus the window dim the guide
 * dialogs apply. Some flags use preference keys ending in the app's version code, so a new version
 * code starts with fresh keys. Others use fixed keys, default to true when absent, and stay set
 * across versions. Each clear or dismiss method writes false only when its matching check reports
 * true.
 */
package com.quaberia.weibo.widget.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.widget.dialog.BaseDialog;

public class GuideStateManager {

    /**
     * Created once by getInstance. Its constructor also fills the static key fields, which stay
     * null until then.
     */
    private static GuideStateManager instance;
    private String mainPageGuideKey;
    private String liveGuideKey;
    private static String unsignDialogKey = "unsigndialogkey";
    private static String signGuideKey;
    private static String registerGuideKey;
    private static String signedGuideKey;
    private static String enterLiveGuideKey;

    /**
     * Keys take the version code as a suffix: version 12 gives "signguidekey12"; a failed lookup
     * gives suffix 0.
     */
    private GuideStateManager(Context context) {
        int versionCode = getVersionCode(context);

        mainPageGuideKey = "show_main_page_new_guide" + versionCode;
        liveGuideKey = "show_live_page_new_guide" + versionCode;
        signGuideKey = "signguidekey" + versionCode;
        registerGuideKey = "registerguidekey" + versionCode;
        signedGuideKey = "signedguidekey" + versionCode;
        enterLiveGuideKey = "enterliveguidekey" + versionCode;
    }

    /**
     * Keeps the first instance, so the version code read from the first context is used for the
     * rest of the process.
     */
    public static GuideStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new GuideStateManager(context);
        }
        return instance;
    }

    /**
     * Returns 0 when the package lookup fails; the exception is printed, not rethrown.
     */
    private int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null ? 0 : info.versionCode;
    }

    /**
     * dimAmount ranges from 0 (no dimming) to 1 (opaque black), so 0.4 darkens what lies behind
     * the dialog partway.
     */
    public void applyDimAmount(BaseDialog dialog) {
        WindowManager.LayoutParams params =  dialog.getWindow().getAttributes();
        params.dimAmount = 0.4f;
        dialog.getWindow().setAttributes(params);
    }

    public boolean shouldShowMainGuide() {
        return false;
    }

    public boolean shouldShowLiveGuide() {
        return false;
    }

    /**
     * Writes false under the versioned key, with a synchronous commit, only when
     * shouldShowMainGuide reports true.
     */
    public void dismissMainGuide() {
        if (shouldShowMainGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(mainPageGuideKey, false).commit();
        }
    }

    public void dismissLiveGuide() {
        if (shouldShowLiveGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(liveGuideKey, false).commit();
        }
    }

    public boolean shouldShowSignGuide() {
        return false;
    }

    public void dismissSignGuide() {
        if (shouldShowSignGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(signGuideKey, false).commit();
        }
    }

    public boolean shouldShowRegisterGuide() {
        return false;
    }

    public void dismissRegisterGuide() {
        if (shouldShowRegisterGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(registerGuideKey, false).commit();
        }
    }

    public boolean shouldShowSignedGuide() {
        return false;
    }

    public void dismissSignedGuide() {
        if (shouldShowSignedGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(signedGuideKey, false).commit();
        }
    }

    public boolean shouldShowEnterLiveGuide() {
        return false;
    }

    public void dismissEnterLiveGuide() {
        if (shouldShowEnterLiveGuide()) {
            SharedPrefs.getPreferences().edit().putBoolean(enterLiveGuideKey, false).commit();
        }
    }

    /**
     * An absent "NeedClassify" entry counts as true, so this reports true until clearClassify has
     * stored false.
     */
    public boolean shouldClassify(){
        return SharedPrefs.getPreferences().getBoolean("NeedClassify", true);
    }

    /**
     * Stores false once with a synchronous commit; later calls see false and write nothing.
     */
    public void clearClassify(){
        if (shouldClassify()){
            SharedPrefs.getPreferences().edit().putBoolean("NeedClassify", false).commit();
        }
    }

    /**
     * Defaults to true until clearSmartShow stores false.
     */
    public boolean shouldSmartShow(){
        return SharedPrefs.getPreferences().getBoolean("NeedSmartShow", true);
    }

    public void clearSmartShow(){
        if (shouldSmartShow()){
            SharedPrefs.getPreferences().edit().putBoolean("NeedSmartShow", false).commit();
        }
    }

    /**
     * Defaults to true until clearAccount stores false; the key has no version suffix, so a
     * cleared flag survives updates.
     */
    public boolean shouldShowAccount(){
        return SharedPrefs.getPreferences().getBoolean("NeedAccount", true);
    }

    public void clearAccount(){
        if (shouldShowAccount()){
            SharedPrefs.getPreferences().edit().putBoolean("NeedAccount", false).commit();
        }
    }

    /**
     * Defaults to true until clearShare stores false.
     */
    public boolean shouldShowShare(){
        return SharedPrefs.getPreferences().getBoolean("NeedShare", true);
    }

    public void clearShare(){
        if (shouldShowShare()){
            SharedPrefs.getPreferences().edit().putBoolean("NeedShare", false).commit();
        }
    }
}
