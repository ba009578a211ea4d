/*
 * Builds and hands out the strategies that create and bind news list rows. A lazily created
 * singleton holds one plain strategy per display type, indexed by the type's ordinal, and one
 * wrapper per display mode, indexed by the mode's ordinal. getStrategy returns either the plain
 * strategy or the mode's shared wrapper pointed at that type's strategy. The static helpers number
 * every type-and-mode pair without using the instance.
 */
package com.evrovan.toptennews.newsitem.streategy;

import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;

import java.util.ArrayList;
import java.util.List;

public class ItemStrategyManager {
    /**
     * volatile so that the unlocked check in getInstance reads the latest published reference.
     */
    private static volatile ItemStrategyManager instance = null;

    /**
     * Index i holds the strategy for the DisplayType with ordinal i.
     */
    private List<ItemStrategy> strategies = new ArrayList<>();
    /**
     * Only modes declared before wrapper_count have a slot, and a mode that createWrapper does not
     * handle leaves its slot null.
     */
    private WrapperStrategy[] wrappers = new WrapperStrategy[DisplayMode.wrapper_count.ordinal()];

    public static ItemStrategyManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (ItemStrategyManager.class) {
                if (instance == null) {
                    instance = new ItemStrategyManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        /* Init strategies and wrappers */
        for (int i = 0; i < DisplayType.DISPLAY_TYPE_COUNT.ordinal(); i++) {
            // Strategies are added in ordinal order, which is what lets getStrategy index the list
            // by type.ordinal().
            DisplayType type = DisplayType.values()[i];
            strategies.add(createItemStrategy(type));
        }

        for (int i = 0; i < DisplayMode.wrapper_count.ordinal(); i++) {
            DisplayMode mode = DisplayMode.values()[i];
            wrappers[i] = createWrapper(mode);
        }
    }

    /**
     * For a mode other than wrapper_none, one shared wrapper is re-pointed at the requested type's
     * strategy on every call. The returned wrapper therefore wraps this type only until the next
     * call for the same mode. mode's ordinal must be below wrapper_count.
     */
    public ItemStrategy getStrategy(DisplayType type, DisplayMode mode) {
        ItemStrategy result;

        /* Get result */
        if (mode == DisplayMode.wrapper_none) {
            result = strategies.get(type.ordinal());
        } else {
            result = wrappers[mode.ordinal()];
            ((WrapperStrategy) result).setWrapped(strategies.get(type.ordinal()));
        }

        return result;
    }

    /**
     * Counts every type-and-mode pair: with 10 display types and 4 modes it returns 40, one more
     * than the largest index getStrategyIndex then gives (9 + 3 * 10 = 39).
     */
    public static int getStrategyCount() {
        return DisplayType.DISPLAY_TYPE_COUNT.ordinal() * DisplayMode.wrapper_count.ordinal();
    }

    /**
     * Type ordinal 3 with mode ordinal 2 and 10 types gives 3 + 2 * 10 = 23. A null mode gives the
     * bare type ordinal, the same index as the mode with ordinal 0.
     */
    public static int getStrategyIndex(DisplayType type, DisplayMode mode) {
        if (mode == null) {
            return type.ordinal();
        }
        return type.ordinal() + mode.ordinal() * DisplayType.DISPLAY_TYPE_COUNT.ordinal();
    }

    /**
     * Several types share one class; joke and GIF rows both use JokeItem, for example. A type
     * without a case, DISPLAY_TYPE_COUNT included, falls back to NoPicItem. Each call returns a
     * new object.
     */
    public static ItemStrategy createItemStrategy(DisplayType type) {
        ItemStrategy result;
        switch (type) {
            case DISPLAY_TYPE_NOPIC:
                result = new NoPicItem();
                break;
            case DISPLAY_TYPE_ONEBIGPIC:
                result = new OneBigPicItem();
                break;
            case DISPLAY_TYPE_ONESMALLPIC:
                result = new SmallPicStrategy();
                break;
            case DISPLAY_TYPE_ONESMALLPIC_RIGHT:
                result = new RightSmallPicStrategy();
                break;
            case DISPLAY_TYPE_TREEPIC:
                result = new ThreePicStrategy();
                break;
            case DISPLAY_TYPE_BEAUTY:
                result = new BeautyStrategy();
                break;
            case DISPLAY_TYPE_JOKE:
            case DISPLAY_TYPE_GIF:
                result = new JokeItem();
                break;
            case DISPLAY_TYPE_RECOMMENDED_JOKE:
                result = new RecommendedJokeItem();
                break;
            case DISPLAY_TYPE_DATE_SEPERATOR:
                result = new SplitStrategy();
                break;
            case DISPLAY_TYPE_VIDEO:
            case DISPLAY_TYPE_VIDEO_AD_OPEN:
            case DISPLAY_TYPE_VIDEO_AD_DOWNLOAD:
                result = new VideoFullScreenStrategy();
                break;
            case DISPLAY_TYPE_PIC_COLLECTION:
            case DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION:
                result = new PicCollectionStrategy();
                break;
            case DISPLAY_TYPE_SELECTION:
                result = new SelectionStrategy();
                break;
            case DISPLAY_TYPE_UPDATE_POS:
                result = new UpdatePosItem();
                break;
            case DISPLAY_TYPE_LOCAL_SELECTOR:
                result = new LocalSelectorItem();
                break;
            case DISPLAY_TYPE_VIDEO_IN_TOUTIAO:
                result = new VideoStrategy();
                break;
            case DISPLAY_TYPE_VIDEO_COMMERCIAL_DIAL:
            case DISPLAY_TYPE_VIDEO_COMMERCIAL_DOWNLOAD:
                result = new CommercialSmallPicStrategy();
                break;
            case DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT:
            case DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT:
            case DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC:
                result = new VideoLargeStrategy();
                break;
            case DISPLAY_TYPE_BEAUTY_IN_TOUTIAO:
                result = new ThreePicVariantStrategy();
                break;
            case DISPLAY_TYPE_LABLE:
                result = new LabelItem();
                break;
            case DISPLAY_TYPE_SPIN_TOP:
                result = new SpinTopStrategy();
                break;
            case DISPLAY_TYPE_SPLIT_COMMON:
                result = new SplitStrategy2();
                break;
            case DISPLAY_TYPE_TT_DETAIL_COMMERCIAL:
                result = new CommercialDetailStrategy();
                break;
            case DISPLAY_TYPE_UNLIKE:
                result = new UnlikeItem();
                break;
            case DISPLAY_TYPE_UNLIKE_DELETE:
                result = new UnlikeDeleteStrategy();
                break;
            default:
                result = new NoPicItem();
                break;
        }
        return result;
    }

    /**
     * Returns a new wrapper for the five handled modes and null for any other mode, including
     * wrapper_none.
     */
    public static WrapperStrategy createWrapper(DisplayMode mode) {
        WrapperStrategy result = null;
        switch (mode) {
            case wrapper_his:
                result = new HisWrapper();
                break;
            case wrapper_fav:
                result = new FavWrapper();
                break;
            case wrapper_top:
                result = new TopItemStrategy();
                break;
            case wrapper_ad_no_action:
                result = new AdNoActionWrapper();
                break;
            case wrapper_ad_with_action:
                result = new AdActionWrapper();
                break;
        }
        return result;
    }
}
