package com.quaberia.weibo.activity;

import android.view.View;

import com.lorrovio.lib.BaseApplication;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.animation.BaseSurfaceView;
import com.quaberia.weibo.activity.animation.DrawThread;
import com.quaberia.weibo.activity.animation.base.BaseFrameAnimation;
import com.quaberia.weibo.activity.animation.base.effects.FrameAnimation;
import com.quaberia.weibo.activity.animation.base.effects.TimedAnimation;
import com.quaberia.weibo.activity.animation.frame.impl.HoldAnimation;
import com.quaberia.weibo.widget.live.top.GiftNotificationView;
import com.quaberia.weibo.widget.live.top.MarqueeMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveEffectsTest extends LiveFeatureTestSupport {
    private static final long TESTER = 10000001;

    /** The effect the room's surface is drawing now, or null. */
    private BaseFrameAnimation playing() throws Exception {
        Field thread = BaseSurfaceView.class.getDeclaredField("drawThread");
        thread.setAccessible(true);
        Field effect = DrawThread.class.getDeclaredField("currentEffect");
        effect.setAccessible(true);
        return (BaseFrameAnimation) effect.get(thread.get(live.findViewById(R.id.basesurfaceview)));
    }

    /** 99 roses come back over the room socket as a gift notice and a shaped rose effect. */
    @Test
    public void sentGiftShowsNoticeAndEffect() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        sendGift(openGiftPanel(), 0, "玫瑰", "99");
        waitFor(() -> playing() instanceof TimedAnimation);
        String notice = texts(viewOf(GiftNotificationView.class)).toString();
        assertTrue(notice, notice.contains("测试用户") && notice.contains("小美") && notice.contains("99"));
    }

    /** A big gift runs in the marquee; its effect package downloads once and plays from then on. */
    @Test
    public void effectPackageDownloadsThenPlays() throws Exception {
        login(TESTER);
        openRoom(TESTER);
        sendGift(openGiftPanel(), 1, "跑车", "1");
        waitFor(() -> viewOf(MarqueeMessageView.class).getVisibility() == View.VISIBLE);
        waitFor(() -> BaseApplication.downService.getDownloadPath(3, "gift") != null);
        File frames = new File(BaseApplication.downService.getDownloadPath(3, "gift"));
        assertEquals(5, frames.list().length);

        sendGift(openGiftPanel(), 1, "跑车", "1");
        waitFor(() -> playing() instanceof FrameAnimation);
    }

    /** A viewer's mount plays its entry effect once its package is here (the first entry fetches it). */
    @Test
    public void mountEntryEffect() throws Exception {
        login(10000003);
        openRoom(10000003);
        waitFor(() -> BaseApplication.downService.getDownloadPath(2, "mountMall") != null);
        joinAs(10000003);
        waitFor(() -> playing() instanceof HoldAnimation);
    }
}
