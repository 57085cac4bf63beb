/*
 * Walks a portrait change from the profile editor through the album, the photo wall and the clip
 * screen to the upload, with one seeded media-store picture in the gallery. Robolectric neither
 * follows activity starts nor returns results by itself. So the test builds each next screen from
 * the intent the previous one started, and hands the clip screen's result back to the editor
 * before resuming it. It ends by checking that the user's picture path in the server store names a
 * file the store holds.
 */
package com.quaberia.weibo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.quaberia.weibo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends AccountTestSupport {

    /** A picture in the phone's gallery, as the media store lists it. */
    private static void galleryPicture() throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_0001.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The media store fills the DATA column with a file path; a real 300 by 200 PNG is then
        // written there so the row points at an actual picture.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        Cursor row = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Edit profile → portrait → album: pick a picture, clip it, and it becomes the head picture. */
    @Test
    public void pickClipAndUploadPortrait() throws Exception {
        galleryPicture();
        loginAs(10000001L);
        Activity edit = Robolectric.buildActivity(RedactUserInfoActivity.class).setup().get();
        click(edit.getWindow().getDecorView(), R.id.id_redact_user_portrait);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 picks the chooser's second entry.
        shadowOf(chooser).clickOnItem(1);

        Activity wall = next(edit);
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        // Only the single seeded picture is listed.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(wall.getWindow().getDecorView(), R.id.topbar_right_btn);

        ActivityController<RedactUserInfoActivity> withPicture = Robolectric.buildActivity(RedactUserInfoActivity.class,
                shadowOf(wall).getNextStartedActivity()).setup().pause();
        Activity clip = next(withPicture.get());
        click(clip.getWindow().getDecorView(), R.id.id_clip_rotation);
        click(clip.getWindow().getDecorView(), R.id.id_clip_over);
        assertTrue(clip.isFinishing());
        // The clip screen's result code and intent are delivered against the request the editor
        // started, and resume then lets the editor act on them.
        shadowOf(withPicture.get()).receiveResult(shadowOf(withPicture.get()).peekNextStartedActivityForResult().intent,
                shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        withPicture.resume();
        waitForToast("头像修改成功");
        // Keeps the path from its first "/files/" on, as the store keys it: a value ending in
        // .../files/abc.png becomes files/abc.png.
        String pic = server.store().user(10000001L).pic.replaceAll("^.*?/files/", "files/");
        assertTrue(server.store().files.containsKey(pic));
    }
}
