/*
 * Searches departments by title: the user types in the edit box and presses the keyboard's search
 * action, which hides the keyboard, stores the trimmed text in keyword and calls search. search
 * sends keyword to the retrieve endpoint and moves a LoadingView wrapped around the result list
 * through its loading, content, empty and error states. Retry from that view runs search again
 * with the same stored keyword. Results replace resultList, and tapping one opens the floor detail
 * route with that item, while the clear icon and cursor visibility follow text and touch events.
 */
package com.dallavan.navigation_in.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.TextWatcherAdapter;
import com.dallavan.baselib.view.loading.LoadingView;
import com.dallavan.navigation_in.R;
import com.dallavan.navigation_in.model.NavInVo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/navigation_in/SearchActivity")
public class SearchActivity extends BaseActivity {

    private ImageView clearImageView;
    private EditText searchEdit;

    /**
     * Set only when the search action fires, so retries and later searches use the last submitted
     * text, not whatever is currently in the box.
     */
    private String keyword;

    private SimpleAdapter<NavInVo> resultAdapter;
    private List<NavInVo> resultList = new ArrayList<>();

    private HttpRequest networkClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_in_activity_search);
        initView();
        initListeners();
    }

    private void initView() {
        initToolbar("科室检索");

        clearImageView = findViewById(R.id.clear_iv);
        searchEdit = findViewById(R.id.search_edt);
        searchEdit.setHint("请输入科室名称检索");

        resultAdapter = new SimpleAdapter<NavInVo>(context, R.layout.navigation_in_item_floor, resultList) {
            @Override
            protected void convert(AdapterViewHolder helper, NavInVo item, int position) {
                helper.setText(R.id.dept_tv, item.title);
                helper.setText(R.id.information_tv, item.introduction);

                helper.getItemView().setOnClickListener(v -> ARouter.getInstance().build("/navigation_in/FloorDetailActivity")
                        .withParcelable("navInVo", item)
                        .navigation());
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(resultAdapter);
        // loader has to be assigned here before any search call, because search uses it on its
        // first line.
        loader = new LoadingView(recyclerView);
        loader.setRetryListener(view -> search());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // Touch down shows the cursor again after a search hid it; returning false lets the
        // EditText still handle the touch as usual.
        searchEdit.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                searchEdit.setCursorVisible(true);
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcherAdapter(editable -> {
            // The clear icon is visible exactly when the box holds any text.
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                clearImageView.setVisibility(View.GONE);
            } else {
                clearImageView.setVisibility(View.VISIBLE);
            }
        }));
        clearImageView.setOnClickListener(view -> {
            // Emptying the box is a text change, so the watcher above hides the clear icon again.
            searchEdit.setText("");
        });
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search IME action is consumed; any other action returns false so default
            // handling continues.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchEdit.setCursorVisible(false);
                KeyboardUtil.hideSoftInput(SearchActivity.this);
                // Trimming keeps leading and trailing spaces from reaching the server; an entry of
                // only spaces becomes an empty title.
                keyword = searchEdit.getText().toString().trim();
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        loader.showLoading();
        // Created on the first search and reused for every later one, including retries.
        if (networkClient == null) networkClient = new HttpRequest();
        networkClient.setUrl("/api/auth/navigation/retrieve")
                .addParam("title", keyword)
                .setSuccessListener((msg, data, extra) -> {
                    List<NavInVo> items = JSON.parseArray(data, NavInVo.class);
                    if (items != null && items.size() > 0) {
                        // Old results are cleared only when new ones arrive; an empty response
                        // keeps them in resultList but switches the loader to its empty state.
                        resultList.clear();
                        resultList.addAll(items);
                        resultAdapter.notifyDataSetChanged();
                        loader.showContent();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, msg) -> {
                    ToastUtil.show(msg);
                    // The error state is where the retry listener set in initView can start search
                    // again.
                    loader.showError();
                })
                .setFinishListener(() -> {
                    hideLoading();
                })
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // networkClient is still null here if no search was ever started.
        RequestUtil.cancel(networkClient);
    }
}
