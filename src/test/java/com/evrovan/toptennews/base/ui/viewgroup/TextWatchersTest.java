/*
 * Tests two text watchers on plain widgets. LengthLimitTextWatcher trims input beyond its limit
 * and shows a toast. TextWatcherAdapter shortens a long nickname.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextWatchersTest {

    @Test
    public void lengthLimitCutsTheExcessAndSaysSo() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new LengthLimitTextWatcher(RuntimeEnvironment.getApplication(), 5));
        // Text of exactly the limit, 5 characters, is kept unchanged and shows no toast.
        edit.setText("12345");
        assertEquals("12345", edit.getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());

        // Appending 2 characters to 5 gives 7, which is over the limit. The extra characters are
        // removed and the toast names the limit.
        edit.append("67");
        assertEquals("12345", edit.getText().toString());
        assertEquals("最多输入5个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longNicknameIsShortenedOnce() {
        TextView nick = new TextView(RuntimeEnvironment.getApplication());
        // The watcher rewrites the text it watches, which fires it again. The exact expected
        // result shows the shortening is applied only once.
        nick.addTextChangedListener(new TextWatcherAdapter());
        nick.setText("短名");
        assertEquals("短名", nick.getText().toString());
        nick.setText("abcdefghijklmnop");
        // Sixteen letters become the first ten plus an ellipsis, while the two-character name is
        // left as it was.
        assertEquals("abcdefghij…", nick.getText().toString());
    }
}
