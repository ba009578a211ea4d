package com.evrovan.toptennews.coochannel;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.coochannel.action.AppActionInfo;

/**
 * AppActionInfo请求的回调
 *
 */
public class ActionCallback extends AbstractTask<AppActionInfo> {
}
