/*
 * Lets the user pick a dialing area code from a list that filters as they type, and returns the
 * picked code to the caller. areaCodes holds the full list, loaded once in initData. filteredCodes
 * is the list instance the adapter was built with, so filtering clears and refills that same
 * instance and then asks the adapter to refresh. A tap puts the code into the result under the
 * extra "code", sets RESULT_OK and leaves through onBackPressed with a slide-down.
 */
package me.adore.matchmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import me.adore.matchmaker.R;
import me.adore.matchmaker.model.entity.AreaCode;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.ui.adapter2.AreaCodeAdapter;
import me.adore.matchmaker.ui.adapter.BaseRecyclerAdapter;
import me.adore.matchmaker.util.AreaCodeLoader;
import me.adore.matchmaker.util.ViewUtils;
import me.adore.matchmaker.listener.SimpleTextWatcher;
import me.adore.matchmaker.view.font.EditText;

public class AreaCodeActivity extends BaseActivity {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private AreaCodeAdapter adapter;
    private EditText searchEdit;
    /**
     * Full list of codes, set once in initData and only read afterwards by filterCodes.
     */
    ArrayList<AreaCode> areaCodes;
    /**
     * This exact instance is handed to the adapter, so filterCodes changes it in place rather than
     * assigning a new list.
     */
    ArrayList<AreaCode> filteredCodes = new ArrayList<AreaCode>();

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        areaCodes = AreaCodeLoader.loadAreaCodes(self);
        // Filled with every code before the views are built, so the list starts complete before
        // any search text is typed.
        filteredCodes.addAll(areaCodes);
        setupViews();
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById( R.id.recycler_view );
        layoutManager = new LinearLayoutManager( self, LinearLayoutManager.VERTICAL, false );
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setHasFixedSize( true );
        adapter = new AreaCodeAdapter(self, recyclerView, filteredCodes);
        recyclerView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCodes(s.toString());
                super.onTextChanged(s, start, before, count);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AreaCode>() {
            @Override
            public void onItemClick(AreaCode areaCode, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("code", areaCode.getCode());
                // The result is set before onBackPressed finishes the activity, which is when
                // Android hands it back to the caller.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });

        View btnClose = findViewById( R.id.close );
        ViewUtils.setActionBarItemBackground( btnClose, true );
        ViewUtils.enableScaleOnPress( btnClose );
    }

    /**
     * Matching is a case-sensitive substring test on the code alone. For example, with codes "86",
     * "852" and "1", the query "8" keeps 86 and 852, and deleting all text restores the three.
     */
    private void filterCodes(String query) {
        filteredCodes.clear();

        // An empty query restores the whole list without scanning it.
        if (query.length() == 0) {
            filteredCodes.addAll(areaCodes);
            adapter.refresh();
        } else {
            for (int i = 0; i < areaCodes.size(); i++) {
                AreaCode temp = areaCodes.get(i);
                if (temp.getCode().contains(query))
                    filteredCodes.add(temp);
            }
            adapter.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        slideDownOut();
    }
}
