package com.evrovan.network.event;

/**
 * Event of a request whose JSON reply is posted untyped (mResult is a JSONObject).
 */
public class EventSink extends EventTask<Object> {
}
