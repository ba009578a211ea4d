package com.evrovan.network.event;

/**
 * Event carrying a JSON reply as mResult.
 */
public class ResponseEvent extends EventTask<Object> {
}
