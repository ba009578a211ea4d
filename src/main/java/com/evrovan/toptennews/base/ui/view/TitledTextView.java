/*
 * Builds one styled text from an optional title and body and hands it to the TextView, with bold
 * applied only to the title's own characters.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a bold lead-in title, e.g. "摘要: " followed by the summary.
 */
public class TitledTextView extends TextView {

    public TitledTextView(Context context) {
        super(context);
    }

    public TitledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String title, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (title != null) {
            text.append(title);
            // The span is set before the body is appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it
            // from growing over appended text. With the title "摘要: ", only those four characters
            // are bold.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            text.append(content);
        }
        setText(text);
    }
}
