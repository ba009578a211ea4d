/*
 * Plain holder for an int value and two CommentItem references, all public.
 */
package com.evrovan.toptennews.model;

import com.evrovan.toptennews.comment.model.CommentItem;

public class CommentPair {
  public int value;
  public CommentItem firstComment;
  public CommentItem secondComment;
}
