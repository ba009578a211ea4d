/*
 * Carries the data of one news or ad item as a Serializable record with mostly public fields, plus
 * helpers that turn that data into display text. List time text adds the local time elapsed since
 * setFakeTime to the server time it stored, then picks a relative label from the gap to
 * publishTime. Comment counts are shortened into units of ten thousand. The article kind is an
 * ArticleType whose ordinal toJson writes and fromJson reads back, so the constant order decides
 * what stored JSON means. Transient fields such as imgSize, realDisplayType and mFrom are skipped
 * by Java serialization.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import android.content.ContentValues;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrovan.toptennews.base.display.DisplayType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻的数据结构
 */
public class OneNewsInfo implements Serializable {
  public final static int NEWS_LIST = 0;
  public final static int NEWS_CONTENT = 1;
  public final static int H5_DETIAL = 3;
  /**
   * Equals the length 3 of imageUrl and imgSize, but those arrays are sized with a literal, so
   * changing this constant alone does not resize them.
   */
  public final static int IMAGE_MAX_COUNT = 3;

  public final static int NEWS_TAG_NONE = 0;
  public final static int NEWS_TAG_HOT = 1;
  public final static int NEWS_TAG_RECOMMEND = 2;
  public final static int NEWS_TAG_SOUL = 3;
  public final static int NEWS_TAG_JOKE_RCMD = 4;
  public final static int NEWS_TAG_GIF_RCMD = 5;
  public final static int NEWS_TAG_PIC_COLLECTION = 6;
  public final static int NEWS_TAG_VIDEO = 7;
  public final static int NEWS_TAG_SPIN_TOP = 8;
  public final static int NEWS_TAG_COMMERCIAL = 9;
  public final static int NEWS_TAG_SECOND_TOP = 10;

  public static final int SCREEN_AD = 2;
  public static final int PIC_COLLECTION_AD = 6;

  /**
   * 视频广告
   */
  public static final int VIDEO_AD = 5;
  /**
   * 视频相关
   */
  public static final int VIDEO_RELATIVE = 4;
  /**
   * Keys for entries in extraInfo; getAdId reads the "ad_id" key as a literal rather than through
   * EXTRA_COMMERCIAL_ID.
   */
  public static final String EXTRA_COMMERCIAL_DOWNLOAD_URL = "ad_download_url";
  public static final String EXTRA_COMMERCIAL_ACTION_NAME = "ad_action_name";
  public static final String EXTRA_COMMERCIAL_CLICK_URL = "ad_click_url";
  public static final String EXTRA_COMMERCIAL_ID = "ad_id";
  // 广告额外字段
  public static final String EXTRA_COMMERCIAL_EXT = "ad_ext";
  // 开屏广告的展示时间
  public static final String EXTRA_COMMERCIAL_OPEN_SCREEN_TIME = "open_screen_ad_time";
  // 开屏广告的展示类型
  public static final String EXTRA_COMMERCIAL_OPEN_SCREEN_TYPE = "open_screen_ad_type";
  public static final String EXTRA_COMMERCIAL_PHONE_CODE = "ad_phone_code";
  public static final String EXTRA_COMMERCIAL_SHOW_URL = "ad_show_url";
  // pingback 状态字段
  public static final String EXTRA_PINGBACK_STATE = "ping_state";
  // 下载链接的包名
  public static final String EXTRA_PACKAGE_NAME = "pkg_name";

  // Simple News data
  public String title;
  public String number;
  public String brief; // 简介
  public String type;
  public String topic;
  public String label_local; // 本地label名称
  public String thumbUrl;
  public String url;
  public String wapUrl;
  public String source; // 新闻来源
  public String source_url;

  /**
   * Server time in seconds as passed to setFakeTime; localReceiveTime is the local clock in
   * milliseconds at that call, and stays 0 until setFakeTime runs.
   */
  protected int serverFakeTime;
  protected long localReceiveTime;

  public long commentCnt;
  public int likeCount;

  public transient boolean mIsToutiao;

  public boolean mIsCanBanned;
  public List<String> mListBanReason;
  private List<String> mUnlikeReasons;
  private boolean mUnlike;
  private boolean mUnlikeDelete;
  private String mUnlikeReasonTip;
  private String mComplaints;

  /**
   * Transient and not restored by Java serialization, so after deserialization this array is null
   * rather than three empty slots.
   */
  public transient Point[] imgSize = new Point[3];
  /**
   * When non-null it overrides displayType in getRealDisplayType; being transient, a deserialized
   * item falls back to displayType.
   */
  private transient DisplayType realDisplayType;

  public String listID;
  @SerializedName("doc_id")
  public String docID;
  public String sDocID;

  // 新闻类型
  public ArticleType articleType = ArticleType.Normal;
  public int tag = 0;
  // 新闻数据库id(本地)
  public int newsDBID = -1;
  // 新闻显示类型
  public DisplayType displayType = DisplayType.DISPLAY_TYPE_NOPIC;
  // 新闻来自于
  public transient int mFrom = 0;

  public double imageAspectRatio = 1.77778;

  public int timeStamp = -1;

  public int index = -1;

  public RecommendState recomendState = RecommendState.Unknow;
  public String bucket;

  /*
   * 详情页内容,may be null
   */
  public NewsContent content = null;
  public String listPenetrate;
  public String sDocTrans;

  public boolean hasRead = false;
  public int pageID = -1;
  public int docIndex = -1;
  public OneNewsInfo relatedNewsInfo;
  public ContentValues extraInfo;
  public long requestTime;
  public long publish_time;
  public boolean ifListPenetrate;
  public boolean ifDocPenetrate;
  public String docPenetrate;
  public long publishTime; // 新闻发文时间
  public boolean commentable = false;
  private String contentPenetrate;
  public String[] imageUrl = new String[3];
  public boolean isReaded;
  public boolean isTimeHot;
  public String sourceID = null;
  public JSONObject originJson;

  public boolean isHotPointArtical(){
    return articleType == ArticleType.HotPointArtical;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public boolean isTimeHot() {
    return isTimeHot;
  }

  public void setTimeHot(boolean timeHot) {
    isTimeHot = timeHot;
  }

  public boolean isUnlike() {
    return mUnlike;
  }

  public void setUnlike(boolean unlike) {
    mUnlike = unlike;
  }

  public boolean isUnlikeDelete() {
    return mUnlikeDelete;
  }

  public void setUnlikeDelete(boolean unlikeDelete) {
    mUnlikeDelete = unlikeDelete;
  }

  public void setDocID(String docID) {
    this.docID = docID;
  }

  public String getUnlikeReasonTip() {
    return mUnlikeReasonTip;
  }
  public void setUnlikeReasonTip (String unlikeReasonTip) {
    mUnlikeReasonTip = unlikeReasonTip;
  }

  public List<String> getUnlikeReasons () {
    return mUnlikeReasons;
  }
  public void setUnlikeReasons (List<String> unlikeReasons) {
    mUnlikeReasons = unlikeReasons;
  }

  public String getComplaints() {
    return mComplaints;
  }

  public void setComplaints(String complaints) {
    this.mComplaints = complaints;
  }

  /**
   * Returns listPenetrate only when ifListPenetrate is set, otherwise an empty string;
   * getDocPenetrateContent follows the same rule with its own flag.
   */
  public String getListPenetrateContent() {
    return (ifListPenetrate) ? listPenetrate : "";
  }

  public String getDocPenetrateContent() {
    return (ifDocPenetrate) ? docPenetrate : "";
  }

  public String getListID() {
    return listID;
  }

  public String getDocID() {
    return docID;
  }

  /**
   * These two accessors synchronize on the instance, unlike every other accessor in this class.
   */
  public synchronized String getContentPenetrate() {
    return contentPenetrate;
  }

  public synchronized void setContentPenetrate(String contentPenetrate) {
    this.contentPenetrate = contentPenetrate;
  }

  public String getWapUrl() {
    return wapUrl;
  }

  public void setWapUrl(String wapUrl) {
    this.wapUrl = wapUrl;
  }

  /**
   * Reads publishTime, not the publish_time field; the setter below writes publishTime as well.
   */
  public long getPublish_time() {
    return publishTime;
  }

  public void setPublish_time(long publish_time) {
    this.publishTime = publish_time;
  }

  /**
   * For news list, show real display time of one news.
   *
   * @return updated time text.
   */
  public String getUpdateTimeText() {
    // Estimates the current server time as serverFakeTime plus the whole seconds elapsed locally
    // since setFakeTime. For example, 1000 received 90500 ms ago gives 1000 + 90 = 1090. If
    // setFakeTime was never called, the base 0 is used unchanged, so the gap to publishTime is
    // negative and the text is the just-now label.
    int serverTimeDelta = serverFakeTime;
    if (localReceiveTime != 0) {
      serverTimeDelta += (System.currentTimeMillis() - localReceiveTime) / 1000;
    }
    return OneNewsInfo.getDeltaTimeText(publishTime, serverTimeDelta);
  }

  public String getPublishTime() {
    return getTimeString(publishTime);
  }

  public static String getTimeString(long publishTime) {
    // This Date holds the item's age in milliseconds (now minus publishTime seconds times 1000),
    // not a point in time. Ages over 365 days use a year-month-day pattern and younger ones use
    // month-day hour:minute, so an item 400 days old prints as yy-MM-dd. Both patterns format in
    // the default time zone.
    Date date = new Date(System.currentTimeMillis() - publishTime * 1000);
    SimpleDateFormat format;
    if (date.getTime() > 365 * 24 * 60 * 60 * 1000L) {
      format = new SimpleDateFormat("yy-MM-dd");
    } else {
      format = new SimpleDateFormat("MM-dd HH:mm");
    }
    return format.format(new Date(publishTime * 1000));
  }

  public static String getDeltaTimeText(long publishTime, int serverTime) {
    // Each bucket rounds up past its start: 125 seconds gives 125/60 + 1 = 3 minutes ago, and 7200
    // gives 7200/3600 + 1 = 3 hours ago. Any negative gap lands in the just-now bucket. Ages of 30
    // days or more return an empty string.
    int seconds = (int) (serverTime - publishTime);
    if (seconds < 60) {
      return "刚刚";
    } else if (seconds < 3600) {
      return String.format("%d分钟前", seconds / 60 + 1);
    } else if (seconds < 3600 * 24) {
      return String.format("%d小时前", seconds / 3600 + 1);
    } else if (seconds < 3600 * 24 * 7) {
      return String.format("%d天前", seconds / (3600 * 24) + 1);
    } else if (seconds < 3600 * 24 * 30) {
      return "一个月内";
    }
    return "";
  }

  public String getCommentCntText() {
    return getCommentCntText(commentCnt, "评论");
  }

  public static String getCommentCntText(long count, String unit) {
    String txt;
    // Counts above 10000 are shown in units of 10000, with two decimals taken from the hundreds.
    // For example, 123456 gives 12 with tail 34, so "12.34万"; 120500 gives tail 5, so "12.05万";
    // 120050 gives tail 0, so "12万". Exactly 10000 stays a plain number. The unit is appended only
    // when it is non-null.
    if (count > 10000) {
      txt = Long.valueOf(count / 10000).toString();
      long tail = count % 10000 / 100;
      if (tail >= 10) {
        txt += "." + Long.valueOf(tail).toString();
      } else if (tail > 0) {
        txt += ".0" + Long.valueOf(tail).toString();
      }
      txt += "万";
    } else {
      txt = Long.valueOf(count).toString();
    }
    if (unit != null) {
      txt += unit;
    }
    return txt;
  }

  public int getImageCnt() {
    int length = 0;
    // Counts only the leading non-empty URLs and stops at the first null or empty slot, so {a,
    // null, c} gives 1.
    for (; length < imageUrl.length; ++length) {
      if (imageUrl[length] == null || imageUrl[length].length() == 0) {
        break;
      }
    }
    return length;
  }

  /**
   * Exactly five ArticleType values count as commercial: the three Commercial kinds and the two AD
   * video kinds from isADVideoType.
   */
  public boolean isCommercialType() {
    return articleType == ArticleType.Commercial0 || articleType == ArticleType.Commercial1
        || articleType == ArticleType.Commercial2 ||
        articleType == ArticleType.ADDownLoadVideo || articleType == ArticleType.ADOpenVideo;
  }

  public boolean isADVideoType() {
    return (this.articleType == ArticleType.ADDownLoadVideo)
        || (this.articleType == ArticleType.ADOpenVideo);
  }

  /** The ad's id from extraInfo, or -1 when the item carries none. */
  public long getAdId() {
    // ContentValues returns the value as an Integer and it is widened to long, so only int-range
    // ids come back.
    Integer adId = extraInfo == null ? null : extraInfo.getAsInteger("ad_id");
    return adId == null ? -1 : adId;
  }

  public JSONObject toJson() throws JSONException {
    JSONObject object = new JSONObject();
    // Only the article type's ordinal, url, topic and sourceID are written, and fromJson restores
    // just these four fields.
    object.put("article_type", articleType.ordinal());
    object.put("url", url);
    object.put("topic", topic);
    object.put("sourceid", sourceID);
    return object;
  }

  public void fromJson(JSONObject jsonObject) throws JSONException {
    // A missing key yields ordinal 0, which is Normal, while an ordinal outside the enum throws
    // ArrayIndexOutOfBoundsException. Missing strings become "" through optString.
    articleType = ArticleType.values()[jsonObject.optInt("article_type", 0)];
    url = jsonObject.optString("url");
    topic = jsonObject.optString("topic");
    sourceID = jsonObject.optString("sourceid");
  }

  public DisplayType getRealDisplayType() {
    return realDisplayType == null ? displayType : realDisplayType;
  }

  public void setRealDisplayType(DisplayType displayType) {
    this.realDisplayType = displayType;
  }

  /**
   * Pairs the server time with the current local clock so that getUpdateTimeText can advance it
   * later; call this before asking for time text.
   */
  public void setFakeTime(int serverFakeTime) {
    this.serverFakeTime = serverFakeTime;
    localReceiveTime = System.currentTimeMillis();
  }

  public String getSourceFirstName() {
    // Returns the first character of source, or "" when source is null or empty.
    return android.text.TextUtils.isEmpty(source) ?  "" : source.substring(0, 1);
  }

  public enum RecommendState {
    Not_Recomended, Is_Recomended, Unknow
  }

  /**
   * toJson persists ordinals, so appending constants keeps stored values valid while inserting or
   * reordering shifts their meaning.
   */
  public enum ArticleType {
    Normal, PicCollection, PicCollectionInToutiao, Beauty, BeautyInToutiao, Joke, Gif,
    JokeInToutiao, GifInToutiao, Video, VideoInToutiao, UpdatePos, SpecialTopic, TTVideo,
    Commercial0, Commercial1, Commercial2,
    JokePic, GifPic, PictureCollectionList, VideoListSmall, VideoListBig, VideoDetailSmall,
    VideoDetailBig, ADDownLoadVideo, ADOpenVideo, RelatedVideo, HotPointArtical

  }

  @Override
  public String toString() {
    // Prints the raw docID field, not getDocID, so subclasses that override getDocID still show
    // the field here.
    return "OneNewsInfo{" +
        "docID='" + docID + '\'' +
        ", sDocID='" + sDocID + '\'' +
        '}';
  }
}
