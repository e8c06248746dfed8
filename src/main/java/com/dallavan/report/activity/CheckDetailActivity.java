/*
 * Shows one check report of a family member: header texts from the check record and, when that
 * record has report contents, a list of item names and contents. Both records arrive as Intent
 * extras, and the injection in onCreate puts them into the @Autowired fields. On Lollipop and
 * newer the header is drawn behind a transparent status bar.
 */
package com.dallavan.report.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.report.R;
import com.dallavan.report.model.CheckItemVo;
import com.dallavan.report.model.CheckVo;

@Route(path = "/report/CheckDetailActivity")
public class CheckDetailActivity extends BaseActivity {

    @Autowired
    public FamilyVo family;
    @Autowired
    public CheckVo check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ativity_check_detail);
        // The layout extends under the status bar, so the header frame is padded by the status bar
        // height and made that much taller. Example: a 24 px status bar and 130 dp equal to 390 px
        // give a frame 414 px tall, with its content starting 24 px down.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            FrameLayout frameLayout = findViewById(R.id.fram_layout);
            frameLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
            frameLayout.getLayoutParams().height = ScreenUtil.getStatusBarHeight(this) + DensityUtil.dp2px(130.0F);
        }
        // Must come before initViews, which reads family and check.
        ARouter.getInstance().inject(this);
        initViews();
        initBackButton();
    }

    private void initViews() {
        TextView name_tv = findViewById(R.id.name_tv);
        TextView dept_tv = findViewById(R.id.dept_tv);
        TextView item_tv = findViewById(R.id.item_tv);
        TextView check_date_tv = findViewById(R.id.check_date_tv);
        TextView check_doc_tv = findViewById(R.id.check_doc_tv);
        TextView report_doc_tv = findViewById(R.id.report_doc_tv);
        TextView report_date_tv = findViewById(R.id.report_date_tv);
        name_tv.setText(family.name);
        dept_tv.setText(check.departmentName);
        item_tv.setText(check.checkName);
        check_date_tv.setText(check.checkTime);
        check_doc_tv.setText(check.doctorName);
        report_doc_tv.setText(check.reporter);
        report_date_tv.setText(check.examTime);
        // Without report contents the list never gets an adapter and stays blank.
        if (check.reportContents != null && check.reportContents.size() > 0) {
            initReportList();
        }
    }

    private void initReportList() {
        // The adapter is built on check.reportContents itself, one row per item.
        SimpleAdapter<CheckItemVo> adapter = new SimpleAdapter<CheckItemVo>(context, R.layout.report_item_check_detail, check.reportContents) {
            @Override
            protected void convert(AdapterViewHolder holder, CheckItemVo item, int position) {
                holder.setText(R.id.title_tv, item.itemName);
                holder.setText(R.id.content_tv, item.itemContent);
            }
        };
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(adapter);
    }

    private void initBackButton() {
        // The back arrow only finishes this activity.
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
    }

}
