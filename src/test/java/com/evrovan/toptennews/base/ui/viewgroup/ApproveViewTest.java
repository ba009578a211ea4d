/*
 * Checks ApproveView's like toggle. setApproveState sets the liked state and count without
 * notifying anyone. Each tap flips the state, moves the count by one and reports the new pair to
 * the listener.
 */
package com.evrovan.toptennews.base.ui.viewgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApproveViewTest {

    @Test
    public void tapTogglesTheLikeAndCountAndTellsTheListener() {
        ApproveView view = new ApproveView(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        view.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {
            @Override
            public void onApproveChecked(ApproveView v, boolean isChecked, int count) {
                heard.add(isChecked + ":" + count);
            }
        });
        // Setting the state from code must stay silent toward the listener.
        view.setApproveState(false, 7);
        assertTrue(heard.isEmpty());

        // Trace: from unliked 7, a tap gives liked 8 and a second tap gives unliked 7. After
        // setting liked 3, one tap gives unliked 2.
        view.performClick();
        view.performClick();
        view.setApproveState(true, 3);
        view.performClick();
        assertEquals("[true:8, false:7, false:2]", heard.toString());
    }
}
