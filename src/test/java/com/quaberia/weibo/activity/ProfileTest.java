/*
 * Checks the edit-profile screen against the test server: values chosen from list dialogs and
 * wheel pickers, the nickname dialog, the signature screen and the label list, each confirmed by a
 * toast and by reading user 10000001's record in server.store(). The helpers work through dialogs
 * as a user would: pick taps a row in the latest dialog's list, wheels collects the WheelViews
 * under a view in depth-first order, and row clicks an item built from the adapter. Every test
 * logs in first, and edits are read back from that user's record.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.widget.wheelview.WheelView;
import com.lorrovio.standin.Store;
import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestSupport {

    /**
     * Taps the row at position in the most recently shown dialog's list; the main looper is idled
     * first so the list has laid out its children before getChildAt(position) is called.
     */
    private static void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(AppResources.ViewIds.list);
        ShadowLooper.idleMainLooper();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Appends to out every WheelView under view in depth-first order, the order the tests index
     * pickers by; a WheelView's own children are not searched. Returns out so the call can start
     * from a fresh list.
     */
    private static List<WheelView> wheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Edit profile: sex and emotion from lists, the address and birthday from wheel pickers. */
    @Test
    public void editProfilePickers() throws Exception {
        loginAs(10000001L);
        Activity edit = Robolectric.buildActivity(RedactUserInfoActivity.class).setup().get();
        View root = edit.getWindow().getDecorView();
        Store.User me = server.store().user(10000001L);

        click(root, R.id.id_redact_user_sex);
        // Position 0 of the sex list is saved as sex 0, and below position 1 of the emotion list
        // as emotion 1, so list position equals the stored value.
        pick(0);
        waitForToast("性别修改成功");
        assertEquals(0, me.sex);

        click(root, R.id.id_redact_user_emotion_state);
        pick(1);
        waitForToast("情感状态修改成功");
        assertEquals(1, me.emotion);

        click(root, R.id.id_redact_user_address);
        Dialog location = ShadowDialog.getLatestDialog();
        // The location dialog's second wheel is set to item 3, which the assert expects to save as
        // 北京-海淀; the confirm button is then reached by position, the third child of the content
        // view's first child.
        wheels(location.getWindow().getDecorView(), new ArrayList<WheelView>()).get(1).setCurrentItem(3);
        ((ViewGroup) ((ViewGroup) location.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        waitForToast("所在地修改成功");
        assertEquals("北京-海淀", me.location);

        click(root, R.id.id_redact_user_age);
        Dialog date = ShadowDialog.getLatestDialog();
        List<WheelView> ymd = wheels(date.getWindow().getDecorView(), new ArrayList<WheelView>());
        // Year, month and day wheels come in that order: items 20, 2 and 6 save as 1990-3-7, so
        // the month and day wheels count from 1 (2 + 1 = 3, 6 + 1 = 7), the year wheel from 1970
        // (1970 + 20), and no leading zero is written.
        ymd.get(0).setCurrentItem(20);
        ymd.get(1).setCurrentItem(2);
        ymd.get(2).setCurrentItem(6);
        date.findViewById(AppResources.ViewIds.dateConfirmButton).performClick();
        waitForToast("生日修改成功");
        assertEquals("1990-3-7", me.birthday);
    }

    /** Edit profile → nickname dialog: the same name is refused on the phone, a sensitive one by the server. */
    @Test
    public void renameNickname() throws Exception {
        loginAs(10000001L);
        View root = Robolectric.buildActivity(RedactUserInfoActivity.class).setup().get().getWindow().getDecorView();
        click(root, R.id.id_redact_user_nickname);
        Dialog rename = ShadowDialog.getLatestDialog();
        type(rename.getWindow().getDecorView(), R.id.id_rename_dialog_edit, "测试用户");
        // Submitting the current nickname 测试用户 is refused inside the dialog, in its marked-words
        // text, which is read at once without waiting.
        click(rename.getWindow().getDecorView(), R.id.id_sure_btn);
        assertEquals("昵称没有变化", ((TextView) rename.findViewById(R.id.id_rename_dialog_marked_words)).getText().toString());

        type(rename.getWindow().getDecorView(), R.id.id_rename_dialog_edit, "小新");
        click(rename.getWindow().getDecorView(), R.id.id_sure_btn);
        waitForToast("昵称修改成功");
        // Both the screen's nickname row and the server record change.
        assertEquals("小新", ((TextView) root.findViewById(R.id.id_redact_user_nickname_info)).getText().toString());
        assertEquals("小新", server.store().user(10000001L).nickName);

        click(root, R.id.id_redact_user_nickname);
        rename = ShadowDialog.getLatestDialog();
        // The server rejects this name, so the stored nickname stays 小新 from the step before.
        type(rename.getWindow().getDecorView(), R.id.id_rename_dialog_edit, "傻瓜蛋");
        click(rename.getWindow().getDecorView(), R.id.id_sure_btn);
        waitForToast("昵称修改失败");
        assertEquals("小新", server.store().user(10000001L).nickName);
    }

    /** Edit profile → signature: saved on the server, then the screen closes. */
    @Test
    public void editSignature() throws Exception {
        loginAs(10000001L);
        Activity edit = Robolectric.buildActivity(RedactUserInfoActivity.class).setup().get();
        click(edit.getWindow().getDecorView(), R.id.id_redact_user_personality_signature);
        final Activity sign = next(edit);
        View root = sign.getWindow().getDecorView();
        // The signature screen opens filled with the seeded signature.
        assertEquals("喜欢听歌", ((TextView) root.findViewById(R.id.id_personality_signatur_edit)).getText().toString());
        type(root, R.id.id_personality_signatur_edit, "今天也要开心");
        click(root, R.id.title_right_img);
        waitForToast("修改成功");
        // The screen finishes after the toast, so the looper is advanced a second before
        // isFinishing is checked; the server keeps the signature in qianming.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sign.isFinishing());
        assertEquals("今天也要开心", server.store().user(10000001L).qianming);
    }

    /**
     * Clicks a row view built from the adapter without attaching it, so rows beyond the visible
     * ones can be tapped without scrolling.
     */
    private static void row(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Edit profile → labels: at most six are checked, the choice is saved on the server. */
    @Test
    public void chooseLabels() throws Exception {
        // Adds tags 305 to 309 to group 3 so the list holds enough labels to pass the limit of
        // six.
        for (int i = 5; i <= 9; i++) {
            server.store().tags.get("3").put("30" + i, "标签" + i);
        }
        loginAs(10000001L);
        // Loads the tags first and waits until the all_user_tags_list_key entry is cached, before
        // the edit screen is opened.
        DataRequestHelper.loadUserTags();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("all_user_tags_list_key") != null;
            }
        });
        Activity edit = Robolectric.buildActivity(RedactUserInfoActivity.class).setup().get();
        click(edit.getWindow().getDecorView(), R.id.id_redact_user_label);
        final Activity labels = next(edit);
        ListView list = (ListView) labels.findViewById(R.id.my_label_listview);
        // Nine rows: the five added above plus four already in the group.
        assertEquals(9, list.getAdapter().getCount());
        // With the user's seeded labels, these taps reach six checked before the last one, which
        // is refused; tapping row 0 then clears a checked label, leaving the five ids asserted at
        // the end.
        for (int i = 2; i < 7; i++) {
            row(list, i);
        }
        assertEquals("最多选择6个标签", ShadowToast.getTextOfLatestToast());
        row(list, 0);
        click(labels.getWindow().getDecorView(), R.id.title_right_img);
        waitForToast("标签修改成功");
        assertTrue(labels.isFinishing());
        assertEquals(Arrays.asList("302", "303", "304", "305", "306"), server.store().user(10000001L).labels);
    }
}
