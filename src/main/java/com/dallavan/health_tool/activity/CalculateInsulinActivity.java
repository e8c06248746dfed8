/*
 * Displays a daily insulin figure derived from a weight and a blood sugar value passed as strings
 * through the route. onCreate injects them first; showInsulinResult then echoes both with units
 * and applies the formula given in that method's comment.
 */
package com.dallavan.health_tool.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.health_tool.R;

@Route(path = "/health_tool/CalculateInsulinActivity")
public class CalculateInsulinActivity extends BaseActivity {

    @Autowired
    public String weight;                                           //体重（kg）
    @Autowired
    public String bloodSugar;                                       //血糖（mmol/L）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_calculate_insulin);
        ARouter.getInstance().inject(this);

        showInsulinResult();
    }

    /**
     * 展示计算结果
     * 日胰岛素需要量 =（血糖值 - 5.6）× 体重 × 0.6 / 11.1，保留小数点后1位
     */
    @SuppressLint("SetTextI18n")
    private void showInsulinResult() {
        initToolbar("日胰岛素计算");

        TextView weightTv = findViewById(R.id.weight_tv);
        TextView bloodSugarTv = findViewById(R.id.blood_sugar_tv);
        TextView valueTv = findViewById(R.id.value_tv);

        weightTv.setText(weight + "kg");
        bloodSugarTv.setText(bloodSugar + "mmol/L");

        double forecastBS = 5.6;        //预期血糖值
        // Both inputs are parsed as float and then widened to double; for example, sugar 11.1 and
        // weight 60 give (11.1 − 5.6) × 60 × 0.6 / 11.1 ≈ 17.84.
        double value = (Float.valueOf(bloodSugar) - forecastBS) * Float.valueOf(weight) * 0.6 / 11.1;
        // Rounds half up to one decimal by scaling by ten: 17.84 becomes 178.4, rounds to 178 and
        // shows as 17.8.
        double res = Math.round(value * 10) / (double) 10;
        valueTv.setText(String.valueOf(res));
    }
}
