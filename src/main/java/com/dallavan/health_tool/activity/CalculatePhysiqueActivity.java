/*
 * Shows a standard weight, a body mass index, and a category with advice, all from sex, weight and
 * height strings injected from the route before showPhysiqueResult runs. The formulas and
 * thresholds are the ones in that method's own comment, and they are applied once on creation.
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

@Route(path = "/health_tool/CalculatePhysiqueActivity")
public class CalculatePhysiqueActivity extends BaseActivity {

    @Autowired
    public String sex;                  //性别
    @Autowired
    public String weight;               //体重（kg）
    @Autowired
    public String height;               //身高（cm）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.health_tool_activity_calculate_physique);
        ARouter.getInstance().inject(this);

        showPhysiqueResult();
    }

    /**
     * 展示计算结果
     * 1、标准体重：
     * 男性 = 50  + 0.9 * X(X = 身高(cm) - 150)
     * 女性 = 45.5 + 0.9 * X(X = 身高(cm) - 150)
     * 2、体重指数 = 体重(kg) / 身高(m)²  -- 数据保留小数点后1位
     * 小于18.5 为偏瘦
     * 18.5~23.9 为正常
     * 24~27.9 为偏胖
     * 28及以上 为肥胖
     */
    @SuppressLint("SetTextI18n")
    private void showPhysiqueResult() {
        initToolbar("体质指数计算");

        TextView valueTv = findViewById(R.id.value_tv);                 //BMI值
        TextView referTv = findViewById(R.id.standard_tv);              //标准体重值
        TextView stateTv = findViewById(R.id.state_tv);                 //状态 偏瘦、正常……
        TextView weightTv = findViewById(R.id.weight_tv);
        TextView heightTv = findViewById(R.id.height_tv);
        TextView sexTv = findViewById(R.id.sex_tv);                     //性别
        TextView suggestTv = findViewById(R.id.suggest_tv);             //建议

        weightTv.setText(weight + "kg");
        heightTv.setText(height + "cm");
        sexTv.setText(sex);

        float w = Float.valueOf(weight);
        float h = Float.valueOf(height);
        // Only the exact text "男" selects the base of 50; any other value uses 45.5. For example,
        // a height of 170 with "男" gives 50 + 0.9 × 20 = 68.
        double refer = sex.equals("男") ? 50 + 0.9 * (h - 150) : 45.5 + 0.9 * (h - 150);
        referTv.setText(String.valueOf(Math.round(refer * 10) / (double) 10));

        // Height is converted from centimetres to metres, and the index is rounded to one decimal
        // before classification; 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.857, shown as 22.9 and
        // classed as normal.
        double bmi = Math.round(w / ((h / 100) * (h / 100)) *10)/ (double) 10;
        valueTv.setText(String.valueOf(bmi));
        // Because bmi is already rounded to one decimal, the half-open ranges leave no gap: 23.9
        // is normal and 24.0 is overweight.
        if (bmi < 18.5) {
            stateTv.setText("偏瘦");
            suggestTv.setText(R.string.body_suggest_thin);
        } else if (bmi >= 18.5 && bmi < 24) {
            stateTv.setText("正常");
            suggestTv.setText(R.string.body_suggest_normal);
        } else if (bmi >= 24 && bmi < 28) {
            stateTv.setText("偏胖");
            suggestTv.setText(R.string.body_suggest_small_fat);
        } else if (bmi >= 28) {
            stateTv.setText("肥胖");
            suggestTv.setText(R.string.body_suggest_fat);
        }
    }
}
