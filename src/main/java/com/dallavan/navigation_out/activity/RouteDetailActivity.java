/*
 * Shows one route's step list. onCreate sets the layout and then has ARouter fill routeStepVo from
 * the intent. It then builds a RecyclerView whose rows are the route's step strings. The list is
 * wrapped with a header that shows the route title and with a plain footer.
 */
package com.dallavan.navigation_out.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.adapter.HeaderFooterAdapter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.navigation_out.R;
import com.dallavan.navigation_out.model.RouteStepVo;

//路线详情
@Route(path = "/navigation_out/RouteDetailActivity")
public class RouteDetailActivity extends BaseActivity {

    @Autowired
    public RouteStepVo routeStepVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_out_activity_route_detail);
        // Must run before initRecyclerView, because that method reads routeStepVo.steps and
        // routeStepVo.getTitle(); calling it earlier would find the field still unset.
        ARouter.getInstance().inject(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        initToolbar("详情");
        //适配器
        SimpleAdapter stepAdapter = new SimpleAdapter<String>(context, R.layout.navigation_out_item, routeStepVo.steps) {
            @Override
            protected void convert(AdapterViewHolder holder, String string, int position) {
                holder.setText(R.id.content_tv, string);
            }
        };
        // HeaderFooterAdapter wraps the step adapter, so the header and footer rows sit around the
        // step rows instead of being mixed into the steps list.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(stepAdapter);
        View head = LayoutInflater.from(context).inflate(R.layout.navigation_out_header, null);
        TextView resultTextView = head.findViewById(R.id.distance_tv);
        // The header shows getTitle(), the time and distance joined by four spaces.
        resultTextView.setText(routeStepVo.getTitle());
        adapter.addHeader(head);
        View footer = LayoutInflater.from(context).inflate(R.layout.navigation_out_footer, null);
        adapter.addFooter(footer);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }
}
