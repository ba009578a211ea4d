/*
 * Shows the shared ProfileFragment as a standalone, slidable screen with no presenter of its own.
 */
package com.evrovan.toptennews.profile;

import android.os.Bundle;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.main.home.ProfileFragment;
import com.evrovan.toptennews.presenter.BasePresenter;

/**
 * The profile page on its own screen: hosts the same ProfileFragment as the main screen's tab.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_host;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.profile_container, new ProfileFragment())
                    .commit();
        }
    }
}
