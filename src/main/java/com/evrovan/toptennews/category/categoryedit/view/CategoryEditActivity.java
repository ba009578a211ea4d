package com.evrovan.toptennews.category.categoryedit.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the home categories to show (tap) and their order (long press moves one up).
 * The first category always stays. Leaving saves the edits and answers RESULT_OK when they
 * changed anything.
 */
public class CategoryEditActivity extends AppCompatActivity {
    private final List<CategoryItem> items = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);
        items.addAll(Arrays.asList(LocalCityManager.getInstance().getCategories()));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        listView = (ListView) findViewById(R.id.category_edit_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        showItems();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                moveUp(position);
                return true;
            }
        });
        findViewById(R.id.category_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showItems() {
        adapter.clear();
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i).getTitle());
            listView.setItemChecked(i, items.get(i).isSubscribed());
        }
    }

    /** Shows or hides the category at position; the first one cannot be hidden. */
    void toggle(int position) {
        CategoryItem item = items.get(position);
        if (position > 0) {
            item.setSubscribed(!item.isSubscribed());
            changed = true;
        }
        listView.setItemChecked(position, item.isSubscribed());
    }

    /** Swaps the category at position with the one above; the first place is not given up. */
    void moveUp(int position) {
        if (position > 1) {
            items.add(position - 1, items.remove(position));
            changed = true;
            showItems();
        }
    }

    @Override
    public void finish() {
        if (changed) {
            LocalCityManager.getInstance().applyEdits(items);
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
