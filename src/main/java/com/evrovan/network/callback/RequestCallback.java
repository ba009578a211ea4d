package com.evrovan.network.callback;

import com.evrovan.network.event.EventSink;

/**
 * Request event posted on the EventBus with the JSON reply as mResult.
 */
public class RequestCallback extends EventSink {
}
