package com.xy.act;

import static com.hx.game.ttamj.huawei.TestApp.activity;
import static com.hx.game.ttamj.huawei.TestApp.backend;
import static com.hx.game.ttamj.huawei.TestApp.game;
import static com.hx.game.ttamj.huawei.TestApp.requests;
import static com.hx.game.ttamj.huawei.TestApp.seed;
import static com.hx.game.ttamj.huawei.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.callevex.util.Utils;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * The id is looked up by name through com.callevex.util.Utils.getfindId against the activity,
     * so the test needs no generated R class.
     */
    private static TextView view(FeedBackActivity a, String id) {
        return a.findViewById(Utils.getfindId(a, id));
    }

    /** Utils.isFastClick's last accepted tap (wall clock, kept across tests; -1: none). */
    @After
    public void forgetLastTap() throws Exception {
        lastTap(-1);
    }

    /**
     * The field is private and static, so it is opened by reflection and written with a null
     * target.
     */
    private static void lastTap(long time) throws Exception {
        Field last = com.xy.utils.Utils.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, time);
    }

    /**
     * The guard state is set right before each click, so every submit is judged on its own and not
     * on the tap before it.
     */
    private static void submit(FeedBackActivity a, long lastTap) throws Exception {
        lastTap(lastTap);
        view(a, "feedback_btn").performClick();
    }

    /** Message and email submitted -> posted to /app/feedback/opinion, the screen closes. */
    @Test
    public void submitPostsFeedbackAndCloses() throws Exception {
        seed();
        FeedBackActivity a = activity(FeedBackActivity.class);
        view(a, "feedback_edit").setText("广告太多");
        view(a, "feedback_email").setText("a@b.c");
        submit(a, -1);
        // The post runs in the background and its result reaches the main looper, so waitFor pumps
        // the looper until the activity is finishing.
        waitFor(a::isFinishing);
        JSONObject body = new JSONObject(backend.requests("/app/feedback/opinion").get(0).body);
        assertEquals("广告太多", body.getString("content"));
        // A phone left empty is still sent, as an empty string under its key.
        assertEquals("", body.getString("phone"));
        assertEquals("a@b.c", body.getString("mailbox"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** Counter follows the message (200 at most); no message or no contact sends nothing; a double tap is dropped; a failed post keeps the screen. */
    @Test
    public void emptyFieldChecksCounterAndFailure() throws Exception {
        seed();
        // backend is only created by seed, and this argument is built before the call runs, so the
        // plain seed above is needed for backend.url() to have a backend.
        seed(game("rooturl", backend.url() + "/img")); // no such file there: HTTP 404
        FeedBackActivity a = activity(FeedBackActivity.class);
        TextView size = view(a, "feedback_text_size");
        view(a, "feedback_edit").setText("abc");
        assertEquals("3/200", size.getText().toString());
        // 260 characters are set but the counter reads 200/200: the field keeps only the first
        // 200.
        view(a, "feedback_edit").setText("x".repeat(260)); // no more than 200 characters are taken
        assertEquals("200/200", size.getText().toString());
        view(a, "feedback_edit").setText("");
        assertEquals("0/200", size.getText().toString());

        // A contact is given but the message is empty, so the first check's toast shows.
        view(a, "feedback_phone").setText("13800000000");
        submit(a, -1);
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // A last tap stamped now falls inside the 500 ms window, so this tap shows no toast and
        // the count stays at 1.
        submit(a, System.currentTimeMillis()); // within 500 ms of the last tap: dropped
        assertEquals(1, ShadowToast.shownToastCount());

        view(a, "feedback_edit").setText("卡");
        view(a, "feedback_phone").setText("");
        // Now there is a message but neither a phone nor an email, giving the second toast (count
        // 2).
        submit(a, -1);
        assertEquals("请至少填写手机号或邮箱中的一项", ShadowToast.getTextOfLatestToast());
        view(a, "feedback_email").setText("a@b.c");
        submit(a, -1);
        // The failure toast is the third, and it only arrives through the looper, so the count is
        // waited for.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The /img prefix in the path shows that the edited rooturl was used, and exactly one post
        // was made.
        assertEquals(1, requests("/img/app/feedback/opinion"));
        assertFalse(a.isFinishing());
    }
}
