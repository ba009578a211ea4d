/*
 * Feeds hand-built getnewslist replies through NewsParserFactory and checks which OneNewsInfo
 * subtype, display type, article type and extra fields each url_infos item gets. The helper item
 * builds a minimal object with title, url and doc_id plus any extra fields, and IMG adds one 4 by
 * 3 image. parse hands every item to the factory with the category as its channel. It keeps null
 * results, so list positions match item positions. The three tests cover recommend items, ads, and
 * the joke, GIF and video channels.
 */
package com.evrovan.toptennews.base.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.parse.style.NewsParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A getnewslist reply's url_infos, parsed item by item as the list loader does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsListReplyParseTest {
    private static String item(String extra) {
        return "{\"title\":\"t\",\"url\":\"http://127.0.0.1/a\",\"doc_id\":\"d\"" + extra + "}";
    }

    private static final String IMG = ",\"images\":[{\"name\":\"http://127.0.0.1/p.png\",\"width\":4,\"height\":3}]";

    private static List<OneNewsInfo> parse(String category, String reply) throws Exception {
        JSONArray items = new JSONObject(reply).getJSONArray("url_infos");
        List<OneNewsInfo> result = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            result.add(NewsParserFactory.getInstance().parse(category, items.getJSONObject(i), category, 0));
        }
        return result;
    }

    @Test
    public void recommendReplyGetsDisplayTypesFromStyleAndType() throws Exception {
        List<OneNewsInfo> news = parse("推荐", "{\"url_infos\":["
                + item(",\"type\":\"hot\"") + ","
                + item(",\"type\":\"hot\",\"style\":\"big\"" + IMG) + ","
                + item(",\"style\":\"three\"" + IMG) + ","
                + item(",\"type\":\"video\",\"style\":\"big\",\"visit\":12345" + IMG) + ","
                + item(",\"type\":\"top\"" + IMG) + ","
                + item(",\"type\":\"duanzi\"") + ","
                + "{\"summary\":\"no title or url\"}]}");

        // No type, no style and no images give the text-only layout, and type "hot" sets tag 1.
        assertEquals(DisplayType.DISPLAY_TYPE_NOPIC, news.get(0).displayType);
        assertEquals(1, news.get(0).tag);
        // Style "big" with an image gives the big-picture layout and copies the image name into
        // imageUrl.
        assertEquals(DisplayType.DISPLAY_TYPE_ONEBIGPIC, news.get(1).displayType);
        assertEquals("http://127.0.0.1/p.png", news.get(1).imageUrl[0]);
        assertEquals(DisplayType.DISPLAY_TYPE_TREEPIC, news.get(2).displayType);

        assertTrue(news.get(3) instanceof TopTenVideoInfo);
        VideoNewsInfo video = (VideoNewsInfo) news.get(3);
        // Type video with style big makes a TopTenVideoInfo, and its videoWidth of 4 comes from
        // the image width.
        assertEquals(DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC, video.displayType);
        assertEquals(OneNewsInfo.ArticleType.VideoInToutiao, video.articleType);
        assertEquals(4, video.videoWidth);
        // A visit count of 12345 is shown as 12345 / 10000 to two places, 1.23, followed by the 万
        // unit.
        assertEquals("1.23万次播放", video.getPlayCountText());

        assertEquals(DisplayType.DISPLAY_TYPE_SPIN_TOP, news.get(4).displayType);
        // In this channel, type duanzi is a joke shown in the recommended-joke layout.
        assertEquals(DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE, news.get(5).displayType);
        assertEquals(OneNewsInfo.ArticleType.JokeInToutiao, news.get(5).articleType);
        // An item with no title or url parses to null instead of throwing.
        assertNull(news.get(6));
    }

    @Test
    public void adsKeepTheirLayoutAndExtras() throws Exception {
        List<OneNewsInfo> news = parse("推荐", "{\"url_infos\":["
                + item(",\"type\":\"ad0\",\"durl\":\"http://127.0.0.1/app.apk\",\"id\":7" + IMG) + ","
                + item(",\"type\":\"ad0\",\"style\":\"video\",\"durl\":\"http://127.0.0.1/v.apk\"" + IMG) + "]}");

        OneNewsInfo ad = news.get(0);
        assertEquals(OneNewsInfo.ArticleType.Commercial0, ad.articleType);
        assertEquals(DisplayType.DISPLAY_TYPE_ONESMALLPIC, ad.displayType);
        // A plain ad0 item keeps the small-picture layout with tag 9. Its durl and id land in
        // extraInfo under ad_download_url and ad_id.
        assertEquals(9, ad.tag);
        assertEquals("http://127.0.0.1/app.apk", ad.extraInfo.getAsString("ad_download_url"));
        assertEquals(Long.valueOf(7), ad.extraInfo.getAsLong("ad_id"));

        assertTrue(news.get(1) instanceof VideoNewsInfo);
        // Style video turns the same ad type into a VideoNewsInfo flagged as an ad video.
        assertEquals(DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT, news.get(1).displayType);
        assertTrue(((VideoNewsInfo) news.get(1)).isADVideo);
    }

    @Test
    public void channelParsersMakeJokeGifAndVideoItems() throws Exception {
        String joke = "{\"url_infos\":[{\"content\":\"c\",\"good_count\":-3,\"images\":"
                + "[{\"name\":\"n\",\"image\":\"http://127.0.0.1/j.gif\",\"width\":2,\"height\":2,"
                + "\"mime_type\":\"image/gif\"},{\"name\":\"\",\"image\":\"x\"}]}]}";
        PictureNewsInfo jokeInfo = (PictureNewsInfo) parse("笑话", joke).get(0);
        assertEquals(DisplayType.DISPLAY_TYPE_JOKE, jokeInfo.displayType);
        // A good_count of -3 is reported as 0 approvals.
        assertEquals(0, jokeInfo.getApprovedCnt());
        // Of the two images, only the first counts. The second has an empty name and a non-URL
        // image.
        assertEquals(1, jokeInfo.getImagesCount());
        // The image/gif mime type marks the picture as PIC_GIF.
        assertEquals(PictureNewsInfo.PicType.PIC_GIF, jokeInfo.getImageAt(0).getPicType());

        // The same joke item under the GIF channel gets the GIF layout instead.
        assertEquals(DisplayType.DISPLAY_TYPE_GIF, parse("GIF", joke).get(0).displayType);

        OneNewsInfo video = parse("视频_搞笑", "{\"url_infos\":[" + item(",\"video_url\":\"http://127.0.0.1/v.mp4\"") + "]}").get(0);
        assertTrue(video instanceof TopTenVideoInfo);
        // In the 视频_搞笑 channel, an item with a video_url is a TopTenVideoInfo in the plain video
        // layout.
        assertEquals(DisplayType.DISPLAY_TYPE_VIDEO, video.displayType);
        assertEquals("http://127.0.0.1/v.mp4", ((VideoNewsInfo) video).video_url);
    }
}
