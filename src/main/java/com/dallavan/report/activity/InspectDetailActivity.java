/*
 * Shows one inspection report of a family member: header texts from the inspection record and,
 * when that record has items, a list of results with reference ranges. Each result is coloured and
 * marked by its abnormal code, and its unit may appear on a second line. Both records arrive as
 * Intent extras and are injected into the @Autowired fields in onCreate, before any view reads
 * them. On Lollipop and newer the header sits behind a transparent status bar.
 */
package com.dallavan.report.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dallavan.report.model.InspectItemVo;
import com.dallavan.report.model.InspectVo;

@Route(path = "/report/InspectDetailActivity")
public class InspectDetailActivity extends BaseActivity {

    @Autowired
    public FamilyVo family;
    @Autowired
    public InspectVo inspect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ativity_inspect_detail);
        // Content is laid out under the status bar, so the header frame gets that height as top
        // padding and as extra height. Example: a 24 px status bar plus 130 dp equal to 390 px
        // makes the frame 414 px tall.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            FrameLayout frameLayout = findViewById(R.id.fram_layout);
            frameLayout.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
            frameLayout.getLayoutParams().height = ScreenUtil.getStatusBarHeight(this) + DensityUtil.dp2px(130.0F);
        }
        // Must run before initViews, which reads family and inspect.
        ARouter.getInstance().inject(this);
        initViews();
        initBackButton();
    }

    private void initViews() {
        TextView name_tv = findViewById(R.id.name_tv);
        TextView dept_tv = findViewById(R.id.dept_tv);
        TextView item_tv = findViewById(R.id.item_tv);
        TextView inspect_date_tv = findViewById(R.id.inspect_date_tv);
        TextView inspect_doc_tv = findViewById(R.id.inspect_doc_tv);
        TextView report_doc_tv = findViewById(R.id.report_doc_tv);
        TextView report_date_tv = findViewById(R.id.report_date_tv);
        name_tv.setText(family.name);
        dept_tv.setText(inspect.departmentName);
        item_tv.setText(inspect.inspectName);
        inspect_date_tv.setText(inspect.inspectTime);
        inspect_doc_tv.setText(inspect.doctorName);
        report_doc_tv.setText(inspect.reporter);
        report_date_tv.setText(inspect.examTime);
        // With no items the list gets no adapter and stays blank.
        if (inspect.inspectionItems != null && inspect.inspectionItems.size() > 0) {
            initItemList();
        }
    }

    private void initItemList() {
        // The adapter is backed by inspect.inspectionItems itself, one row per item.
        SimpleAdapter<InspectItemVo> adapter = new SimpleAdapter<InspectItemVo>(context, R.layout.report_item_detail, inspect.inspectionItems) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(AdapterViewHolder holder, InspectItemVo item, int position) {
                holder.setText(R.id.item_tv, item.itemName);
                holder.setText(R.id.reference_tv, item.refRange);
                TextView result_tv = holder.findView(R.id.result_tv);
                String unit;
                // A null or empty unit adds nothing; otherwise the unit goes on a new line under
                // the result.
                if (TextUtils.isEmpty(item.itemUnit)) {
                    unit = "";
                } else {
                    unit = "\n" + item.itemUnit;
                }
                // 0: normal, 1: above range, 2: below range
                switch (item.abnormal) {
                    case 0:
                        // Code 0 uses the normal text colour and shows no arrow.
                        result_tv.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
                        result_tv.setText(item.result + unit);
                        break;
                    // Example: result 7.8, unit mmol/L and code 1 show 7.8, a line break, then
                    // mmol/L↑ in red. Code 2 gives the same with ↓.
                    case 1:
                        result_tv.setTextColor(ContextCompat.getColor(context, R.color.red));
                        result_tv.setText(item.result + unit + "↑");
                        break;
                    case 2:
                        result_tv.setTextColor(ContextCompat.getColor(context, R.color.red));
                        result_tv.setText(item.result + unit + "↓");
                        break;
                    // Any other code sets neither text nor colour, so result_tv keeps whatever it
                    // already showed.
                    default:
                        break;
                }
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
