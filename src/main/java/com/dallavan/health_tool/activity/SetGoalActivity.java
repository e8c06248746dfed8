/*
 * Lets the user edit the ten fields of a TargetVo goal received through the router and save them
 * to the server. onCreate must inject the goal before initViews, because initViews fills the ten
 * inputs from it. Tapping a row focuses its input and opens the keyboard. The Save action in the
 * options menu checks that every input has text, sends them all with the goal's id and the user's
 * id, and on success writes the parsed values back into the goal. It then posts a TargetHolder
 * event for listening screens and closes the page.
 */
package com.dallavan.health_tool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ViewUtil;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.health_tool.R;
import com.dallavan.health_tool.event.TargetHolder;
import com.dallavan.health_tool.model.TargetVo;

import org.greenrobot.eventbus.EventBus;

/**
 * 设定目标页面
 */
@Route(path = "/health_tool/SetGoalActivity")
public class SetGoalActivity extends BaseActivity {

    /**
     * Set by ARouter injection from the "targetVo" extra. initViews and saveTarget both read its
     * fields, so it has to be present before onCreate reaches initViews.
     */
    @Autowired
    public TargetVo target;

    ScrollView scrollView;
    EditText sbpEt;
    EditText dbpEt;
    EditText minSbpEt;
    EditText minDbpEt;
    EditText midSugarEt;
    EditText maxSugarEt;
    EditText minSugarEt;
    EditText heightEt;
    EditText weightEt;
    EditText stepEt;

    /**
     * Created on the first save and reused for later saves. It is still null in onDestroy if Save
     * was never tapped.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_set_goal);
        ViewUtil.applyInsets(findViewById(android.R.id.content));
        // Injection has to run before initViews, which reads target's fields into the inputs.
        ARouter.getInstance().inject(this);
        initViews();
        bindClickListeners();
    }

    /**
     * Each of the ten row layouts forwards a tap to its own input. The cursor moves to the end of
     * the existing text, the input takes focus and the soft keyboard opens, so a tap anywhere on
     * the row starts editing after the current value.
     */
    private void bindClickListeners() {
        findViewById(R.id.lay_ssy).setOnClickListener((view) -> {
            sbpEt.setSelection(sbpEt.length());
            sbpEt.requestFocus();
            KeyboardUtil.showSoftInput(context, sbpEt);
        });
        findViewById(R.id.lay_szy).setOnClickListener((view) -> {
            dbpEt.setSelection(dbpEt.length());
            dbpEt.requestFocus();
            KeyboardUtil.showSoftInput(context, dbpEt);
        });
        findViewById(R.id.lay_ssyd).setOnClickListener((view) -> {
            minSbpEt.setSelection(minSbpEt.length());
            minSbpEt.requestFocus();
            KeyboardUtil.showSoftInput(context, minSbpEt);
        });
        findViewById(R.id.lay_szyd).setOnClickListener((view) -> {
            minDbpEt.setSelection(minDbpEt.length());
            minDbpEt.requestFocus();
            KeyboardUtil.showSoftInput(context, minDbpEt);
        });
        findViewById(R.id.lay_kfxt).setOnClickListener((view) -> {
            midSugarEt.setSelection(midSugarEt.length());
            midSugarEt.requestFocus();
            KeyboardUtil.showSoftInput(context, midSugarEt);
        });
        findViewById(R.id.lay_chxt).setOnClickListener((view) -> {
            maxSugarEt.setSelection(maxSugarEt.length());
            maxSugarEt.requestFocus();
            KeyboardUtil.showSoftInput(context, maxSugarEt);
        });
        findViewById(R.id.lay_xtd).setOnClickListener((view) -> {
            minSugarEt.setSelection(minSugarEt.length());
            minSugarEt.requestFocus();
            KeyboardUtil.showSoftInput(context, minSugarEt);
        });
        findViewById(R.id.lay_sg).setOnClickListener((view) -> {
            heightEt.setSelection(heightEt.length());
            heightEt.requestFocus();
            KeyboardUtil.showSoftInput(context, heightEt);
        });
        findViewById(R.id.lay_tz).setOnClickListener((view) -> {
            weightEt.setSelection(weightEt.length());
            weightEt.requestFocus();
            KeyboardUtil.showSoftInput(context, weightEt);
        });
        findViewById(R.id.lay_bs).setOnClickListener((view) -> {
            stepEt.setSelection(stepEt.length());
            stepEt.requestFocus();
            KeyboardUtil.showSoftInput(context, stepEt);
        });
    }

    private void initViews() {
        initToolbar("设定目标");
        scrollView = findViewById(R.id.scrollView);
        sbpEt = findViewById(R.id.et_ssy);
        dbpEt = findViewById(R.id.et_szy);
        minSbpEt = findViewById(R.id.et_ssyd);
        minDbpEt = findViewById(R.id.et_szyd);
        midSugarEt = findViewById(R.id.et_kfxt);
        maxSugarEt = findViewById(R.id.et_chxt);
        minSugarEt = findViewById(R.id.et_xtd);
        heightEt = findViewById(R.id.et_sg);
        weightEt = findViewById(R.id.et_tz);
        stepEt = findViewById(R.id.et_bs);

        // Each input starts with String.valueOf of the stored value, which is the same text
        // saveTarget later parses back. A goal with sbp 120 shows "120".
        sbpEt.setText(String.valueOf(target.sbp));
        dbpEt.setText(String.valueOf(target.dbp));
        minSbpEt.setText(String.valueOf(target.minsdp));
        minDbpEt.setText(String.valueOf(target.mindbp));
        midSugarEt.setText(String.valueOf(target.midsugar));
        maxSugarEt.setText(String.valueOf(target.maxsugar));
        minSugarEt.setText(String.valueOf(target.minsugar));
        heightEt.setText(String.valueOf(target.height));
        weightEt.setText(String.valueOf(target.weight));
        stepEt.setText(String.valueOf(target.step));
    }

    /**
     * Only checks that each of the ten inputs is non-empty; the content itself is not checked
     * here. The first empty input returns false, and the caller then shows one generic error toast
     * rather than naming the field.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(sbpEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(dbpEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(minSbpEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(minDbpEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(midSugarEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(maxSugarEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(stepEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(weightEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(heightEt.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(minSugarEt.getText().toString())) {
            return false;
        }
        return true;
    }

    private void saveTarget() {
        // The finish listener hides this loading indicator whether the request succeeds or fails.
        showLoading();
        if (request == null) {
            request = new HttpRequest();
        }
        // Every input is sent as raw text under the goal's own field names. The goal's id and the
        // logged-in user's id are sent with them.
        request.setUrl("auth/healthmonitor/targetSave")
                .addParam("sbp", sbpEt.getText().toString())
                .addParam("dbp", dbpEt.getText().toString())
                .addParam("minsdp", minSbpEt.getText().toString())
                .addParam("mindbp", minDbpEt.getText().toString())
                .addParam("midsugar", midSugarEt.getText().toString())
                .addParam("maxsugar", maxSugarEt.getText().toString())
                .addParam("minsugar", minSugarEt.getText().toString())
                .addParam("height", heightEt.getText().toString())
                .addParam("weight", weightEt.getText().toString())
                .addParam("step", stepEt.getText().toString())
                .addParam("id", String.valueOf(target.id))
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, body, extra) -> {
                    // The inputs are parsed back into the goal's types: minsugar is the one
                    // decimal field ("4.4"), the others hold whole-number text such as "120".
                    target.sbp = Integer.valueOf(sbpEt.getText().toString());
                    target.dbp = Integer.valueOf(dbpEt.getText().toString());
                    target.minsdp = Integer.valueOf(minSbpEt.getText().toString());
                    target.mindbp = Integer.valueOf(minDbpEt.getText().toString());
                    target.midsugar = Integer.valueOf(midSugarEt.getText().toString());
                    target.maxsugar = Integer.valueOf(maxSugarEt.getText().toString());
                    target.minsugar = Double.valueOf(minSugarEt.getText().toString());
                    target.height = Integer.valueOf(heightEt.getText().toString());
                    target.weight = Integer.valueOf(weightEt.getText().toString());
                    target.step = Integer.valueOf(stepEt.getText().toString());
                    // Posting the updated goal lets subscribers such as BloodPressureFragment
                    // replace their shown goal without a reload. It is posted before finish, and
                    // target already holds the edited values.
                    EventBus.getDefault().post(new TargetHolder(target));
                    ToastUtil.show("保存成功");
                    finish();
                })
                .setErrorListener((code, message) -> ToastUtil.show(message))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Turns the common menu item into a text action labelled Save; the item's action view is cast
     * to TextView. A tap runs validateInput first, so saveTarget only runs when all ten inputs
     * have text; otherwise an error toast is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.dallavan.baselib.R.menu.base_menu_common_tv, menu);
        TextView textView = (TextView) menu.findItem(com.dallavan.baselib.R.id.item_common).getActionView();
        textView.setText("保存");
        textView.setOnClickListener(view -> {
            if (validateInput()) {
                saveTarget();
            } else {
                ToastUtil.show("输入有误");
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Passes the save request to RequestUtil.cancel when the page is destroyed, including a
        // request that is still loading.
        super.onDestroy();
        RequestUtil.cancel(request);
    }
}
