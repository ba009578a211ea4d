package com.evrovan.network.callback;

import com.evrovan.network.task.AbstractTask;

/**
 * Plain callback: the body as the request's response type reaches onResult on the main thread.
 */
public class TaskCallback extends AbstractTask<Object> {
}
