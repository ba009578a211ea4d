package com.evrovan.toptennews.utils.defake.service;

import java.io.IOException;

public interface RequestSender {
    /** Sends a request of the given method to url; true once it was sent. */
    boolean sendRequest(int method, String url) throws IOException;
}
