package com.evrovan.toptennews.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarLoader {
    /** Shows the avatar at url; an empty url clears the view back to its placeholder. */
    public static void loadAvatar(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }
}
