/*
 * Dialog for choosing the data-usage mode, stored as 0, 1 or 2 under DATA_USAGE_MODE in the cloud
 * config and shown as the no, mid and big picture options. selectCurrentMode checks the radio
 * button that matches the stored mode. The group listener writes the chosen mode back, raises the
 * changed flag in ConfigManager, posts a DataUsageChangedEvent on the default EventBus and closes
 * the dialog. Cancel closes it without changing anything.
 */
package com.evrovan.toptennews.profile;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.dialog.CenterDialog;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.model.DataUsageChangedEvent;
import com.evrovan.toptennews.utils.config.ConfigManager;

import org.greenrobot.eventbus.EventBus;

public class DataUsageSelectDialog extends CenterDialog {

    public DataUsageSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_usage_selector;
    }

    /**
     * Call after the layout is in place, since the buttons are found with findViewById; a null
     * lookup is skipped rather than failing.
     */
    public void selectCurrentMode() {
        int dataUsageMode = CloudConfig.getInt(ConfigKey.DATA_USAGE_MODE);
        RadioButton selectedMode;
        // Stored 1 maps to the mid option and 2 to the big option; 0 and any other stored value
        // fall to the no-picture option.
        switch (dataUsageMode) {
            case 1:
                selectedMode = (RadioButton) findViewById(R.id.mid_pic_mode);
                break;
            case 2:
                selectedMode = (RadioButton) findViewById(R.id.big_pic_mode);
                break;
            default:
                selectedMode = (RadioButton) findViewById(R.id.no_pic_mode);
                break;
        }
        if (selectedMode != null) {
            selectedMode.setChecked(true);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        RadioGroup group = (RadioGroup) findViewById(R.id.data_usage_mode_selector);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.big_pic_mode:
                        CloudConfig.put(ConfigKey.DATA_USAGE_MODE, 2);
                        break;
                    case R.id.mid_pic_mode:
                        CloudConfig.put(ConfigKey.DATA_USAGE_MODE, 1);
                        break;
                    case R.id.no_pic_mode:
                        CloudConfig.put(ConfigKey.DATA_USAGE_MODE, 0);
                        break;
                }
                // The flag, the event and the dismiss run for every checked id. An id outside the
                // three cases therefore still notifies listeners while leaving the stored mode
                // unchanged.
                ConfigManager.getInstance().put(ConfigManager.ConfigItem.Conf_Data_Usage_Mode_Changed, true);
                DataUsageChangedEvent event = new DataUsageChangedEvent();
                EventBus.getDefault().post(event);
                DataUsageSelectDialog.this.dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUsageSelectDialog.this.dismiss();
            }
        });
    }
}
