/*
 * Flattens cities into ListView rows: three fixed rows (a label, the current city, another label),
 * then the top cities in the order added, then for each initial in ascending order a label row
 * followed by that initial's cities in sorted order. addCity fills the sections and the top list,
 * while getCount and getItem walk that same layout to map a flat position to a CityListItem.
 * getPositionForSection finds where a section label lands so an index strip can jump to it.
 * getView inflates a label or city layout and gives city rows the shared click listener and this
 * adapter.
 */
package com.evrovan.toptennews.city.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.common.ui.theme.ThemeColor;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class CityListAdapter extends BaseAdapter {
    /**
     * Number of distinct cities across all sections; getCount adds section labels, fixed rows and
     * top cities on top of it.
     */
    private int count = 0;
    /**
     * Keyed by initial: the TreeMap yields initials in ascending order and each TreeSet keeps
     * names sorted and unique, the order that itemAt, getSectionIndexes and getPositionForSection
     * all rely on.
     */
    private SortedMap<Character, SortedSet<String>> sections;
    /**
     * Top cities in insertion order; duplicates are kept.
     */
    private List<String> topCities;
    private String currentCity;
    private String locatedCity;
    private Context context;
    private View.OnClickListener clickListener;

    public CityListAdapter(String currentCity, Context ctx) {
        sections = new TreeMap<>();
        topCities = new ArrayList<>();
        this.currentCity = currentCity;
        locatedCity = LocalCityManager.getInstance().getCategory("本地").getCityName();
        count = 0;
        context = ctx;
    }

    /**
     * A new initial gets an empty set first. count grows only when the set did not already hold
     * the name, so a repeated city adds no section row, but with top set it is appended to
     * topCities again and shows twice there.
     */
    public void addCity(String city, char index, boolean top) {
        SortedSet<String> cities = sections.get(index);
        if (cities == null) {
            cities = new TreeSet<>();
            sections.put(index, cities);
        }
        if (cities.add(city)) {
            count++;
        }
        if (top) {
            topCities.add(city);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        // Example: sections A with 3 cities and B with 2, plus 1 top city, give 5 cities + 2
        // section labels + 3 fixed rows + 1 = 11 rows.
        return count + sections.size() + 3 + topCities.size();
    }

    /**
     * Takes a position counted from the first section label; each section uses one label row plus
     * one row per city. With A{a1,a2} and B{b1}: 0 is label A, 2 is a2, 3 is label B, 4 is b1, and
     * 5 runs past every section and returns null.
     */
    protected CityListItem itemAt(int position) {
        for (Map.Entry<Character, SortedSet<String>> entry : sections.entrySet()) {
            if (position == 0) {
                return new CityListItem(ItemType.Lable_Item, String.format("%c", entry.getKey
                        ()));
            }

            position--;
            if (position < entry.getValue().size()) {
                // toArray copies the set on every call, so each lookup costs the size of the
                // section.
                return new CityListItem(ItemType.City_Item, (String) entry.getValue().toArray()[position]);
            }
            position -= entry.getValue().size();
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        // Example with 2 top cities: position 4 becomes 1 and returns the second top city;
        // position 5 becomes 2, then 0, and is the first section label.
        switch (position) {
            case 0:
                return new CityListItem(ItemType.Lable_Item, "自动检测");
            case 1:
                return new CityListItem(ItemType.City_Item, currentCity);
            case 2:
                return new CityListItem(ItemType.Lable_Item, "常选城市");
            default:
                position -= 3;
                if (position < topCities.size()) {
                    return new CityListItem(ItemType.City_Item, topCities.get(position));
                }
                position -= topCities.size();
                return itemAt(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already matches this row's type because getItemViewType reports
        // it, so only a new view has to choose between the label and city layouts.
        CityListItem item = (CityListItem) getItem(position);
        View view = convertView;
        if (view == null) {
            if (item.getType() == ItemType.Lable_Item) {
                view = LayoutInflater.from(context).inflate(R.layout.city_list_lable_item, null);
                ThemeUtils.applyBackgroundColor(view, ThemeColor.COLOR_CITY_CLASSIFY_BK);
                ThemeUtils.applyTextColor(view, R.id.txt, ThemeColor.COLOR_CITY_CLASSIFY);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.city_list_city_item, null);
                // The listener is attached only when a city row is inflated, so
                // setItemClickListener must be called before the list first builds its views;
                // recycled rows keep the listener they got then.
                if (clickListener != null) {
                    view.setOnClickListener(clickListener);
                }
                ThemeUtils.applyTheme(view);
            }
        }
        TextView txt = (TextView) view.findViewById(R.id.txt);
        txt.setText(item.getValue());
        // The city layout's root must be a CitySelectListItem or the cast below throws
        // ClassCastException.
        if (item.getType() == ItemType.City_Item) {
            ((CitySelectListItem) view).setAdapter(this);
        }
        view.requestLayout();

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Ordinal 0 for labels and 1 for cities, both below getViewTypeCount as ListView requires.
        return ((CityListItem) getItem(position)).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Type_Count is declared last, so its ordinal, 2, equals the number of real row types.
        return ItemType.Type_Count.ordinal();
    }

    @Override
    public boolean isEmpty() {
        // The three fixed rows are always present.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Initials in ascending order, matching the order of section labels in the list.
     */
    public char[] getSectionIndexes() {
        char[] indexes = new char[sections.size()];

        int i = 0;
        for (Map.Entry<Character, SortedSet<String>> entry : sections.entrySet()) {
            indexes[i++] = entry.getKey();
        }

        return indexes;
    }

    /**
     * Starts after the three fixed rows and the top cities, then skips one label plus the cities
     * of each section with a smaller initial. Example: 1 top city, A with 2 cities and B with 1;
     * for 'B' this gives 4 + 3 = 7, the row of label B. A character with no section lands on the
     * next larger section's label, or on getCount() when none is larger.
     */
    public int getPositionForSection(char c) {
        int position = 3 + topCities.size();
        for (Map.Entry<Character, SortedSet<String>> entry : sections.entrySet()) {
            if (entry.getKey() < c) {
                position += entry.getValue().size() + 1;
            }
        }
        return position;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Type_Count must stay last, since getViewTypeCount uses its ordinal as the count.
     */
    public enum ItemType {
        Lable_Item,
        City_Item,
        Type_Count
    }

    public static class CityListItem {
        private ItemType type;
        private String value;

        public CityListItem(ItemType type, String v) {
            this.type = type;
            value = v;
        }

        public ItemType getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
