/*
 * Defines the pingback events the app can report and builds occurrences of them. A static table
 * holds one definition per PbiEventType. Each definition pairs an event name with the typed params
 * (IntParam, LongParam, StringParam, RawParam) that an occurrence's values fill. forType finds a
 * definition by the enum's ordinal, so the table's order has to follow PbiEventType exactly. The
 * public constructors build an occurrence: they keep its values and POST flag and copy the event
 * name from the table entry. format checks the value count against the params before the base
 * class formats them, and toQueryString appends the event name as the type field.
 */
package com.evrovan.toptennews.base.analytics;

import android.util.SparseArray;

import com.evrovan.toptennews.common.report.pingback.param.EventParam;
import com.evrovan.toptennews.common.report.pingback.param.IntParam;
import com.evrovan.toptennews.common.report.pingback.param.LongParam;
import com.evrovan.toptennews.common.report.pingback.param.ParamTransformer;
import com.evrovan.toptennews.common.report.pingback.param.RawParam;
import com.evrovan.toptennews.common.report.pingback.param.StringParam;

/**
 * The same class plays two roles. Entries in the static table are definitions, which carry a name
 * and a param list. Objects made with the public constructors are occurrences, which carry values
 * and a post flag and take their name from the matching definition. A few table entries, such as
 * PBI_RAW_FROM_PAGE_NO_PARAM and PBI_DIRECT_VIDEO_START, are plain PbiBaseEvent objects with no
 * name.
 */
public class PbiEvent extends PbiBaseEvent {
    /**
     * The value sent as type= by toQueryString. A definition gets it from the private constructor,
     * and an occurrence copies it from its definition. It is not unique: PBI_APP_HIDE and
     * PBI_APP_LAST_HIDE both use "end" and differ only in their params (st versus endts and time).
     * It stays null when the type's definition is a plain PbiBaseEvent.
     */
    public final String eventName;

    // Indexed by PbiEventType ordinal; the order must follow the enum.
    private static final PbiBaseEvent[] EVENTS = {
            new PbiEvent(
                    PbiEventType.PBI_APP_CLICK_BOTTOM_TAB,
                    "main_tab_click",
                    new IntParam("source_from")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_CLICK_READ_HIS_AND_FAV,
                    "history"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OPEN,
                    "init",
                    new IntParam("st"),
                    new StringParam("from"),
                    new IntParam("root"),
                    new LongParam("runningtime"),
                    new LongParam("uptime")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_HIDE,
                    "end",
                    new IntParam("st")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_LAST_HIDE,
                    "end",
                    new LongParam("endts"),
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_HIDE_BUGGED,
                    "oend",
                    new LongParam("time"),
                    new IntParam("st")
            ),
            new PbiEvent(
                    PbiEventType.PBI_ARTICLE_VIEW,
                    "article",
                    new IntParam("clickX"),
                    new IntParam("clickY"),
                    new IntParam("fabout")
            ),
            new PbiEvent(
                    PbiEventType.PBI_ARTICLE_HIDE,
                    "readTime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_ARTICLEREADED,
                    "articleReaded"
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_START,
                    "vstart",
                    new IntParam("cause"),
                    new IntParam("playertype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_PLAYED,
                    "vplayed",
                    new IntParam("cause")
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_PAUSE,
                    "vpause",
                    new IntParam("cause"),
                    new IntParam("time"),
                    new IntParam("dur"),
                    new IntParam("playertype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_LOAD_CONSUME_TIME,
                    "vload",
                    new IntParam("vtype"),
                    new LongParam("vconsume"),
                    new IntParam("playertype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_ERROR,
                    "verror",
                    new IntParam("vwhat"),
                    new IntParam("vextra"),
                    new IntParam("playertype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_VIDEO_PLAYER_CREATE_ERROR,
                    "vcreateerr",
                    new IntParam("playertype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_ANALYTICS,
                    "analytics",
                    new StringParam("action")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_PICSCROLL,
                    "listpicscroll"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CATEGORY_SELECT,
                    "list"
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_START_UPDATE,
                    "update",
                    new StringParam("uuid")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_START_LOAD_MORE,
                    "loadmore",
                    new StringParam("uuid")
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_LIST,
                    "getlist",
                    new StringParam("mode"),
                    new StringParam("uuid"),
                    new IntParam("newscnt"),
                    new IntParam("commercialcnt")
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_LIST_ERROR,
                    "getlisterr",
                    new StringParam("mode"),
                    new IntParam("error"),
                    new StringParam("uuid")
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_CONTENT_RESULT,
                    "getcontent",
                    new IntParam("err")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_UPGRADE_SHOW,
                    "appupshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_UPGRADE_CLOSE,
                    "appupclose",
                    new IntParam("clickX"),
                    new IntParam("clickY")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_UPGRADE_CONFIRM,
                    "appupcon",
                    new IntParam("clickX"),
                    new IntParam("clickY")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_FIRST_RUN,
                    "fr"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OFFLINE_ENTER,
                    "opg"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OFFLINE_ENTER_PAGE,
                    "oipg"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OFFLINE_BEGIN_DOWNLOAD,
                    "odl"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OFFLINE_DOWNLOAD_OK,
                    "osuc"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OFFLINE_DOWnLOAD_FAILED,
                    "ofail",
                    new IntParam("rs")
            ),
            new PbiEvent(
                    PbiEventType.PBI_REPORT_UNPLEASANT_NEWS,
                    "bn",
                    new IntParam("rs"),
                    new StringParam("if"),
                    new StringParam("ct"),
                    new StringParam("ul")
            ),
            new PbiEvent(
                    PbiEventType.PBI_PUSH_MESSAGE,
                    "push",
                    new IntParam("ptype"),
                    new IntParam("mtype"),
                    new IntParam("action"),
                    new StringParam("detail"),
                    new IntParam("sm"),
                    new StringParam("title"),
                    new IntParam("psrc"),
                    new IntParam("formate"),
                    new IntParam("permission")
            ), new PbiEvent(
            PbiEventType.PBI_PUSH_STATE_CHANGE,
            "push_state",
            new StringParam("state"),
            new StringParam("time")
    ),
            new PbiBaseEvent(
                    PbiEventType.PBI_RAW_FROM_PAGE_NO_PARAM,
                    new StringParam("type"),
                    new RawParam()
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_ARTICLE_ADD_FAV,
                    "fav",
                    new StringParam("o")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_ARTICLE_SHARE,
                    "shr",
                    new StringParam("t"),
                    new IntParam("clickfrom")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_APPROVED,
                    "support"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_UNAPPROVED,
                    "cancel-support"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_BEAUTY_TAG_CLICK,
                    "tag",
                    new StringParam("name")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_BEAUTY_STAR_CLICK,
                    "star",
                    new StringParam("name")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_ENTER_NEWS_LIST,
                    "lst_show",
                    new StringParam("from")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_LEAVE_NEWS_LIST,
                    "lst_hide",
                    new IntParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_COPY_TEXT,
                    "copy_text",
                    new StringParam("content")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_START_COMMENT,
                    "start_comment"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_COMPLETE_COMMENT,
                    "complete_comment",
                    new StringParam("cmt"),
                    new StringParam("reply")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_JUMP_TO_COMMENT,
                    "jump_comment"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_ARTICLE_SCROLL,
                    "article_scroll",
                    new IntParam("start_ts"),
                    new IntParam("end_ts"),
                    new IntParam("start_pos"),
                    new IntParam("end_pos"),
                    new IntParam("total"),
                    new IntParam("view_port")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_TOUTIAO_LIST_DATA,
                    "tt_list",
                    new StringParam("data"),
                    new StringParam("action")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_INIT_OK,
                    "init_ok"
            ),
            new PbiEvent(
                    PbiEventType.PBI_FEED_BACK,
                    "feedback",
                    new StringParam("rs"),
                    new StringParam("contact")
            ),
            new PbiEvent(
                    PbiEventType.PBI_BAN_NEWS,
                    "bannews",
                    new StringParam("cat"),
                    new StringParam("rs")
            ),
            new PbiEvent(
                    PbiEventType.PBI_TOP_NOTIFY_STATE,
                    "top_notify_state",
                    new StringParam("state"),
                    new StringParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_TOP_NOTIFY_CLICK,
                    "top_notify_click",
                    new StringParam("action"),
                    new StringParam("detail")
            ),
            new PbiEvent(
                    PbiEventType.PBI_ACTIVITED,
                    "actvd",
                    new StringParam("by")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_LIST,
                    "applst",
                    new StringParam("data")
            ),
            new PbiBaseEvent(
                    PbiEventType.PBI_DIRECT_VIDEO_START,
                    new IntParam("action"),
                    new IntParam("playtype"),
                    new StringParam("url")
            ),
            new PbiEvent(
                    PbiEventType.PBI_COMMERCIAL_EVENT,
                    "commercial",
                    new IntParam("action"),
                    new IntParam("clkfrom"),
                    new LongParam("adid"),
                    new IntParam("adtype"),
                    new StringParam("pkgname"),
                    new IntParam("adver"),
                    new IntParam("adfrom"),
                    new StringParam("adext"),
                    new IntParam("adstyle")
            ),
            new PbiEvent(
                    PbiEventType.PBI_COMMERCIAL_TT_EVENT,
                    "commercialtt",
                    new IntParam("action"),
                    new IntParam("clkfrom"),
                    new LongParam("adid"),
                    new IntParam("adtype"),
                    new StringParam("pkgname"),
                    new IntParam("adver"),
                    new IntParam("adfrom"),
                    new StringParam("adurl"),
                    new StringParam("adtitle"),
                    new StringParam("adsource"),
                    new StringParam("adimg1"),
                    new StringParam("adimg2"),
                    new StringParam("adimg3"),
                    new StringParam("adext")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SWITCH_NIGHT_MODE,
                    "vm",
                    new IntParam("vmode")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SAVE_PICTURE,
                    "spic"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_TAG, "clktag",
                    new IntParam("clkat"),
                    new StringParam("tagname")
            ),
            new PbiEvent(
                    PbiEventType.PBI_TAG_SEARCH_PAGE_ACTION, "tagpage",
                    new IntParam("action"),
                    new StringParam("data")
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_MORE_GIF_OR_JOKE, "more_joke",
                    new IntParam("action")
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_LOGO,
                    "clklogo"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_REFRESH_RB_BTN,
                    "clkrrb"
            ),
            new PbiEvent(
                    PbiEventType.PBI_NEWS_REFRESH_TIP,
                    "news_refresh_tip",
                    new IntParam("action")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LOG_ACTION,
                    "lgact",
                    new IntParam("action"),
                    new StringParam("data")
            ),
            new PbiEvent(
                    PbiEventType.PBI_REACTIVE_APP,
                    "reactive",
                    new LongParam("interval")
            ),
            new PbiEvent(
                    PbiEventType.PBI_HEART_BEAT,
                    "heartbeat",
                    new IntParam("interval")
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_RALATIVE_NEWS,
                    "clkrltnew"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_COMMENT_ITEM,
                    "clkcmtitem"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_SHARE_ALL_BTN,
                    "clkshareallbtn"
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLICK_MORE_BTN,
                    "clkmorebtn"
            ),
            new PbiEvent(
                    PbiEventType.PBI_RUNNING_APP_LIST,
                    "applstruning",
                    new StringParam("data")
            ),
            new PbiEvent(
                    PbiEventType.PBI_NEWS_REFRESH_ACTION,
                    "refreshaction"
            ),
            new PbiEvent(
                    PbiEventType.PBI_UMENG_PUSH_ID,
                    "umengpushid",
                    new StringParam("id")
            ),
            new PbiEvent(
                    PbiEventType.PBI_FLYME_PUSH_ID,
                    "flymepushid",
                    new StringParam("id")
            ),
            new PbiEvent(
                    PbiEventType.PBI_XIAOMI_PUSH_ID,
                    "xiaomipushid",
                    new StringParam("id")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SHARE_RESULT,
                    "shrres",
                    new IntParam("res")
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLOUD_CONFIG_VALUE,
                    "cloudconfigvalue",
                    new StringParam("value")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SHORTCUT_DIALOG_ACTION,
                    "shortcutdialogaction",
                    new IntParam("styleVersion"),
                    new IntParam("action"),
                    new IntParam("clickX"),
                    new IntParam("clickY")
            ),
            new PbiEvent(
                    PbiEventType.PBI_PUSH_DIALOG_ACTION,
                    "pushdialogaction",
                    new IntParam("styleVersion"),
                    new IntParam("action"),
                    new IntParam("clickX"),
                    new IntParam("clickY")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SHORTCUT_DIALOG_SHOW,
                    "shortcutdialogshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_PUSH_DIALOG_SHOW,
                    "pushdialogshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_SENSOR_DATA,
                    "sensordata",
                    new StringParam("value")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SCROLL_POSITION,
                    "scrollposition",
                    new StringParam("value")
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_COMMENT_TIME,
                    "getcommenttime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_COMMENT_ACTION,
                    "getcommentaction"
            ),
            new PbiEvent(
                    PbiEventType.PBI_GET_COMMENT_FAIL,
                    "getcommentfail",
                    new IntParam("failtype")
            ),
            new PbiEvent(
                    PbiEventType.PBI_POST_COMMENT_TIME,
                    "postcommenttime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_POST_COMMENT_ACTION,
                    "postcommentaction"
            ),
            new PbiEvent(
                    PbiEventType.PBI_POST_COMMENT_FAIL,
                    "postcommentfail",
                    new IntParam("code"),
                    new StringParam("msg")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_IMAGE_LOAD_TIME,
                    "listImageloadtime",
                    new StringParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_IMAGE_LOAD_ACTION,
                    "listImageloadaction",
                    new StringParam("timestamp")
            ),
            new PbiEvent(
                    PbiEventType.PBI_LIST_IMAGE_LOAD_FAIL,
                    "listImageloadfail",
                    new StringParam("timestamp")
            ),
            new PbiEvent(
                    PbiEventType.PBI_POST_LEADING_TO_MAIN_TIME,
                    "leadingtomaintime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_REQUEST_NEWS_LIST,
                    "requestnewslist",
                    new StringParam("source"),
                    new LongParam("send"),
                    new LongParam("receive"),
                    new LongParam("parse"),
                    new LongParam("save"),
                    new LongParam("show"),
                    new IntParam("success")
            ),
            new PbiEvent(
                    PbiEventType.PBI_REQUEST_NEWS_CONTENT,
                    "requestnewscontent",
                    new StringParam("source"),
                    new LongParam("send"),
                    new LongParam("receive"),
                    new LongParam("parse"),
                    new LongParam("show"),
                    new IntParam("success")
            ),
            new PbiEvent(
                    PbiEventType.PBI_JD_SHOPPING,
                    "clkjdshopping"
            ),
            new PbiEvent(
                    PbiEventType.PBI_ABOUT_PAGE,
                    "clkaboutpage"
            ),
            new PbiEvent(
                    PbiEventType.PBI_COMMENT_VIEW_START,
                    "commentviewstart"
            ),
            new PbiEvent(
                    PbiEventType.PBI_COMMENT_VIEW_END,
                    "commentviewend",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_OPEN_SCREEN_AD_SHOW,
                    "openscreenadshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_OPEN_SCREEN_AD_SKIP,
                    "openscreenadskip",
                    new IntParam("clickX"),
                    new IntParam("clickY"),
                    new IntParam("seconds")
            ),
            new PbiEvent(
                    PbiEventType.PBI_OPEN_SCREEN_AD_CLICK,
                    "openscreenadclick",
                    new IntParam("clickX"),
                    new IntParam("clickY")
            ),
            new PbiEvent(
                    PbiEventType.PBI_OPEN_SCREEN_AD_END,
                    "openscreenadend"
            ),
            new PbiEvent(
                    PbiEventType.PBI_PHONE_MAC_ADDRESS,
                    "macaddress",
                    new StringParam("address")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_INIT_TIME,
                    "inittime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_REQUEST_AD_TIME,
                    "requestadtime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_OPEN_SCREEN_AD_DETAIL,
                    "screenaddetail",
                    new LongParam("adid"),
                    new IntParam("adtype"),
                    new StringParam("adurl")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_REQUEST_AD_ERROR,
                    "requestaderror",
                    new IntParam("error")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_USE_TIME,
                    "appusetime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_BACKGROUND_TIME,
                    "backgroundtime",
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_COMMENT_WRITE_TIME,
                    "commentwritetime",
                    new IntParam("commenttype"),
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_ARTICLE_TIP_OFF,
                    "tipoff",
                    new StringParam("rs"),
                    new StringParam("if"),
                    new StringParam("ct"),
                    new StringParam("ul")
            ),
            new PbiEvent(
                    PbiEventType.PBI_FONT_SIZE_DLG_SHOW,
                    "fontsizeguideshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_FONT_SIZE_DLG_CLOSE,
                    "fontsizeguideclose",
                    new IntParam("naturalclose")
            ),
            new PbiEvent(
                    PbiEventType.PBI_FONT_SIZE_CHANGE,
                    "fontsizechange",
                    new IntParam("tipshow"),
                    new IntParam("fontsize")
            ),
            new PbiEvent(
                    PbiEventType.PBI_WATCH_AD_TIME,
                    "adreadtime",
                    new LongParam("time"),
                    new StringParam("url")
            ),
            new PbiEvent(
                    PbiEventType.PBI_OPEN_SCREEN_IMAGE_LOAD_TIME,
                    "imageloadtime",
                    new StringParam("source"),
                    new LongParam("time")
            ),
            new PbiEvent(
                    PbiEventType.PBI_SEARCH_DAU,
                    "searchdau"
            ),
            new PbiEvent(
                    PbiEventType.PBI_SEARCH_ACTIVATION,
                    "searchactivation"
            ),
            new PbiEvent(
                    PbiEventType.PBI_APP_GUIDE,
                    "guidance",
                    new IntParam("action")
            ),
            new PbiEvent(
                    PbiEventType.PBI_CLIKC_HOTPIONT,
                    "clickhotbutton"
            ),
            new PbiEvent(
                    PbiEventType.PBI_HOTDIALOG_SHOW,
                    "hotdialogshow"
            ),
            new PbiEvent(
                    PbiEventType.PBI_HOTDIALOG_CANCLE,
                    "hotdialogcancle"
            ),
            new PbiEvent(
                    PbiEventType.PBI_HOTDIALOG_CONFIRM,
                    "hotdialogconfirm"
            ),
            new PbiEvent(
                    PbiEventType.PBI_HOTLIST_CLICK,
                    "hotlistclick",
                    new StringParam("docid")
            ),
    };

    /**
     * Builds a table definition. Inside this class, a call shaped like (type, "name",
     * someParam...) binds here rather than to the public (type, Object...) constructor, because
     * String and EventParam are more specific than Object. That is how every PbiEvent entry in the
     * table, including name-only ones such as "history", gets its name and params. Outside the
     * class this constructor is not accessible, so the same call shape binds to the public
     * occurrence constructor instead.
     */
    private PbiEvent(PbiEventType type, String eventName, EventParam... params) {
        // Passes the param list up to the base class; format later checks an occurrence's value
        // count against this instance's params.
        super(type, params);
        // Assigned after super because a constructor must call super first; the field is final, so
        // this is its only assignment on this path.
        this.eventName = eventName;
    }

    /** One occurrence of the event type, with its values in the order of the type's params. */
    public PbiEvent(PbiEventType type, Object... values) {
        // Ordinary occurrences go out with post set to false. For example, new
        // PbiEvent(PbiEventType.PBI_ARTICLE_HIDE, 1234L) stores values {1234L} and takes the event
        // name "readTime" from the table. The values must follow the order of the definition's
        // params, since nothing here matches them by key.
        this(false, type, values);
    }

    /** An occurrence whose query is large (lists, ad data): post sends it as a POST body. */
    public PbiEvent(boolean post, PbiEventType type, Object... values) {
        // An occurrence passes only its type up; its param list stays on the shared table entry
        // that forType returns.
        super(type);
        // Assigned directly into the inherited field; the only decision this constructor makes
        // about sending is this flag.
        this.post = post;
        // The varargs array is kept as it is. If the caller passes an Object[] directly, this is
        // that same array, so changing it later changes the occurrence.
        this.values = values;
        // Reads the static EVENTS table, so occurrences can only be built once class
        // initialization has finished. The table's own entries never reach this line because they
        // use the private constructor.
        PbiBaseEvent definition = forType(type);
        // Table entries built as plain PbiBaseEvent have no name, so occurrences of those types
        // get a null eventName. For PBI_APP_OPEN the definition is a PbiEvent and the name becomes
        // "init".
        this.eventName = definition instanceof PbiEvent ? ((PbiEvent) definition).eventName : null;
    }

    /**
     * Looks up a definition by array position. It returns the single table entry, the same object
     * on every call for a given type, not a fresh occurrence. Both public constructors use it to
     * find the event name.
     */
    public static PbiBaseEvent forType(PbiEventType type) {
        // Checked only when Java assertions are enabled. PBI_END serves as the limit and has no
        // entry of its own. A null type throws NullPointerException on ordinal() whether or not
        // assertions are on.
        assert (type.ordinal() < PbiEventType.PBI_END.ordinal());

        // Relies on the table order matching the enum: position n must hold the definition for the
        // enum constant with ordinal n. With assertions off, an ordinal past the table's end
        // throws ArrayIndexOutOfBoundsException here.
        PbiBaseEvent event = EVENTS[type.ordinal()];
        // Catches a table that has drifted out of step with the enum. If a constant were added to
        // PbiEventType without adding an entry at the same position, each later type would land on
        // its neighbour's definition and report the wrong name and params. This check fails on the
        // first such lookup, but only when assertions are enabled.
        assert (event.type == type);

        return event;
    }

    /**
     * Adds a count check in front of the base formatting, with transformers handed through
     * unchanged.
     */
    @Override
    public String format(Object[] values, SparseArray<ParamTransformer> transformers) {
        // One value is required per param, in order. For example, PBI_ARTICLE_VIEW declares
        // clickX, clickY and fabout, so values must have length 3, and PBI_APP_FIRST_RUN declares
        // none, so it must be empty. The check compares against this instance's params field and
        // runs only with assertions enabled; otherwise a mismatch reaches the base formatting
        // unchecked.
        assert (values.length == this.params.length);

        // The per-param formatting, including any transformer use, happens in the base class; this
        // override adds only the count check.
        return super.format(values, transformers);
    }

    /**
     * Builds the query from the shared common fields plus this event's name; the values are not
     * added here.
     */
    @Override
    public String toQueryString() {
        // For a PBI_VIDEO_START occurrence this gives the common query string followed by
        // "&type=vstart". Because both hide events share "end", the type field alone does not tell
        // PBI_APP_HIDE and PBI_APP_LAST_HIDE apart.
        return PbiBaseEvent.commonQueryString() + String.format("&type=%s", this.eventName);
    }

}
