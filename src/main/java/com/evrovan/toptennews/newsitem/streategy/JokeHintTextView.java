/*
 * Text view that remembers a picture type and shows that type's name as its text.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo.PicType;

public class JokeHintTextView extends TextView {
    public static final String TAG = JokeHintTextView.class.getSimpleName();

    public PicType m_ePicType;

    public JokeHintTextView(Context context) {
        super(context);
    }

    public JokeHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JokeHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setting the type that is already held returns without touching the text, so repeated binds
     * with the same type do not reset it.
     */
    public void setHintType(PicType picType) {
        if (this.m_ePicType == picType) {
            return;
        }

        this.m_ePicType = picType;
        this.setText(m_ePicType.toString());
    }

    public PicType getHintType() {
        return m_ePicType;
    }
}
