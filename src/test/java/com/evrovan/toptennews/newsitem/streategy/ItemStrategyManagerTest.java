/*
 * Checks ItemStrategyManager, which maps a display type to the strategy that draws a news row,
 * optionally wrapped according to a display mode. The first test covers the static factory's
 * type-to-class table. The second shows that the singleton caches one plain strategy per type and
 * one wrapper per mode, retargeting the wrapper on each request. The third checks that every type
 * and mode pair gets its own view-type index within the reported count.
 */
package com.evrovan.toptennews.newsitem.streategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** Which strategy draws an item of each display type, and how the list wrappers combine with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemStrategyManagerTest {

    /**
     * Compares classes only, so it holds whether or not createItemStrategy returns shared
     * instances.
     */
    private static Class<?> strategyOf(DisplayType type) {
        return ItemStrategyManager.createItemStrategy(type).getClass();
    }

    @Test
    public void eachDisplayTypeGetsItsItem() {
        assertSame(NoPicItem.class, strategyOf(DisplayType.DISPLAY_TYPE_NOPIC));
        assertSame(OneBigPicItem.class, strategyOf(DisplayType.DISPLAY_TYPE_ONEBIGPIC));
        assertSame(SmallPicStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_ONESMALLPIC));
        assertSame(RightSmallPicStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_ONESMALLPIC_RIGHT));
        assertSame(ThreePicStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_TREEPIC));
        assertSame(JokeItem.class, strategyOf(DisplayType.DISPLAY_TYPE_JOKE));
        // Two display types share one strategy: GIF rows are drawn by the same JokeItem class as
        // plain jokes.
        assertSame(JokeItem.class, strategyOf(DisplayType.DISPLAY_TYPE_GIF));
        assertSame(RecommendedJokeItem.class, strategyOf(DisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE));
        assertSame(UpdatePosItem.class, strategyOf(DisplayType.DISPLAY_TYPE_UPDATE_POS));
        assertSame(LocalSelectorItem.class, strategyOf(DisplayType.DISPLAY_TYPE_LOCAL_SELECTOR));
        assertSame(LabelItem.class, strategyOf(DisplayType.DISPLAY_TYPE_LABLE));
        assertSame(UnlikeItem.class, strategyOf(DisplayType.DISPLAY_TYPE_UNLIKE));
        assertSame(UnlikeDeleteStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_UNLIKE_DELETE));
        assertSame(VideoFullScreenStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN));
        assertSame(VideoLargeStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC));
        assertSame(CommercialSmallPicStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DIAL));
        assertSame(CommercialDetailStrategy.class, strategyOf(DisplayType.DISPLAY_TYPE_TT_DETAIL_COMMERCIAL));
        // a type without a case of its own falls back to the plain row
        assertSame(NoPicItem.class, strategyOf(DisplayType.DISPLAY_TYPE_RECOMMENDED_GIF));
    }

    @Test
    public void wrappersDelegateToTheTypeAskedForLast() {
        // The manager is a singleton, so its caches persist across tests within the same run.
        ItemStrategyManager manager = ItemStrategyManager.getInstance();
        ItemStrategy plain = manager.getStrategy(DisplayType.DISPLAY_TYPE_TREEPIC, DisplayMode.wrapper_none);
        // Repeating the same request returns the same object, so plain strategies are cached per
        // type.
        assertSame(plain, manager.getStrategy(DisplayType.DISPLAY_TYPE_TREEPIC, DisplayMode.wrapper_none));

        // The fav wrapper is created around the three-picture strategy and exposes it through its
        // wrapped field.
        WrapperStrategy fav = (WrapperStrategy) manager.getStrategy(DisplayType.DISPLAY_TYPE_TREEPIC, DisplayMode.wrapper_fav);
        assertTrue(fav instanceof FavWrapper);
        assertSame(plain, fav.wrapped);
        ItemStrategy joke = manager.getStrategy(DisplayType.DISPLAY_TYPE_JOKE, DisplayMode.wrapper_none);
        // Asking fav for JOKE returns the same wrapper object, now wrapping the joke strategy. A
        // wrapper must therefore be used before the next request with its mode, since that request
        // retargets it.
        assertSame(fav, manager.getStrategy(DisplayType.DISPLAY_TYPE_JOKE, DisplayMode.wrapper_fav));
        assertSame(joke, fav.wrapped);

        assertTrue(manager.getStrategy(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_his) instanceof HisWrapper);
        assertTrue(manager.getStrategy(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_top) instanceof TopItemStrategy);
        assertTrue(manager.getStrategy(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_ad_no_action) instanceof AdNoActionWrapper);
        assertTrue(manager.getStrategy(DisplayType.DISPLAY_TYPE_NOPIC, DisplayMode.wrapper_ad_with_action) instanceof AdActionWrapper);
        // wrapper_none has no wrapper object, so getStrategy hands back the plain strategy for
        // that mode.
        assertNull(ItemStrategyManager.createWrapper(DisplayMode.wrapper_none));
    }

    @Test
    public void everyTypeAndModePairHasItsOwnViewTypeIndex() {
        // Both counts are the ordinals of sentinel entries, so only the constants before them are
        // real. The loops index values() up to, but not including, those sentinels.
        int types = DisplayType.DISPLAY_TYPE_COUNT.ordinal();
        int modes = DisplayMode.wrapper_count.ordinal();
        // The count is exactly types times modes, so with no repeats and every index in range,
        // each index from 0 to count minus 1 is used once.
        assertEquals(types * modes, ItemStrategyManager.getStrategyCount());
        Set<Integer> seen = new HashSet<>();
        for (int t = 0; t < types; t++) {
            for (int m = 0; m < modes; m++) {
                int index = ItemStrategyManager.getStrategyIndex(DisplayType.values()[t], DisplayMode.values()[m]);
                assertTrue(index >= 0 && index < ItemStrategyManager.getStrategyCount());
                // Set.add returns false on a repeat, so two pairs sharing one index fail here.
                assertTrue(seen.add(index));
            }
        }
        // A null mode gives the same index as wrapper_none.
        assertEquals(ItemStrategyManager.getStrategyIndex(DisplayType.DISPLAY_TYPE_JOKE, DisplayMode.wrapper_none),
                ItemStrategyManager.getStrategyIndex(DisplayType.DISPLAY_TYPE_JOKE, null));
    }
}
