/*
 * Robolectric tests of another user's profile screen, which open builds from the other_user_id
 * extra. The first test loads the label names into the cache first, waits for the head photo, then
 * checks the texts. It also checks that tapping the photo opens ImageShowerActivity with the image
 * and the user's nickname as its title. The second test checks that an unknown id only brings a
 * failure toast.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.quaberia.weibo.R;
import com.quaberia.weibo.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewOtherUserZoneTest extends ZoneTestSupport {

    static NewOtherUserZoneActivity open(long userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOtherUserZoneActivity.class)
                .putExtra("other_user_id", userId);
        return Robolectric.buildActivity(NewOtherUserZoneActivity.class, intent).setup().get();
    }

    /** Another user's profile shows name, id, sign, labels and a photo that opens full size. */
    @Test
    public void profileShowsLabelsAndPhotoOpensLarge() throws Exception {
        // The profile shows labels by name, looked up in the cache under "all_user_tags_list_key",
        // so the names are loaded before the screen opens.
        DataRequestHelper.updateUserBirthday(); // the splash loads the label names
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheManager.getImageCache().get("all_user_tags_list_key") != null;
            }
        });
        final NewOtherUserZoneActivity zone = open(TESTER);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting for the head view to hold a BitmapDrawable also gives the profile reply
                // time to fill in the texts checked next.
                return ((ImageView) zone.findViewById(R.id.id_img_other_user_head)).getDrawable() instanceof BitmapDrawable;
            }
        });
        assertTrue(texts(zone.getWindow().getDecorView()).containsAll(Arrays.asList("测试用户", "10000001", "喜欢听歌", "音乐", "旅行")));
        zone.findViewById(R.id.id_img_other_user_head).performClick();
        // next returns the activity the photo tap started.
        Activity shower = next(zone);
        assertTrue(shower instanceof ImageShowerActivity);
        assertTrue(((ImageView) shower.findViewById(R.id.id_image_shower_img)).getDrawable() instanceof BitmapDrawable);
        // The full-size viewer is titled with the user's nickname.
        assertEquals("测试用户", ((android.widget.TextView) shower.findViewById(R.id.title_tv)).getText().toString());
    }

    /** An unknown user's profile tells that it could not load. */
    @Test
    public void unknownUserFailsToLoad() throws Exception {
        // No user with this id exists on the server, so the profile request fails.
        open(99999999L);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "信息加载失败！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
