/*
 * Searches the current hospital's departments and doctors by a typed keyword and lists what comes
 * back. The keyboard's search action and the search button both trim the input into keyword and
 * call searchSchedules(), and the loader's retry calls it again with the last keyword. Each result
 * row is either a department (queryType 1), which opens the doctor list, or a doctor, which opens
 * number selection. Both kinds of row close this screen after navigating. The clear icon follows
 * whether the box holds text.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.ChildDeptVo;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.appoint.model.SearchVo;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.FormatUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.TextWatcherAdapter;
import com.dallavan.baselib.view.loading.LoadingView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:预约-查询
 */
@Route(path = "/appoint/SearchActivity")
public class SearchActivity extends BaseActivity {

    private ImageView clearIcon;
    private EditText searchEdit;

    private List<SearchVo> results = new ArrayList<>();
    private SimpleAdapter<SearchVo> resultAdapter;

    /**
     * Last submitted query, trimmed. Both search triggers and the retry button share it.
     */
    private String keyword;
    private HttpRequest searchRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_search);
        initViews();
        initListeners();
    }

    private void initViews() {
        searchEdit = findViewById(R.id.search_edt);
        clearIcon = findViewById(R.id.clear_iv);

        resultAdapter = new SimpleAdapter<SearchVo>(context, R.layout.appoint_item_search, results) {
            @Override
            protected void convert(AdapterViewHolder holder, final SearchVo vo, int position) {
                // Each bind copies the result's fields into a department object and a doctor
                // object for the next screen. Both row kinds use the department object, and only
                // doctor rows use the doctor object.
                final ChildDeptVo deptVo = new ChildDeptVo();
                deptVo.departmentCode = vo.departmentCode;
                deptVo.departmentName = vo.departmentName;
                deptVo.deptAddress = vo.deptAdress;
                final DocVo docVo = new DocVo();
                docVo.doctorName = vo.name;
                docVo.doctorCode = vo.code;
                docVo.doctorResume = vo.resume;
                docVo.doctorType = vo.doctorType;
                docVo.doctorLevel = vo.doctorLevel;
                docVo.regFee = vo.regFee;

                // Only queryType 1 is a department row. Every other value is drawn as a doctor row
                // with name, formatted fee and resume.
                if (vo.queryType == 1) {
                    holder.setVisible(R.id.dept_tv, true);
                    holder.setVisible(R.id.doc_layout, false);
                    holder.setText(R.id.dept_tv, vo.departmentName);
                    // Opens the doctor list for this department, then finishes this screen.
                    holder.getItemView().setOnClickListener(v -> {
                        // 说明查询的是科室
                        ARouter.getInstance().build("/appoint/SelectDocActivity").withParcelable("deptVo", deptVo).navigation();
                        finish();
                    });
                } else {
                    holder.setVisible(R.id.dept_tv, false);
                    holder.setVisible(R.id.doc_layout, true);
                    holder.setText(R.id.name_tv, vo.name);
                    holder.setText(R.id.price_tv, FormatUtil.formatMoney(vo.regFee));
                    holder.setText(R.id.resume_tv, vo.getResume());
                    // 说明查询的是医生
                    ImageView headerIv = holder.findView(R.id.header_iv);
                    // The avatar URL comes from the copied doctor object. The image is
                    // circle-cropped and not cached on disk, and the default doctor avatar shows
                    // while loading and when loading fails.
                    Glide.with(mContext)
                            .load(docVo.getDocHeadUrl())
                            .apply(new RequestOptions()
                                    .circleCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.appoint_avatar_doc)
                                    .error(R.drawable.appoint_avatar_doc))
                            .into(headerIv);
                    // Passes both the department and the doctor to the number selection screen,
                    // then finishes this screen.
                    holder.getItemView().setOnClickListener(v -> {
                        ARouter.getInstance().build("/appoint/SelectNumberActivity")
                                .withParcelable("deptVo", deptVo)
                                .withParcelable("docVo", docVo)
                                .navigation();
                        finish();
                    });
                }
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(resultAdapter);

        // The loading, empty and error views cover the result list, and retry repeats the search
        // with the last keyword.
        loader = new LoadingView(recyclerView);
        loader.setRetryListener(v -> searchSchedules());
    }

    private void initListeners() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        // Shows the clear icon only while the box holds text. This includes after clearIcon
        // empties the box, because setText("") fires this watcher too.
        searchEdit.addTextChangedListener(new TextWatcherAdapter(s -> {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                clearIcon.setVisibility(View.GONE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
            }
        }));
        clearIcon.setOnClickListener(v -> searchEdit.setText(""));
        // Only the keyboard's search action is handled and consumed; returning false leaves other
        // actions to the default handling. An empty keyword shows a toast and leaves the keyboard
        // open.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show("请输入搜索内容");
                } else {
                    KeyboardUtil.hideSoftInput(this);
                    searchSchedules();
                }
                return true;
            }
            return false;
        });
        // Same check as the keyboard action, but an empty box also takes focus and opens the
        // keyboard so the user can type.
        findViewById(R.id.search_tv).setOnClickListener(v -> {
            keyword = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                searchEdit.requestFocus();
                KeyboardUtil.showSoftInput(context, searchEdit);
                ToastUtil.show("请输入搜索内容");
            } else {
                KeyboardUtil.hideSoftInput(this);
                searchSchedules();
            }
        });
    }

    /**
     * Sends the hospital code and keyword. A non-empty result replaces results and shows the list,
     * and an empty one shows the empty view. An error toasts the server message and shows the
     * error view with retry.
     */
    private void searchSchedules() {
        loader.showLoading();
        if (searchRequest == null) {
            searchRequest = new HttpRequest();
        }
        searchRequest.setUrl("auth/appointment/queryScheduleInfo")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("queryValue", keyword)
                .setSuccessListener((message, data, extra) -> {
                    List<SearchVo> list = JSON.parseArray(data, SearchVo.class);
                    if (list != null && list.size() > 0) {
                        results.clear();
                        results.addAll(list);
                        resultAdapter.notifyDataSetChanged();
                        loader.showContent();
                    } else {
                        loader.showEmpty();
                    }
                })
                .setErrorListener((code, message) -> {
                    ToastUtil.show(message);
                    loader.showError();
                })
                .execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a search still in flight.
        RequestUtil.cancel(searchRequest);
    }
}
