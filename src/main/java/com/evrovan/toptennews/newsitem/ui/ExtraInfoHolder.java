package com.evrovan.toptennews.newsitem.ui;

import android.view.View;
import android.widget.TextView;

import com.evrovan.toptennews.common.ui.view.StateImageButton;

/**
 * Views of one extra info bar under a news row (source, time, comments, tag, buttons). They are
 * looked up by BaseNewsItemView.bindExtraInfoHolder; a view the layout lacks stays null.
 */
public class ExtraInfoHolder {
    public View containerView;
    public TextView sourceText;
    public TextView publishTimeText;
    public TextView commentCountText;
    public TextView playCountText;
    public TextView tagText;
    public View tagContainer;
    public TextView actionText;
    public StateImageButton banButton;
    public StateImageButton shareButton;
    public View detailPlayView;
    public View inlinePlayView;
}
