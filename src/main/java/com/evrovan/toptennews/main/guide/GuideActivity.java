/*
 * Shows a first-run interest picker: a three-column grid of topic headers and selectable labels.
 * The grid starts with built-in defaults from GuideDataManager and is replaced when the server
 * list reaches onGuideChosen. onCreate records in ConfigManager that the guide was shown, and for
 * which version name, then starts the fetch and registers this activity as the singleton's
 * listener; onDestroy clears that registration. Label taps come back through onSelectionChanged,
 * so submit is enabled only while something is selected. Submit posts the selection string, and
 * both buttons then open MainTabActivity and finish, each path reporting a pingback with its own
 * count.
 */
package com.evrovan.toptennews.main.guide;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.pingback.PingbackReporter;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.utils.VersionUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

public class GuideActivity extends BaseActivity
        implements View.OnClickListener, GuideAdapter.OnSelectionChangedListener, GuideChoiceListener {

    public GuideAdapter guideAdapter;

    public TextView submitButton;
    public View cancelButton;
    public RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_guide_list);
        // initView must run before anything calls updateSubmitButton, because that method
        // dereferences submitButton.
        initView();
        // Seeding the adapter with the parsed default items keeps the grid filled while the
        // network request is pending.
        initRecyclerView();
        // The request is started before the listener is set; onGuideChosen only fires if this
        // activity is registered when GuideDataManager.onGuideLoaded runs.
        loadGuideData();
        ConfigManager.getInstance().setBoolean(ConfigManager.ConfigKey.Conf_Guide_Show, true);
        ConfigManager.getInstance().setString(ConfigManager.ConfigKey.Conf_Guide_Show_Version,
                VersionUtils.getVersionName(this));
        PingbackReporter.reportClickReadHisAndFavWithCount(0);
    }

    private void initView() {
        submitButton = (TextView) findViewById(R.id.guide_submit);
        cancelButton = findViewById(R.id.guide_cancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Submit starts disabled and is only re-enabled by onSelectionChanged.
        updateSubmitButton(false);
    }

    private void initRecyclerView() {
        guideAdapter = new GuideAdapter(this, GuideDataManager.getInstance().getDefaultItems());
        guideAdapter.setSelectionListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.guide_recycler);
        // Three columns: header rows (view type 0) span all three, and label cells take one each,
        // so every topic starts on a fresh row. For example, a topic with two labels gives one
        // full-width header and then a row holding two cells.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return (guideAdapter.getItemViewType(i) == 0) ? 3 : 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(guideAdapter);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set directly in onCreate with setContentView rather than through this
        // value.
        return 0;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_submit:
                // Only items whose selected flag is set add to the string, and the submit request
                // is started before leaving the screen.
                submitSelection(GuideDataManager.buildSelectedString(guideAdapter.getSelectedItems()));
                openActivity(MainTabActivity.class);
                PingbackReporter.reportClickReadHisAndFavWithCount(2);
                finish();
                break;
            case R.id.guide_cancel:
                PingbackReporter.reportClickReadHisAndFavWithCount(1);
                openActivity(MainTabActivity.class);
                finish();
                break;
        }
    }

    private void loadGuideData() {
        GuideDataManager.getInstance().fetchGuideItems();
        GuideDataManager.getInstance().setListener(this);
    }

    @Override
    protected void onDestroy() {
        // GuideDataManager is a static singleton that outlives this activity, so the listener is
        // cleared to stop callbacks into a destroyed activity.
        GuideDataManager.getInstance().setListener(null);
        super.onDestroy();
    }

    private void submitSelection(String values) {
        GuideRequest2 guideFetchRequest = new GuideRequest2().buildGuideSubmitRequest(values);
        // No response callback is passed, so the submit result is not processed here.
        new RequestExecutor(guideFetchRequest).execute();
    }

    @Override
    public void onGuideChosen(GuideData guideData) {
        // updateItems ignores lists of three or fewer entries, so an empty or failed parse leaves
        // the defaults on screen.
        guideAdapter.updateItems(guideData.items);
    }

    @Override
    public void onSelectionChanged() {
        // Enabled exactly when buildSelectedString is non-empty, which means at least one item is
        // selected.
        updateSubmitButton(!TextUtils.isEmpty(GuideDataManager.buildSelectedString(guideAdapter.getSelectedItems())));
    }

    private void updateSubmitButton(boolean enable) {
        // While not clickable, taps on submit are ignored; the background and text colour swap
        // together to show the state.
        submitButton.setClickable(enable);
        submitButton.setBackgroundResource(enable ?
                R.drawable.guide_item_bottom_btn_bg : R.drawable.guide_item_bottom_btn_bg01);
        submitButton.setTextColor(enable ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.color_bbbbbb));
    }
}
