/*
 * Checks the product comment screen against the backend: it lists comments with their answers,
 * posts a new comment, and refuses guests and short texts. open builds the screen with the same
 * extras the product detail menu passes and waits for the loading view to go. send fills the text
 * box and taps send. The login flag placed in the intent comes from ActivityEnhance.isLogin, so
 * loginSeedUser must run before open for the send row to be shown.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mivorix.karnaweb.mivorix.BllActivity.ActivityComment;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentTest extends BackendTest {

    /** The comment screen as ActivityProductDetail's boom menu opens it. */
    private ActivityComment open(int productId) {
        Intent intent = new Intent(G.context, ActivityComment.class);
        intent.putExtra(G.TITLE, "گوشی");
        intent.putExtra(G.ID, productId);
        // The flag is read at the moment open is called, so a screen opened before loginSeedUser
        // is a guest screen.
        intent.putExtra(G.ISLOGIN, ActivityEnhance.isLogin);
        intent.putExtra(G.COMMENTTYPE, "Product");
        final ActivityComment activity = Robolectric.buildActivity(ActivityComment.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.avi_comment).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Returns the text so the caller can compare it with what the list shows later.
     */
    private static String send(final ActivityComment activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_comment)).setText(text);
        activity.findViewById(R.id.img_send_comment).performClick();
        return text;
    }

    @Test
    public void listsCommentsWithAnswersAndInsertsOne() {
        loginSeedUser();
        final ActivityComment activity = open(2001);
        List<String> shown = texts(activity.findViewById(R.id.rcv_coment));
        // Replies are listed among the comments, so both comment texts and a reply text turn up in
        // the flattened text list.
        assertTrue(shown.toString(), shown.contains("کیفیت دوربین در نور کم عالی است."));
        assertTrue(shown.toString(), shown.contains("از نظر شما سپاسگزاریم."));
        assertTrue(shown.toString(), shown.contains("باتری دو روز کامل شارژ نگه می‌دارد."));

        final EditText edit = activity.findViewById(R.id.edt_comment);
        String text = send(activity, "صفحه نمایش بسیار روشن و خوش رنگ است.");
        // The box is emptied once the backend accepts the comment, and a confirmation text then
        // appears somewhere in the window.
        waitFor(() -> edit.getText().length() == 0);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.InsertComment)));

        List<String> again = texts(open(2001).findViewById(R.id.rcv_coment));
        // Reopening the screen reloads from the backend. The new text is expected two entries
        // after the commenter's name in the flattened text list.
        assertEquals(text, again.get(again.indexOf("علی رضایی") + 2));
    }

    @Test
    public void refusesGuestsAndShortTexts() {
        // No login yet: open passes isLogin as false, so the send row is hidden, but comments
        // still load.
        ActivityComment guest = open(2002);
        assertEquals(View.GONE, guest.findViewById(R.id.ln_send_coment).getVisibility());
        assertTrue(texts(guest.findViewById(R.id.rcv_coment)).contains("ممنون از همراهی شما."));

        loginSeedUser();
        final AtomicInteger sent = new AtomicInteger();
        // This route replaces the real insert and counts the requests, so the test can check how
        // many sends reached the backend.
        backend.route("CommentInsert", (rest, body) -> {
            sent.incrementAndGet();
            return "true";
        });
        final ActivityComment activity = open(2003);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_coment).getVisibility());
        final EditText edit = activity.findViewById(R.id.edt_comment);
        // Nine digits are refused as too short, and ten are accepted, so exactly one request is
        // counted.
        send(activity, "۱۲۳۴۵۶۷۸۹");
        assertEquals("طول متن وارد شده کوتاه می باشد!", String.valueOf(edit.getError()));
        send(activity, "۱۲۳۴۵۶۷۸۹۰");
        waitFor(() -> edit.getText().length() == 0);
        assertEquals(1, sent.get());
    }
}
