/*
 * Callback whose onResult and onError do nothing; subclasses override just the calls they need.
 */
package com.evrovan.toptennews.comment;

public class CommentCallback implements CommentLoadListener {

    public void onResult(int code) {

    }

    public void onError(int code, String msg) {

    }

}
