/*
 * Singleton entry point for comment network calls. Each method builds a CommentRequest, with first
 * argument 1 for the two posting methods and 0 for the rest, adds the values to send as extra
 * params and some of them as sign params, installs a ParsedCallback that parses the body into the
 * given response class, then executes. Every override runs the ParsedCallback's own handler first
 * and then reports to the caller's callback if one was given. Transport failures map to -11 for
 * posting, -2001 for page fetches and onFail for vote and report; fetchCommentList uses a separate
 * CommentListRequest builder.
 */
package com.evrovan.toptennews.comment;

import okhttp3.Call;

import com.evrovan.network.callback.ParsedCallback;
import com.evrovan.toptennews.comment.callback.ActionCallback;
import com.evrovan.toptennews.comment.callback.CommentPageCallback;
import com.evrovan.toptennews.comment.callback.FailCallback;
import com.evrovan.toptennews.comment.callback.ListCallback;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.model.CommentPageData;
import com.evrovan.toptennews.comment.contract.CommentApi;
import com.evrovan.toptennews.comment.request.CommentRequest;
import com.evrovan.toptennews.comment.response.BaseCommentResponse;
import com.evrovan.toptennews.comment.response.CommentListResponse;
import com.evrovan.toptennews.net.comment.CommentListCallback;
import com.evrovan.toptennews.net.comment.CommentListRequest;

public class CommentManager implements CommentApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static CommentManager instance;

    private CommentManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static CommentManager getInstance() {
        if (instance == null) {
            synchronized (CommentManager.class) {
                if (instance == null) {
                    instance = new CommentManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void postCommentWithImages(final String pid, final String site, final String text,
                                      String[] imageIds, final ReplyCallback callback) {

        // site and pid go to the request constructor; only content is added as an extra param.
        CommentRequest request = new CommentRequest(1, CommentUrls.postCommentUrl, site, pid);
        request.addExtraParam("content", text);
        request.setImageUrls(imageIds);

        // The class passed to ParsedCallback sets what the body is parsed into, so the cast in
        // onResponse must match it.
        request.setCallback(new ParsedCallback(CommentListResponse.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((CommentListResponse) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                // The base handler runs before the caller is told.
                super.onError(call, e);
                if (callback != null) {
                    callback.onError(-11, "网络异常，请稍后再试");
                }
            }


            // Outcomes: status 0 with at least one item gives that first item; status 0 with no
            // items gives onError(0, message); any other status gives that status and message; a
            // null response gives -11 with an empty message.
            public void handleResponse(CommentListResponse commentListResponse, int id) {
                super.onResponse(commentListResponse, id);
                if (callback != null) {
                    if (commentListResponse != null && commentListResponse.getStatus() == 0) {
                        if (commentListResponse.getItems() != null &&
                                commentListResponse.getItems().size() > 0) {
                            callback.onCommentLoaded(commentListResponse.getItems().get(0));
                        } else {
                            callback.onError(commentListResponse.getStatus(),
                                    commentListResponse.getMessage());
                        }
                    } else {
                        if (commentListResponse != null) {
                            callback.onError(commentListResponse.getStatus(),
                                    commentListResponse.getMessage());
                        } else {
                            callback.onError(-11, "");
                        }
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Fetches a page of comments from getCommentUrl; count and offset page the results and sid is
     * sent as lastcmtid.
     */
    @Override
    public void postComment(final String pid, final String site, final String sid, final int count, final int offset, final CommentPageCallback callback) {

        CommentRequest request = new CommentRequest(0, CommentUrls.getCommentUrl, site, pid);
        // Values are sent as strings; "" + sid turns a null sid into the text "null".
        request.addExtraParam("count", "" + count);
        request.addExtraParam("offset", "" + offset);
        request.addExtraParam("lastcmtid", "" + sid);

        // Only count and offset are signed; lastcmtid is sent unsigned.
        request.addSignParam("count", "" + count);
        request.addSignParam("offset", "" + offset);

        request.setCallback(new ParsedCallback(CommentPageData.class) {
            @Override
            public void onResponse(Object response, int id) {
                handlePage((CommentPageData) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onError(-2001, "网络异常");
                }
            }


            // The parsed page is handed on with no status or null check.
            public void handlePage(CommentPageData commentPageData, int id) {
                super.onResponse(commentPageData, id);
                if (callback != null) {
                    callback.onPageLoaded(commentPageData);
                }
            }
        });
        request.execute();
    }
    /**
     * Posts a reply with content and images; sid is sent and signed as reply_sid, while content is
     * sent but not signed.
     */
    @Override
    public void postReplyWithImages(final String pid, final String site, final String sid, String text,
                             String[] imageIds, final ReplyCallback callback) {
        CommentRequest request = new CommentRequest(1, CommentUrls.postReplyUrl, site, pid);
        request.addExtraParam("reply_sid", sid);
        request.addExtraParam("content", text);
        request.setImageUrls(imageIds);

        request.addSignParam("reply_sid", sid);

        request.setCallback(new ParsedCallback(CommentListResponse.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((CommentListResponse) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onError(-11, "网络异常，请稍后再试");
                }
            }


            // Same mapping as in postCommentWithImages: the first item on status 0 with items,
            // otherwise the status and message, or -11 with an empty message when the response is
            // null.
            public void handleResponse(CommentListResponse commentListResponse, int id) {
                super.onResponse(commentListResponse, id);
                if (callback != null) {
                    if (commentListResponse != null && commentListResponse.getStatus() == 0) {
                        if (commentListResponse.getItems() != null &&
                                commentListResponse.getItems().size() > 0) {
                            callback.onCommentLoaded(commentListResponse.getItems().get(0));
                        } else {
                            callback.onError(commentListResponse.getStatus(),
                                    commentListResponse.getMessage());
                        }
                    } else {
                        if (commentListResponse != null) {
                            callback.onError(commentListResponse.getStatus(),
                                    commentListResponse.getMessage());
                        } else {
                            callback.onError(-11, "");
                        }
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Fetches replies from getReplyUrl: sid goes out as lastcmtid and rid as reply_sid, and count,
     * offset and reply_sid are signed.
     */
    @Override
    public void postReply(final String pid, final String site, final String sid, final String rid, final int count, final int offset, final CommentPageCallback callback) {
        CommentRequest request = new CommentRequest(0, CommentUrls.getReplyUrl, site, pid);
        request.addExtraParam("count", "" + count);
        request.addExtraParam("offset", "" + offset);
        request.addExtraParam("lastcmtid", "" + sid);
        request.addExtraParam("reply_sid", rid);

        request.addSignParam("count", "" + count);
        request.addSignParam("offset", "" + offset);
        request.addSignParam("reply_sid", rid);
        request.setCallback(new ParsedCallback(CommentPageData.class) {
            @Override
            public void onResponse(Object response, int id) {
                handlePage((CommentPageData) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onError(-2001, "网络异常");
                }
            }


            public void handlePage(CommentPageData commentPageData, int id) {
                super.onResponse(commentPageData, id);
                if (callback != null) {
                    callback.onPageLoaded(commentPageData);
                }
            }
        });
        request.execute();
    }

    /**
     * vote is sent as the like param; only cmtid is signed.
     */
    @Override
    public void voteComment(final String pid, final String site, final String sid, final int vote, final FailCallback callback) {
        CommentRequest request = new CommentRequest(0, CommentUrls.likeUrl, site, pid);
        request.addExtraParam("like", "" + vote);
        request.addExtraParam("cmtid", sid);

        request.addSignParam("cmtid", sid);
        request.setCallback(new ParsedCallback(BaseCommentResponse.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((BaseCommentResponse) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onFail();
                }
            }

            // Success means a non-null response with status 0; anything else, null included, calls
            // onFail.
            public void handleResponse(BaseCommentResponse response, int id) {
                super.onResponse(response, id);
                if (callback != null) {
                    if (response != null && response.getStatus() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Sends the comment id to deleteUrl and reports the result the same way as a vote.
     */
    @Override
    public void reportComment(final String pid, final String site, final String sid, final ActionCallback callback) {
        CommentRequest request = new CommentRequest(0, CommentUrls.deleteUrl, site, pid);
        request.addExtraParam("cmtid", sid);

        request.addSignParam("cmtid", sid);
        request.setCallback(new ParsedCallback(BaseCommentResponse.class) {
            @Override
            public void onResponse(Object response, int id) {
                handleResponse((BaseCommentResponse) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onFail();
                }
            }

            public void handleResponse(BaseCommentResponse response, int id) {
                super.onResponse(response, id);
                if (callback != null) {
                    if (response != null && response.getStatus() == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFail();
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Uses the constructor without site and pid and calls userCommentsUrl; the paging params match
     * postComment.
     */
    @Override
    public void fetchCommentPage(int count, int offset, String sid, final CommentPageCallback callback) {
        CommentRequest request = new CommentRequest(0, CommentUrls.userCommentsUrl);
        request.addExtraParam("count", "" + count);
        request.addExtraParam("offset", "" + offset);
        request.addExtraParam("lastcmtid", "" + sid);

        request.addSignParam("count", "" + count);
        request.addSignParam("offset", "" + offset);

        request.setCallback(new ParsedCallback(CommentPageData.class) {
            @Override
            public void onResponse(Object response, int id) {
                handlePage((CommentPageData) response, id);
            }

            @Override
            public void onError(Call call, Throwable e) {
                super.onError(call, e);
                if (callback != null) {
                    callback.onError(-2001, "网络异常");
                }
            }

            public void handlePage(CommentPageData commentPageData, int id) {
                super.onResponse(commentPageData, id);
                if (callback != null) {
                    callback.onPageLoaded(commentPageData);
                }
            }
        });
        request.execute();
    }

    /**
     * Unlike the other methods, callback is wrapped in CommentListCallback with no null check
     * here, and the tab index is always 0.
     */
    @Override
    public void fetchCommentList(long newsId, long channelId, int count, int offset, ListCallback callback) {
        CommentListRequest request = new CommentListRequest.
                Builder().
                setItem(newsId, channelId).
                setCount(count).
                setOffset(offset).
                setTabIndex(0).
                setCallback(new CommentListCallback(callback)).
                build();

        request.execute();
    }
}
