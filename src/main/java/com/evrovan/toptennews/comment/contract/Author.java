/*
 * Author details a comment exposes: display name and image.
 */
package com.evrovan.toptennews.comment.contract;

/**
 * 评论作者信息.
 */

public interface Author {
    public String getAuthName();
    public String getAuthImage();
}
