package com.evrovan.network.task;

/**
 * Fire-and-forget task: the reply is read as a String and only the lifecycle hooks run.
 */
public class TaskEvent extends AbstractTask<Object> {
}
