/*
 * Shows a body-type page for the ratio of waist to arm, using three string extras injected by
 * ARouter: sex, waist and arm. onCreate injects before showBodyType, because that method parses
 * waist and arm as doubles and branches on sex. The ratio is shown rounded, then placed into one
 * of three bands. Each band sets its own label, image and suggestion text. One set of thresholds
 * applies when sex is the male value and another applies to every other value.
 */
package com.dallavan.health_tool.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.health_tool.R;

/**
 * 腰臂比
 */
@Route(path = "/health_tool/YbbActivity")
public class YbbActivity extends BaseActivity {
    @Autowired
    public String sex;
    @Autowired
    public String waist;
    @Autowired
    public String arm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_ybb);
        ARouter.getInstance().inject(this);
        showBodyType();
    }

    @SuppressLint("SetTextI18n")
    private void showBodyType() {
        initToolbar("腰臂比");
        ImageView bodyIv = this.findViewById(R.id.body_iv);
        TextView bodyTypeTv = this.findViewById(R.id.body_type_tv);
        TextView scaleTv = this.findViewById(R.id.scale_tv);
        TextView waistTv = this.findViewById(R.id.waist_tv);
        TextView armTv = this.findViewById(R.id.arm_tv);
        TextView suggestTv = this.findViewById(R.id.suggest_tv);

        // The raw waist and arm text is shown with a cm suffix, exactly as received.
        waistTv.setText(this.waist + "cm");
        armTv.setText(this.arm + "cm");
        // The ratio is compared as it is and shown rounded to one decimal place. For example,
        // waist 80 and arm 90 give 0.888…, shown as 0.9. A ratio of 0.84 shows 0.8 and counts as
        // pear for a male, apple for a female.
        double scale = Double.valueOf(this.waist) / Double.valueOf(this.arm);
        scaleTv.setText(String.valueOf(Math.round(scale * 10.0) / 10.0));
        // Only the exact string "男" selects the male bands: below 0.85 pear, 0.85 through 0.95
        // normal, above 0.95 apple. Both ends of the middle band are inclusive, so exactly 0.95
        // counts as normal.
        if (this.sex.equals("男")) {
            if (scale < 0.85) {
                bodyTypeTv.setText("梨型");
                bodyIv.setImageResource(R.drawable.healthtools_male_pear);
                suggestTv.setText(R.string.waist_suggest_pear);
            } else if (scale >= 0.85 && scale <= 0.95) {
                bodyTypeTv.setText("正常");
                bodyIv.setImageResource(R.drawable.healthtools_male_normal);
                suggestTv.setText(R.string.waist_suggest_normal);
            } else if (scale > 0.95) {
                bodyTypeTv.setText("苹果型");
                bodyIv.setImageResource(R.drawable.healthtools_male_apple);
                suggestTv.setText(R.string.waist_suggest_apple);
            }
        } else {
            // Any other sex value uses the female bands: below 0.67 pear, 0.67 through 0.8 normal,
            // above 0.8 apple. For example, 0.75 is normal here but would be pear in the male
            // branch.
            if (scale < 0.67) {
                bodyTypeTv.setText("梨型");
                bodyIv.setImageResource(R.drawable.healthtools_female_pear);
                suggestTv.setText(R.string.waist_suggest_pear);
            } else if (scale >= 0.67 && scale <= 0.8) {
                bodyTypeTv.setText("正常");
                bodyIv.setImageResource(R.drawable.healthtools_female_normal);
                suggestTv.setText(R.string.waist_suggest_normal);
            } else if (scale > 0.8) {
                bodyTypeTv.setText("苹果型");
                bodyIv.setImageResource(R.drawable.healthtools_female_apple);
                suggestTv.setText(R.string.waist_suggest_apple);
            }
        }

    }
}
