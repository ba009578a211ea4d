package com.evrovan.toptennews.base.analytics;

import android.util.SparseArray;

import com.evrovan.toptennews.common.network.request.param.Param;
import com.evrovan.toptennews.common.report.pingback.param.EventParam;
import com.evrovan.toptennews.common.report.pingback.param.ParamTransformer;
import com.evrovan.toptennews.utils.CommonUtils;

/**
 * An analytics event: as a table entry (PbiEvent.forType) it holds the typed parameters that
 * format the values; as a reported event it holds the values given for one occurrence and the
 * extra parameters added with withParams. buildQuery gives what the stats endpoint receives.
 */
public class PbiBaseEvent {
    public final PbiEventType type;
    protected final EventParam[] params;
    protected Object[] values = new Object[0];
    private SparseArray<Param> extraParams;
    protected boolean post;

    public PbiBaseEvent(PbiEventType type, EventParam... params) {
        this.type = type;
        this.params = params;
    }

    public boolean isPost() {
        return post;
    }

    public PbiBaseEvent withParams(SparseArray<Param> extra) {
        this.extraParams = extra;
        return this;
    }

    /** "name=value" for each parameter, in order, joined with "&". */
    public String format(Object[] values, SparseArray<ParamTransformer> transformers) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            Object value = i < values.length ? values[i] : null;
            ParamTransformer transformer = transformers != null ? transformers.get(i) : null;
            if (transformer != null) {
                value = transformer.transform(value);
            }
            String part = params[i].format(value);
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public String toQueryString() {
        return commonQueryString();
    }

    /** The query of this occurrence, formatted by its type's table entry. */
    public String buildQuery() {
        PbiBaseEvent definition = PbiEvent.forType(type);
        StringBuilder sb = new StringBuilder(definition.toQueryString());
        String formatted = definition.format(values, null);
        if (!formatted.isEmpty()) {
            sb.append('&').append(formatted);
        }
        if (extraParams != null) {
            for (int i = 0; i < extraParams.size(); i++) {
                sb.append('&').append(extraParams.valueAt(i).toQuery());
            }
        }
        return sb.toString();
    }

    /** Fields every report carries: app, version, device id, system and time. */
    public static String commonQueryString() {
        android.content.Context context = CommonUtils.getContext();
        return "appid=YOUR_APP_ID&v=" + CommonUtils.getVersionName(context)
                + "&h=" + CommonUtils.getHid(context) + "&sys=android&t=" + System.currentTimeMillis();
    }

    public static String buildCommonQuery() {
        return commonQueryString();
    }
}
