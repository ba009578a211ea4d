/*
 * Checks ReplyEditorDialog's submit path. With an empty editor, commitReply shows a toast and
 * calls nothing back. With text, it sends the prefixed content, the raw editor text and the open
 * time exactly once. The callback records each event as a string in heard, so the order of draft
 * and submit calls can be compared as one list.
 */
package com.evrovan.toptennews.base.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.evrovan.toptenlite.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplyEditorDialogTest {

    @Test
    public void commitSendsOnceWithPrefixAndRefusesEmptyText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReplyEditorDialog dialog = new ReplyEditorDialog(activity);
        final List<String> heard = new ArrayList<>();
        dialog.setEditorCallback(new ReplyEditorDialog.ReplyEditorCallback() {
            @Override
            public void onSubmit(String content, String editorText, long pendingId) {
                heard.add(content + "|" + editorText + "|" + pendingId);
            }

            @Override
            public void onDraftChanged(String text) {
                heard.add("draft:" + text);
            }
        });
        dialog.setPrefix("//@a: ");
        dialog.setOpenTime(42L);
        dialog.show();
        // Drops anything produced while showing, so only the events caused by the steps below are
        // counted.
        heard.clear();

        // An empty editor must produce the expected toast and no callback at all.
        dialog.commitReply();
        assertEquals("请先输入回复内容", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        ((EditText) dialog.findViewById(R.id.comment_editor)).setText("好");
        // Setting the text reports one draft, then the button and a direct commitReply both try to
        // submit. Only one submit is expected: "//@a: " plus "好" gives "//@a: 好", the editor text
        // "好" and pendingId 42 from setOpenTime. The second attempt is refused while isSubmitting
        // stays true.
        dialog.findViewById(R.id.commit).performClick();
        dialog.commitReply();
        assertEquals("[draft:好, //@a: 好|好|42]", heard.toString());
        assertTrue(dialog.isSubmitting());
    }
}
