/*
 * Checks the time that MessageAdapter shows for a chat row. The test keeps editing the list after
 * handing it to setMessages, the way a trimmed chat drops its oldest message. It then compares the
 * time shown at row 0 before and after the swap.
 */
package com.lorrovio.lib.widget.chat;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.model.Message;
import com.quaberia.weibo.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest extends AppTestSupport {

    private static String time(View row) {
        return ((TextView) row.findViewById(AppResources.ViewIds.chatItemTime)).getText().toString();
    }

    /** A chat row shows when its own message came, also where trimming the oldest gave it an old row's place. */
    @Test
    public void trimmedChatShowsEachMessagesOwnTime() throws Exception {
        // The default zone is JVM-wide and shared with the other tests, so it is saved here and
        // restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            List<Object> messages = new ArrayList<Object>();
            MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication());
            adapter.setMessages(messages);
            messages.add(new Gson().fromJson("{\"data\":{\"msg\":\"一\"}}", Message.SystemNoticeModel.class));
            String first = time(adapter.getView(0, null, null));
            // the next message comes when the phone's clock reads two hours more
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            // Removing the first message and adding the second keeps one element, so row 0 now
            // holds a different message.
            messages.remove(0);
            messages.add(new Gson().fromJson("{\"data\":{\"msg\":\"二\"}}", Message.SystemNoticeModel.class));
            assertNotEquals(first, time(adapter.getView(0, null, null)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
