/*
 * Carries one public boolean, commentable, and no other state.
 */
package com.evrovan.toptennews.model;

public class CommentableEvent {
    public boolean commentable;
}
