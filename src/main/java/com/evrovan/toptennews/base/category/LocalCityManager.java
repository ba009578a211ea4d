package com.evrovan.toptennews.base.category;

import com.evrovan.toptennews.base.data.CategoryDataManager;

/**
 * The home tab's categories, "本地" (the user's city) among them.
 */
public class LocalCityManager extends CategoryDataManager {
    private static LocalCityManager instance;

    private LocalCityManager() {
        super("categories_main");
    }

    public static synchronized LocalCityManager getInstance() {
        if (instance == null) {
            instance = new LocalCityManager();
        }
        return instance;
    }

    /** Same as getCategory: null when the home tab has no such category. */
    public CategoryItem findCategory(String name) {
        return getCategory(name);
    }

    public boolean hasCategory(String name) {
        return getCategory(name) != null;
    }
}
