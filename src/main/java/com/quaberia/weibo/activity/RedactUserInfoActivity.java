/*
 * Shows the signed-in user's profile and lets each row open an editor for portrait, nickname,
 * signature, sex, birthday, location, emotional state or labels. An edit changes the shared
 * UserInfoResult in place, saves the previous value in an old* field, updates the row text and
 * calls DataRequestHelper.uploadUserInfo with a numeric code (1 portrait, 5 sex, 6 birthday, 8
 * location, 9 emotion or constellation). The outcome comes back through EventCenter as
 * UPLOAD_USER_INFO_SUCCESS or UPLOAD_USER_INFO_FAIL carrying that code, and onDataChanged shows a
 * toast or puts the old value back. A picked portrait is first posted to the server on a
 * background thread, and only the returned URL is uploaded with code 1. onResume reloads the
 * profile from UserInfoHelper, and onStop writes it back into CacheManager under "UserInfo".
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.PhotoPicker;
import com.quaberia.weibo.widget.main.RenameDialog;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.model.AllTagsResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.widget.RoundImageView;
import com.lorrovio.lib.widget.dialog.DatePickerDialog;
import com.lorrovio.lib.widget.dialog.WheelPickerDialog;
import com.lorrovio.lib.widget.popup.ItemSelectListener;
import com.lorrovio.lib.widget.popup.ListDialog;
import com.lorrovio.sdk.net.HttpUtil;
import com.lorrovio.sdk.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class RedactUserInfoActivity extends BaseSlideClosableActivity implements
        View.OnClickListener, PhotoPicker.OnPhotoPickedListener, DataChangeListener,
        ItemSelectListener<Object> {

    private RelativeLayout portraitRow;

    private RelativeLayout nicknameRow;

    private RelativeLayout signatureRow;

    private RelativeLayout sexRow;

    private RelativeLayout ageRow;

    private RelativeLayout addressRow;

    private RelativeLayout emotionRow;

    private RelativeLayout labelRow;

    private RoundImageView portraitImage;

    private TextView nicknameInfo;

    private TextView idInfo;

    private TextView signatureInfo;

    private TextView sexInfo;

    private TextView ageInfo;

    private TextView constellationInfo;

    private TextView addressInfo;

    private TextView emotionInfo;

    private TextView labelText1;

    private TextView labelText2;

    private TextView labelText3;

    private TextView labelText4;

    private TextView labelText5;

    private TextView labelText6;

    /**
     * File URI built by buildPhotoUri; onResume passes it to photoPicker, so it is null until a
     * "paths" image has been opened.
     */
    private Uri photoUri;

    private PhotoPicker photoPicker;

    /**
     * Profile loaded on each onResume; every editor mutates this object directly before uploading
     * it.
     */
    private UserInfoResult userInfo;

    /**
     * Dialogs are rebuilt each time they open and kept here so onItemSelected can tell them apart
     * by reference.
     */
    private ListDialog<Object> emotionDialog;

    private ListDialog<Object> genderDialog;

    private ListDialog<Object> constellationDialog;

    /**
     * Resource arrays whose indexes are the numeric values stored in the profile, so order in the
     * resources matters.
     */
    private String[] genders;

    private String[] emotions;

    private String[] constellations;

    private String imagePath;

    /**
     * Value before the pending sex change, restored when code 5 fails.
     */
    private int oldSex;

    /**
     * Location before the pending change, restored when code 8 fails.
     */
    private String oldLocation;

    /**
     * Birthday before the pending change, restored with oldConstellation when code 6 fails.
     */
    private String oldBirthday;

    /**
     * Emotion before the pending change, restored when code 9 fails.
     */
    private int oldEmotion;

    /**
     * Set by both the birthday editor and the constellation list; only the code 6 failure path
     * reads it.
     */
    private int oldConstellation;

    private RenameDialog nicknameDialog;

    /**
     * Portrait URL before the server URL was applied; used on code 1 failure unless empty.
     */
    private String oldPicUrl;

    /**
     * Tag ids from the profile; refreshLabels maps them to names.
     */
    private List<String> labels;

    /**
     * The six label slots in display order; refreshLabels fills them by index.
     */
    private List<TextView> labelViews = new ArrayList<TextView>();

    @SuppressLint("NewApi")
    private void initViews() {

        genders = getResources().getStringArray(R.array.array_gender);
        constellations = getResources().getStringArray(R.array.array_constellation);
        emotions = getResources().getStringArray(R.array.array_emotion);

        photoPicker = new PhotoPicker(RedactUserInfoActivity.this,
                RedactUserInfoActivity.this, "user_head_portrait_beauty");

        nicknameDialog = new RenameDialog(this);

        portraitRow = (RelativeLayout) findViewById(R.id.id_redact_user_portrait);
        portraitRow.setOnClickListener(this);
        nicknameRow = (RelativeLayout) findViewById(R.id.id_redact_user_nickname);
        nicknameRow.setOnClickListener(this);
        signatureRow = (RelativeLayout) findViewById(R.id.id_redact_user_personality_signature);
        signatureRow.setOnClickListener(this);
        sexRow = (RelativeLayout) findViewById(R.id.id_redact_user_sex);
        sexRow.setOnClickListener(this);
        ageRow = (RelativeLayout) findViewById(R.id.id_redact_user_age);
        ageRow.setOnClickListener(this);
        addressRow = (RelativeLayout) findViewById(R.id.id_redact_user_address);
        addressRow.setOnClickListener(this);
        emotionRow = (RelativeLayout) findViewById(R.id.id_redact_user_emotion_state);
        emotionRow.setOnClickListener(this);
        labelRow = (RelativeLayout) findViewById(R.id.id_redact_user_label);
        labelRow.setOnClickListener(this);
        // 返回按钮
        findViewById(R.id.back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.edit_my_infor));

        nicknameInfo = (TextView) findViewById(R.id.id_redact_user_nickname_info);
        idInfo = (TextView) findViewById(R.id.id_redact_user_id_info);
        signatureInfo = (TextView) findViewById(R.id.id_redact_user_personality_signature_info);
        sexInfo = (TextView) findViewById(R.id.id_redact_user_sex_info);
        ageInfo = (TextView) findViewById(R.id.id_redact_user_age_info);
        constellationInfo = (TextView) findViewById(R.id.id_redact_user_constellation_info);
        addressInfo = (TextView) findViewById(R.id.id_redact_user_address_info);
        emotionInfo = (TextView) findViewById(R.id.id_redact_user_emotion_state_info);

        portraitImage = (RoundImageView) findViewById(R.id.id_redact_user_portrait_img);
        portraitImage.setCornerRadius(20, 20);

        labelText1 = (TextView) findViewById(R.id.id_redact_user_label_text1);
        labelText2 = (TextView) findViewById(R.id.id_redact_user_label_text2);
        labelText3 = (TextView) findViewById(R.id.id_redact_user_label_text3);
        labelText4 = (TextView) findViewById(R.id.id_redact_user_label_text4);
        labelText5 = (TextView) findViewById(R.id.id_redact_user_label_text5);
        labelText6 = (TextView) findViewById(R.id.id_redact_user_label_text6);

        labelViews.add(labelText1);
        labelViews.add(labelText2);
        labelViews.add(labelText3);
        labelViews.add(labelText4);
        labelViews.add(labelText5);
        labelViews.add(labelText6);

        // 添加修改成功、失败事件
        EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_SUCCESS, this);
        EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_FAIL, this);

    }

    /**
     * Indexes genders with the stored value; anything out of range, and 0 itself, shows entry 0.
     * With a three-entry array, 7 shows genders[0] and 2 shows genders[2].
     */
    private void showGender(int gender) {

        if (gender <= 0 || gender >= genders.length) {

            gender = 0;
        }
        sexInfo.setText(genders[gender]);
    }

    /**
     * Same clamping as showGender: values outside 1 to emotions.length - 1 show entry 0.
     */
    private void showEmotion(int emotion) {

        if (emotion <= 0 || emotion >= emotions.length) {

            emotion = 0;
        }
        emotionInfo.setText(emotions[emotion]);
    }

    /**
     * birthYearOffset is the birth year minus 1970. The first line counts whole 365-day years since
     * the epoch, ignoring leap days. With a count of 55 and a 1990 birth year (birthYearOffset 20),
     * the result is 35. When birthYearOffset exceeds the count, 45 replaces the count.
     */
    private int calculateAge(int birthYearOffset) {

        long yearsSinceEpoch = System.currentTimeMillis() / 1000 / 60 / 60 / 24 / 365;
        if (yearsSinceEpoch < birthYearOffset) {

            yearsSinceEpoch = 45;
        }
        return (int) (yearsSinceEpoch - birthYearOffset);
    }

    /**
     * Runs on every onResume, so returning from the signature or label screens shows whatever
     * UserInfoHelper then holds.
     */
    private void refreshUserInfo() {

        userInfo = UserInfoHelper.getUserInfo();

        nicknameInfo.setText(userInfo.getData().getNickName());

        // Concatenating with an empty string passes the id to setText as text.
        idInfo.setText("" + userInfo.getData().getId());

        // A null signature leaves the view with its previous text.
        if (userInfo.getData().getSign() != null) {

            signatureInfo.setText(userInfo.getData().getSign());
        }

        // 情感状态

        if (userInfo.getData().getEmotion() == 0) {

            emotionInfo.setText(R.string.secret);
        } else if (userInfo.getData().getEmotion() == 1) {

            emotionInfo.setText(R.string.single);
        } else if (userInfo.getData().getEmotion() == 2) {

            emotionInfo.setText(R.string.married);
        } else if (userInfo.getData().getEmotion() == 3) {

            emotionInfo.setText(R.string.same_sex);
        } else if (userInfo.getData().getEmotion() == 4) {

            emotionInfo.setText(R.string.in_love);
        }

        // Only 0 shows girl; every other value shows boy, unlike showGender, which indexes the
        // genders array.
        sexInfo.setText(userInfo.getData().getSex() == 0 ? getString(R.string.girl) : getString(R.string.boy));

        // Age and constellation are refreshed only when a birthday is stored; otherwise both keep
        // their previous text.
        if (userInfo.getData().getmBirthday() != null) {

            Calendar cal = ActivityRouter.parseDate(userInfo.getData().getmBirthday());
            // Year 1990 gives an offset of 20, which calculateAge subtracts from the whole years
            // since 1970.
            ageInfo.setText("" + calculateAge((cal.get(Calendar.YEAR) - 1970)));
            // Calendar.MONTH is zero-based (January is 0) and is passed to getConstellation
            // unchanged.
            constellationInfo.setText(ActivityRouter.getConstellation(cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)));
        }
        addressInfo.setText(userInfo.getData().getLocation());
        // Loads the portrait at 48 dp square, with default_head as the placeholder.
        ImageUtils.loadImage(portraitImage, userInfo.getData().getPicUrl(), ScreenUtils.dpToPx(48),
                ScreenUtils.dpToPx(48), R.drawable.default_head);
        refreshLabels();

    }

    /**
     * Stores the URI as well as returning it, so onResume can hand it to photoPicker later.
     */
    private Uri buildPhotoUri(String fileFullPathName) {

        photoUri = Uri.fromFile(new File(fileFullPathName));
        return photoUri;
    }

    /**
     * The stream is posted on a new thread to keep network I/O off the main thread; the outcome
     * returns to the UI through uploadHandler as message 1 (with the new URL) or message 2.
     */
    private void uploadPortrait(InputStream is) {

        new Thread() {

            @Override
            public void run() {

                // The access token read from the image cache under "AccessToken" forms the last
                // part of the upload URL.
                HttpUtil.HttpResult result = HttpUtil.postStream(ApiConfig.getBaseUrl()
                        + "/user/android_pic/" + CacheManager.getImageCache().get("AccessToken"), is);
                if (result != null) {

                    try {

                        String body = StringUtils.streamToString(result.getStream());
                        JSONObject json = new JSONObject(body);
                        // Success needs code 1 and a data entry. If data is not a JSON object,
                        // optJSONObject returns null, and the exception that follows is caught
                        // here, ending in message 2.
                        if (json.optInt("code") == 1 && json.opt("data") != null) {

                            // Delays the success message by two seconds, on this background thread
                            // only.
                            Thread.sleep(2 * 1000);

                            uploadHandler.sendMessage(Message.obtain(uploadHandler, 1,
                                    json.optJSONObject("data").opt("pic_url")));
                            return;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
                // Reached on a null result, a non-success code or any caught exception.
                uploadHandler.sendEmptyMessage(2);

            }
        }.start();
    }

    /**
     * Null or empty locations show the default_location string; used when a location change fails.
     */
    private void showLocation(String location) {

        if (StringUtils.isEmpty(location)) {

            location = getResources().getString(R.string.default_location);
        }
        addressInfo.setText(location);

    }

    private void showGenderDialog() {

        genderDialog = new ListDialog<Object>(RedactUserInfoActivity.this,
                RedactUserInfoActivity.this);
        // Clears the list before setItems loads the genders array, whose indexes become the stored
        // sex values.
        genderDialog.getList().reset();
        genderDialog.setDialogTitle(R.string.gender);
        genderDialog.getList().setItems(genders);
        genderDialog.show();

    }

    private void showEmotionDialog() {

        emotionDialog = new ListDialog<Object>(RedactUserInfoActivity.this,
                RedactUserInfoActivity.this);
        emotionDialog.getList().reset();
        emotionDialog.setDialogTitle(R.string.emotion_state);
        emotionDialog.getList().setItems(emotions);
        emotionDialog.show();
    }

    private void showAddressDialog() {

        // The chosen pair is joined as "province-city" and uploaded with code 8 only when it
        // differs from the stored location.
        new WheelPickerDialog(RedactUserInfoActivity.this, new WheelPickerDialog.OnConfirmListener() {

            @Override
            public void onConfirm(String province, String city) {

                String location = province + "-" + city;
                if (!location.equals(userInfo.getData().getLocation())) {

                    oldLocation = userInfo.getData().getLocation();
                    userInfo.getData().setLocation(location);
                    addressInfo.setText(location);
                    DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 8);
                }
            }
        }).show();

    }

    private void showBirthdayDialog() {

        new DatePickerDialog(RedactUserInfoActivity.this, new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int year, int month, int day) {

                // Parts are joined without zero padding, so 1990, 5, 3 gives "1990-5-3". The
                // comparison below is on this string, so a stored "1990-05-03" counts as a change
                // and is uploaded.
                String birthday = year + "-" + month + "-" + day;
                if (!birthday.equals(userInfo.getData().getmBirthday())) {

                    // Both old values are saved before the birthday is overwritten, because a code
                    // 6 failure restores them together.
                    oldBirthday = userInfo.getData().getmBirthday();
                    oldConstellation = userInfo.getData().getConstellation();
                    userInfo.getData().setmBirthday(birthday);
                    Calendar cal = ActivityRouter.parseDate(userInfo.getData().getmBirthday());
                    ageInfo.setText("" + calculateAge((cal.get(Calendar.YEAR) - 1970)));
                    constellationInfo.setText(ActivityRouter.getConstellation(cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)));
                    // Finds the constellation name just displayed in the constellations array;
                    // constellation stays 0 when no entry matches.
                    int constellation = 0;
                    for (int j = 0; j < constellations.length; j++) {

                        if (constellations[j].equals(constellationInfo.getText())) {

                            constellation = j;
                        }
                    }

                    // The constellation index is derived from the displayed name and sent in the
                    // same upload as the birthday.
                    userInfo.getData().setConstellation(constellation);
                    DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 6);
                }
            }
        }).show();

    }

    private void refreshLabels() {

        // Labels are tag ids; the id-to-name list comes from the cache under
        // "all_user_tags_list_key".
        labels = userInfo.getData().getLabels();
        List<AllTagsResult.AllTag> allTags = (List<AllTagsResult.AllTag>) CacheManager.getImageCache()
                .get("all_user_tags_list_key");

        // When the tag list is missing or empty, or there are no labels, all six slots keep their
        // current state.
        if (allTags != null && allTags.size() > 0 && labels != null) {

            for (int i = 0; i < labelViews.size(); i++) {

                // Slot i is shown only when label i exists. With two labels, slots 0 and 1 are
                // visible and 2 to 5 are hidden; labels beyond the sixth are not shown.
                if (i + 1 > labels.size()) {

                    labelViews.get(i).setVisibility(View.GONE);
                } else {
                    labelViews.get(i).setVisibility(View.VISIBLE);
                    // A label id with no matching tag leaves the slot visible with its previous
                    // text.
                    for (AllTagsResult.AllTag allTag : allTags) {

                        if (allTag.getId().equals(labels.get(i))) {

                            labelViews.get(i).setText(allTag.getName());
                        }
                    }
                }
            }
        }

    }

    /**
     * The selected text is matched against the array; no match gives 0. An upload happens only
     * when the index differs from the stored value.
     */
    @Override
    public void onItemSelected(Dialog dialog, PopupWindow popupWindow, int position,
            String text, String subtext, long rightId, Object object) {

        // The dialogs are told apart by reference, so each must be the instance stored in its
        // field.
        if (dialog == genderDialog) {

            int sex = 0;
            for (int i = 0; i < genders.length; i++) {

                if (genders[i].equals(text)) {

                    sex = i;
                    break;
                }
            }

            if (sex != userInfo.getData().getSex()) {

                oldSex = userInfo.getData().getSex();
                userInfo.getData().setSex(sex);
                sexInfo.setText(text);
                // Code 5 routes the result to the sex toast or the oldSex rollback in
                // onDataChanged.
                DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 5);
            }

        } else if (dialog == emotionDialog) {
            int emotion = 0;

            for (int i = 0; i < emotions.length; i++) {

                if (emotions[i].equals(text)) {

                    emotion = i;
                    break;
                }
            }

            if (emotion != userInfo.getData().getEmotion()) {

                oldEmotion = userInfo.getData().getEmotion();
                userInfo.getData().setEmotion(emotion);
                emotionInfo.setText(text);
                // Code 9 ties the result to the emotion toast and the oldEmotion rollback.
                DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 9);
            }

        } else if (dialog == constellationDialog) {

            int constellation = 0;

            for (int i = 0; i < constellations.length; i++) {

                if (constellations[i].equals(text)) {

                    constellation = i;
                    break;
                }
            }

            if (constellation != userInfo.getData().getConstellation()) {

                oldConstellation = userInfo.getData().getConstellation();
                userInfo.getData().setConstellation(constellation);
                constellationInfo.setText(text);
                // The constellation change is also reported with code 9, so its result reaches the
                // emotion branches of onDataChanged.
                DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 9);
            }
        }
    }

    /**
     * 上传头像成功之后设置
     */
    private final Handler uploadHandler = new Handler() {

        // Runs on the main thread because the handler was created with the activity. Messages that
        // arrive while this activity is not the current one per ActivityManager are dropped, which
        // also leaves the loading indicator up.
        @Override
        public void handleMessage(Message msg) {

            if (ActivityManager.getInstance().isCurrentActivity(RedactUserInfoActivity.this)) {

                if (msg.what == 1) {

                    // The previous URL is saved before being replaced, so a code 1 failure can
                    // restore it. The loading indicator stays up until onDataChanged handles code
                    // 1.
                    oldPicUrl = userInfo.getData().getPicUrl();
                    userInfo.getData().setPicUrl((String) msg.obj);
                    DataRequestHelper.uploadUserInfo(userInfo, RedactUserInfoActivity.this, 1);
                } else if (msg.what == 2) {

                    ToastUtils.dismissLoading();
                    ToastUtils.showToast(R.string.upload_portrait_failure_tip, Toast.LENGTH_SHORT);
                }
            }
        }
    };

    @Override
    public void onPhotoPicked(InputStream is) {

        // The loading indicator shown here is dismissed only by message 2 or by either code 1
        // branch in onDataChanged.
        ToastUtils.showLoading(RedactUserInfoActivity.this,
                getString(R.string.requesting));
        uploadPortrait(is);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result, including request code 2 from ClipPictureActivity in onCreate, goes to
        // photoPicker; super is not called.
        photoPicker.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_btn:

                finish();
                break;

            case R.id.id_redact_user_portrait:

                photoPicker.openPicker();
                break;

            case R.id.id_redact_user_nickname:

                nicknameDialog.show();

                break;

            case R.id.id_redact_user_personality_signature:

                startActivity(new Intent(RedactUserInfoActivity.this, PersonalitySignatureActivity.class));
                break;

            case R.id.id_redact_user_sex:

                showGenderDialog();
                break;

            case R.id.id_redact_user_age:

                showBirthdayDialog();
                break;

            case R.id.id_redact_user_address:

                showAddressDialog();

                break;

            case R.id.id_redact_user_emotion_state:

                showEmotionDialog();
                break;

            case R.id.id_redact_user_label:

                ActivityRouter.navigate(RedactUserInfoActivity.this, MyLabelActivity.class);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.layout_redact_user_info);
        // 初始化各个布局
        initViews();

        // 获取裁剪参数
        imagePath = getIntent().getStringExtra("paths");
        // An image path in the "paths" extra is sent straight to cropping.
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that case
        // only shows a toast.
        if (!StringUtils.isEmpty(imagePath)) {

            if (BitmapFactory.decodeFile(imagePath) == null) {

                ToastUtils.showToast(R.string.bad_image, Toast.LENGTH_SHORT);
            } else {

                Intent intent = new Intent(this, ClipPictureActivity.class);
                intent.putExtra("photo_uri", buildPhotoUri(imagePath));
                // The crop result comes back to onActivityResult with request code 2 and is passed
                // to photoPicker.
                startActivityForResult(intent, 2);

            }

        }

    }

    /**
     * 处理数据改变后的事件通知
     */
    @Override
    public void onDataChanged(EventType type, Object data) {

        if (type.equals(EventType.UPLOAD_USER_INFO_SUCCESS)) { // 修改用户信息成功
            // data is the code given to uploadUserInfo, so it must be an Integer. Codes with no
            // case fall through to the cache write below.
            switch ((Integer) data) {

                case 1:

                    ToastUtils.dismissLoading();
                    ToastUtils.showToast(R.string.modify_head_potrait_success, Toast.LENGTH_SHORT);
                    // Reloads the portrait from the server URL now stored in the profile.
                    ImageUtils.loadImage((ImageView) findViewById(R.id.id_redact_user_portrait_img),
                            userInfo.getData().getPicUrl(),
                            ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.drawable.default_head);

                    break;
                case 2:

                    nicknameInfo.setText(userInfo.getData().getNickName());
                    ToastUtils.showToast(R.string.modify_nick_name_success, Toast.LENGTH_SHORT);

                    break;
                case 5:

                    ToastUtils.showToast(R.string.modify_gender_success, Toast.LENGTH_SHORT);
                    break;

                case 6:

                    ToastUtils.showToast(R.string.modify_age_success, Toast.LENGTH_SHORT);
                    break;
                case 8:

                    ToastUtils.showToast(R.string.modify_location_success, Toast.LENGTH_SHORT);
                    break;
                case 9:

                    ToastUtils.showToast(R.string.modify_emotion_success, Toast.LENGTH_SHORT);
                    break;

            }

            // After any success the edited profile is cached under "UserInfo".
            CacheManager.getImageCache().put("UserInfo", userInfo);

        } else if (type.equals(EventType.UPLOAD_USER_INFO_FAIL)) { // 修改用户信息失败

            switch ((Integer) data) {
                case 1:

                    ToastUtils.dismissLoading();
                    // Falls back to the new URL when no earlier URL was saved, so the view then
                    // keeps showing the uploaded image.
                    userInfo.getData().setPicUrl(StringUtils.isEmpty(oldPicUrl) ? userInfo.getData().getPicUrl() : oldPicUrl);
                    ImageUtils.loadImage((ImageView) findViewById(R.id.id_redact_user_portrait_img),
                            userInfo.getData().getPicUrl(),
                            ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.drawable.default_head);
                    ToastUtils.showToast(R.string.modify_head_potrait_fail, Toast.LENGTH_SHORT);

                    break;
                case 2:

                    // Copies the nickname text that is still shown back into the profile,
                    // replacing the value that failed to upload.
                    userInfo.getData().setNickName(nicknameInfo.getText().toString());
                    nicknameInfo.setText(userInfo.getData().getNickName());
                    ToastUtils.showToast(R.string.modify_nick_name_fail, Toast.LENGTH_SHORT);
                    break;
                case 5:

                    userInfo.getData().setSex(oldSex);
                    showGender(userInfo.getData().getSex());
                    ToastUtils.showToast(R.string.modify_gender_fail, Toast.LENGTH_SHORT);
                    break;

                case 6:
                    userInfo.getData().setmBirthday(oldBirthday);
                    userInfo.getData().setConstellation(oldConstellation);
                    // When the restored birthday is null, the age and constellation texts keep the
                    // values from the failed edit.
                    if (userInfo.getData().getmBirthday() != null) {

                        Calendar cal = ActivityRouter.parseDate(userInfo.getData().getmBirthday());
                        ageInfo.setText("" + calculateAge((cal.get(Calendar.YEAR) - 1970)));
                        constellationInfo.setText(ActivityRouter.getConstellation(
                                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
                    }
                    ToastUtils.showToast(R.string.modify_age_fail, Toast.LENGTH_SHORT);
                    break;
                case 8:

                    userInfo.getData().setLocation(oldLocation);
                    // showLocation shows the default text when the restored location is empty.
                    showLocation(userInfo.getData().getLocation());
                    ToastUtils.showToast(R.string.modify_location_fail, Toast.LENGTH_SHORT);
                    break;
                case 9:

                    userInfo.getData().setEmotion(oldEmotion);
                    showEmotion(userInfo.getData().getEmotion());
                    ToastUtils.showToast(R.string.modify_emotion_fail, Toast.LENGTH_SHORT);
                    break;

            }

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Removes the listener registered in initViews, so no events arrive after destruction.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Only the super call runs, so a "paths" extra on a new intent is not acted on; that
        // handling happens in onCreate.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The URI is handed over before the refresh; it is null unless onCreate built one.
        photoPicker.setPhotoUri(photoUri);
        refreshUserInfo();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Caches the profile as it stands, including edits whose upload is still pending.
        CacheManager.getImageCache().put("UserInfo", userInfo);
    }

}
