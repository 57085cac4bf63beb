package com.quaberia.weibo.share2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.util.LoginUtils;
import com.quaberia.weibo.AppTestSupport;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.IndividualPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends AppTestSupport {

    @After
    public void logOut() {
        LoginUtils.logout();
    }

    /** The player of a work, as the works list opens it, once it has loaded the work and its author. */
    private static Activity openPlayer() throws Exception {
        IndividualPlayResult play = new IndividualPlayResult();
        play.set_id(70000001);
        play.setAuthorId(20000001);
        play.setTitle("小幸运 翻唱");
        play.setThirdPartyId("v70000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndividualPlayerActivity.class)
                .putExtra("isfromIndividualwork", true).putExtra("individualPlay", play);
        Activity player = Robolectric.buildActivity(IndividualPlayerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        return player;
    }

    /** Taps share on the player, once it shows the author it shares, and waits for the share sheet. */
    private static ShareDialog share(Activity player) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView author = (TextView) player.findViewById(R.id.tv_nickname);
                return author != null && server.store().user(20000001L).nickName.equals(author.getText().toString());
            }
        });
        player.findViewById(R.id.share_ll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        });
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(ShareDialog dialog, int position) {
        ((GridView) dialog.findViewById(R.id.id_share_select)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** K1: from the player the sheet offers four platforms; a share QQ completes is reported to the server. */
    @Test
    public void shareFromPlayerReportsCompletedShare() throws Exception {
        logIn(10000001);
        Activity player = openPlayer();
        ShareDialog sheet = share(player);
        assertEquals(4, ((GridView) sheet.findViewById(R.id.id_share_select)).getAdapter().getCount());
        pick(sheet, 0);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        pick(sheet, 3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store().shares.size() == 1;
            }
        });
        assertFalse(sheet.isShowing());
        assertEquals("QQ空间分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10000001", server.store().shares.get(0).get("user_id"));
        assertEquals("QQ_ZONE", server.store().shares.get(0).get("channel"));
    }

    /** A share QQ can't make (no QQ app) is shown as failed and not reported. */
    @Test
    public void failedShareIsNotReported() throws Exception {
        logIn(10000001);
        pick(share(openPlayer()), 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "分享失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Thread.sleep(200);
        assertEquals(0, server.store().shares.size());
    }
}
