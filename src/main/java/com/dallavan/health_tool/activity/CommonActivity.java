/*
 * Shows one health-monitoring category as a two-page screen, chosen by the routed source extra: 1
 * sport, 2 blood pressure, 3 blood sugar, 4 weight. The left page is a chart fragment picked per
 * source, and the right page is a list fragment shared by every category. The toolbar's add button
 * opens the record entry screen. All three hand on the same monitorType value derived from source,
 * so the chart, the list and new records stay on one category.
 */
package com.dallavan.health_tool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseTwoPagerActivity;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.fragment.BloodPressureFragment;
import com.dallavan.health_tool.fragment.BloodSugarFragment;
import com.dallavan.health_tool.fragment.CommonFragment;
import com.dallavan.health_tool.fragment.SportFragment;
import com.dallavan.health_tool.fragment.WeightFragment;

@Route(path = "/health_tool/CommonActivity")
public class CommonActivity extends BaseTwoPagerActivity {

    /**
     * Stays 0 when the caller passes no "source", and 0 matches no branch in getLeftFragment.
     */
    @Autowired
    public int source;// 来源 1. 运动 ; 2. 血压; 3. 血糖; 4. 体重
    @Autowired
    public String title;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_common);
        // Must run before initPage, which hands title to the toolbar; source also has to be set
        // before either fragment is requested.
        ARouter.getInstance().inject(this);

        initPage();

        bindClickListeners();
    }

    private void initPage() {
        initToolbar(title);
        initViews();
    }

    @Override
    protected Fragment getLeftFragment() {
        Bundle bundle = new Bundle();
        // monitorType is source minus one, with 0 wrapped to 4: sport 1→4, blood pressure 2→1,
        // blood sugar 3→2, weight 4→3.
        bundle.putInt("monitorType",source-1 == 0 ? 4 : source-1);

        switch (source) {
            case 1:
                SportFragment sportFragment = new SportFragment();
                sportFragment.setArguments(bundle);
                return sportFragment;
            case 2:
                BloodPressureFragment bloodPressureFragment = new BloodPressureFragment();
                bloodPressureFragment.setArguments(bundle);
                return bloodPressureFragment;
            case 3:
                BloodSugarFragment bloodSugarFragment = new BloodSugarFragment();
                bloodSugarFragment.setArguments(bundle);
                return bloodSugarFragment;
            case 4:
                WeightFragment weightFragment = new WeightFragment();
                weightFragment.setArguments(bundle);
                return weightFragment;
            // Any source outside 1–4 gives no chart fragment.
            default:
                return null;
        }
    }

    @Override
    protected String getLeftTitle() {
        return "曲线";
    }

    @Override
    protected Fragment getRightFragment() {
        CommonFragment commonFragment = new CommonFragment();
        Bundle bundle = new Bundle();
        // Uses the same source-to-monitorType mapping as the chart page, so both pages query one
        // category.
        bundle.putInt("monitorType",source-1 == 0 ? 4 : source-1);
        commonFragment.setArguments(bundle);
        return commonFragment;
    }

    @Override
    protected String getRightTitle() {
        return "列表";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_iv, menu);

        MenuItem menuItem = menu.findItem(R.id.item_common);
        ImageView imageView = (ImageView) menuItem.getActionView();
        imageView.setImageResource(R.drawable.base_icon_add);
        // The click handler reads source when tapped and passes the same derived monitorType to
        // the add-record screen.
        imageView.setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/AddRecordsActivity")
                        .withInt("monitorType",source-1 == 0 ? 4 : source-1)
                        .navigation());

        return super.onCreateOptionsMenu(menu);
    }
}
