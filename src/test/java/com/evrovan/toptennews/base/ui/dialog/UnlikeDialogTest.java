/*
 * Tests UnlikeDialog's checklist of reasons and how it reports closing to its listener. The open
 * helper builds an activity, wires a listener that appends "cancel" or "dismiss" to heard, hands
 * over the reasons map and shows the dialog. The tests then click panel children by index and idle
 * the main looper, so posted callbacks run before the assertions.
 */
package com.evrovan.toptennews.base.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnlikeDialogTest {
    /**
     * JUnit creates a new test object for each method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The map is handed over as the same object the caller keeps, and the first test expects the
     * ticks to be written back into it.
     */
    private UnlikeDialog open(ArrayMap<String, Boolean> reasons) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnlikeDialog dialog = new UnlikeDialog(activity);
        dialog.setListener(new UnlikeDialog.UnlikeDialogListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        });
        dialog.setReasons(reasons);
        dialog.show();
        return dialog;
    }

    @Test
    public void ticksGoIntoTheMapAndConfirmReportsDismiss() {
        ArrayMap<String, Boolean> reasons = new ArrayMap<>();
        reasons.put("看过了", false);
        reasons.put("内容太水", true);
        // Each click below flips one checkbox, and the map's false and true end up swapped. This
        // shows the boxes start from the map values and write their new state back.
        UnlikeDialog dialog = open(reasons);
        ((CheckBox) dialog.panel.getChildAt(1)).performClick();
        ((CheckBox) dialog.panel.getChildAt(2)).performClick();
        // Child 3 is the button row, and its second child acts as confirm. Confirm should report
        // dismiss only, not cancel.
        LinearLayout buttons = (LinearLayout) dialog.panel.getChildAt(3);
        ((TextView) buttons.getChildAt(1)).performClick();
        // Runs the tasks the dialog posted to the main looper, without which heard could still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, reasons.get("看过了"));
        assertEquals(Boolean.FALSE, reasons.get("内容太水"));
        assertEquals("[dismiss]", heard.toString());
    }

    @Test
    public void cancelReportsCancel() {
        UnlikeDialog dialog = open(new ArrayMap<String, Boolean>());
        // Cancelling a shown dialog is expected to report cancel alone, with no extra dismiss.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", heard.toString());
    }
}
