/*
 * Home screen of the health tools: eight tiles each open another screen through ARouter, passing a
 * title and a numeric source. The first four open FillDataActivity's calculators and the last four
 * open CommonActivity's monitoring categories. The same number means a different thing in each
 * target, so the values here must match those screens' switch statements.
 */
package com.dallavan.health_tool.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.health_tool.R;

@Route(path = "/health_tool/HealthToolHomeActivity")
public class HealthToolHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_home);
        initToolbar("健康工具");

        bindClicks();
    }

    /**
     * Sources 1–4 for FillDataActivity: 1 insulin calculation, 2 due date self-test, 3 body mass
     * index, 4 waist-to-arm ratio self-test.
     */
    private void bindClicks() {
        //计算工具
        findViewById(R.id.layout_01).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/FillDataActivity")
                        .withString("title","胰岛素计算")
                        .withInt("source",1)
                        .navigation());

        // Source 2 here means the due-date calculator, whose screen asks for the last period date.
        findViewById(R.id.layout_02).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/FillDataActivity")
                        .withString("title","预产期自测")
                        .withInt("source",2)
                        .navigation());

        findViewById(R.id.layout_03).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/FillDataActivity")
                        .withString("title","体质指数")
                        .withInt("source",3)
                        .navigation());

        findViewById(R.id.layout_04).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/FillDataActivity")
                        .withString("title","腰臂比自测")
                        .withInt("source",4)
                        .navigation());
        //常用
        findViewById(R.id.layout_yd).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/CommonActivity")
                        .withInt("source",1)
                        .withString("title","运动")
                        .navigation());

        // Sources 1–4 for CommonActivity, starting with the sport tile above: 2 blood pressure
        // here, then 3 blood sugar and 4 weight; CommonActivity turns each into a monitorType.
        findViewById(R.id.layout_xy).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/CommonActivity")
                        .withInt("source",2)
                        .withString("title","血压监测")
                        .navigation());

        findViewById(R.id.layout_xt).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/CommonActivity")
                        .withInt("source",3)
                        .withString("title","血糖监测")
                        .navigation());

        // Source 4 opens the weight category, which CommonActivity passes on as monitorType 3.
        findViewById(R.id.layout_tz).setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/health_tool/CommonActivity")
                        .withInt("source",4)
                        .withString("title","体重")
                        .navigation());
    }

}
