/*
 * Shows a ShortcutDialog on a fully set-up Activity, clicks its confirm and cancel views, then
 * presses back. It checks that both clicks reached the ShortcutListener in that order and that the
 * dialog is still showing at the end.
 */
package com.evrovan.toptennews.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.main.ShortcutDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CenterDialogTest {

    @Test
    public void shortcutDialogButtonsReachTheListenerAndBackDoesNotClose() {
        // setup() runs the activity through its start-up lifecycle so the dialog has a live window
        // to attach to when shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutDialog dialog = new ShortcutDialog(activity);
        final List<String> heard = new ArrayList<>();
        dialog.setListener(new ShortcutDialog.ShortcutListener() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        dialog.findViewById(R.id.confirm).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        dialog.onBackPressed();

        assertEquals("[confirm, cancel]", heard.toString());
        // The dialog is still showing after both button clicks and the back press, so none of the
        // three closed it.
        assertTrue(dialog.isShowing());
    }
}
