/*
 * Collects the inputs for one of four health calculators, picked by the routed source extra: 1
 * insulin dose, 2 due date, 3 body mass index, 4 waist-to-arm ratio. After injection, initViews
 * reveals that calculator's layout and looks up only its views. bindSubmit's handler then checks
 * those same views and routes their text, as strings, to the matching result screen. Sources 3 and
 * 4 share one gender picker whose chosen index is kept in sexIndex, and source 2 keeps the
 * accepted date in date. Views that belong to other sources are never looked up and stay null.
 */
package com.dallavan.health_tool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.view.picker.DatePicker;
import com.dallavan.baselib.view.picker.OptionPicker;
import com.dallavan.health_tool.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/health_tool/FillDataActivity")
public class FillDataActivity extends BaseActivity {

    @Autowired
    public String title;//标题
    @Autowired
    public int source;// 来源 1. 胰岛素计算 ; 2. 预产期; 3. 体质指数; 4. 腰臂比

    /**
     * Only the group for the current source is filled by findViewById; reading another group's
     * view would hit null.
     */
    private LinearLayout layout1, layout2, layout3, layout4, sexLayout3, sexLayout4;
    private TextView dateTv, sexTv3, sexTv4;
    private EditText weightEdt, bloodSugarEdt, weightEdt3, heightEdt, waistEdt, armEdt;
    private TextView submitTv;

    private DatePicker datePicker;
    private OptionPicker<String> sexPicker;
    private ArrayList<String> sexList;
    /**
     * Holds the last accepted day as yyyy-MM-dd. It stays empty until a day before today is
     * picked, and the source 2 submit check relies on that.
     */
    private String date = "";//日期
    /**
     * Position of the last chosen gender in the genders list, 0 until a choice is made; used to
     * preselect the picker when it reopens.
     */
    private int sexIndex;
    private DictionaryVo selectedDictionary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_tool_activity_fill_data);
        ARouter.getInstance().inject(this);

        initViews();

        bindSubmit();
    }

    /**
     * Each branch checks its fields in screen order and stops at the first empty one with a toast;
     * text fields also get focus and the soft keyboard. Only emptiness is checked, so a value like
     * "abc" is passed on unchanged.
     */
    private void bindSubmit() {
        submitTv.setOnClickListener(v -> {
            switch (source ) {
                case 1://胰岛素计算
                    //校验填写信息的正确性
                    if (TextUtils.isEmpty(weightEdt.getText().toString())){
                        ToastUtil.show("请输入体重");
                        weightEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context,weightEdt);
                        return;
                    } else if (TextUtils.isEmpty(bloodSugarEdt.getText().toString())){
                        ToastUtil.show("请输入空腹血糖");
                        bloodSugarEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context,bloodSugarEdt);
                        return;
                    }
                    ARouter.getInstance()
                            .build("/health_tool/CalculateInsulinActivity")
                            .withString("weight",weightEdt.getText().toString())
                            .withString("bloodSugar",bloodSugarEdt.getText().toString())
                            .navigation();
                    break;
                case 2://预产期
                    // Tapping submit before any past date is accepted just shows a toast asking
                    // for the period date.
                    if (TextUtils.isEmpty(date)) {
                        ToastUtil.show("请选择月经时间");
                        return;
                    }
                    ARouter.getInstance()
                            .build("/health_tool/CalculateBornActivity")
                            .withString("dateStr",date)
                            .navigation();

                    break;
                case 3://体质指数
                    //校验填写信息的正确性
                    if (TextUtils.isEmpty(sexTv3.getText().toString())){
                        ToastUtil.show("请选择性别");
                        return;
                    } else if (TextUtils.isEmpty(weightEdt3.getText().toString())){
                        ToastUtil.show("请输入体重");
                        weightEdt3.requestFocus();
                        KeyboardUtil.showSoftInput(context,weightEdt3);
                        return;
                    } else if (TextUtils.isEmpty(heightEdt.getText().toString())){
                        ToastUtil.show("请输入身高");
                        heightEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context,heightEdt);
                        return;
                    }

                    // The gender is sent as its displayed title, not as an index or dictionary
                    // entry.
                    ARouter.getInstance()
                            .build("/health_tool/CalculatePhysiqueActivity")
                            .withString("sex",sexTv3.getText().toString())
                            .withString("weight",weightEdt3.getText().toString())
                            .withString("height",heightEdt.getText().toString())
                            .navigation();

                    break;
                case 4://腰臂比
                    //校验填写信息的正确性
                    if (TextUtils.isEmpty(sexTv4.getText().toString())){
                        ToastUtil.show("请选择性别");
                        return;
                    } else if (TextUtils.isEmpty(waistEdt.getText().toString())){
                        ToastUtil.show("请输入腰围");
                        waistEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context,waistEdt);
                        return;
                    } else if (TextUtils.isEmpty(armEdt.getText().toString())){
                        ToastUtil.show("请输入臂围");
                        armEdt.requestFocus();
                        KeyboardUtil.showSoftInput(context,armEdt);
                        return;
                    }
                    ARouter.getInstance()
                            .build("/health_tool/YbbActivity")
                            .withString("sex",sexTv4.getText().toString())
                            .withString("waist",waistEdt.getText().toString())
                            .withString("arm",armEdt.getText().toString())
                            .navigation();
                    break;
                // An unknown source makes submit do nothing.
                default:
                    break;
            }
        });
    }

    private void initViews() {
        // The title comes from the injected extra, so injection in onCreate must come first.
        initToolbar(title);

        layout1 = findViewById(R.id.layout_01);
        layout2 = findViewById(R.id.layout_02);
        layout3 = findViewById(R.id.layout_03);
        layout4 = findViewById(R.id.layout_04);
        submitTv = findViewById(R.id.submit_tv);

        // Only the matching layout is made visible and bound. With any other source, including the
        // default 0, no input views are bound and submit does nothing.
        switch (source) {
            case 1:
                layout1.setVisibility(View.VISIBLE);
                initInsulinFields();
                break;
            case 2:
                layout2.setVisibility(View.VISIBLE);
                initBornFields();
                break;
            case 3:
                layout3.setVisibility(View.VISIBLE);
                initPhysiqueFields();
                break;
            case 4:
                layout4.setVisibility(View.VISIBLE);
                initYbbFields();
                break;
            default:
                break;
        }
    }

    private void initInsulinFields() {
        weightEdt = findViewById(R.id.tz_edt_01);
        bloodSugarEdt = findViewById(R.id.kfxt_edt_01);

    }

    private void initBornFields() {
        dateTv = findViewById(R.id.date_tv_02);
        // The whole date row is the tap target, and the keyboard is hidden so it does not cover
        // the picker.
        layout2.setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(FillDataActivity.this);
            // The picker is built on the first tap and reused after that.
            if (datePicker == null) {
                initDatePicker();
            }
            // Reopening preselects the last accepted date, reading it back with the same pattern
            // it was written in.
            datePicker.setSelectedDate(DateUtils.parse("yyyy-MM-dd", date));
            datePicker.show();
        });
    }

    private void initPhysiqueFields() {
        sexLayout3 = findViewById(R.id.sex_layout_03);
        sexTv3 = findViewById(R.id.sex_tv_03);
        weightEdt3 = findViewById(R.id.tz_edt_03);
        heightEdt = findViewById(R.id.sg_edt_03);

        // Source 4 wires the same handler, so both calculators share one picker, one list and one
        // selected index.
        sexLayout3.setOnClickListener(v -> showSexPicker());
    }

    private void initYbbFields() {
        sexLayout4 = findViewById(R.id.sex_layout_04);
        sexTv4 = findViewById(R.id.sex_tv_04);
        waistEdt = findViewById(R.id.yw_edt_04);
        armEdt = findViewById(R.id.bw_edt_04);

        sexLayout4.setOnClickListener(v -> showSexPicker());
    }

    private void showSexPicker() {
        KeyboardUtil.hideSoftInput(FillDataActivity.this);
        // 获取性别列表
        if (sexList == null || sexList.size() == 0) {
            sexList = extractTitles(DictionaryCache.getInstance().getGenders());
        }

        // The picker is built once, but its data, cycling and selection are set again on every
        // show.
        if (sexPicker == null) {
            initSexPicker();
        }
        sexPicker.setData(sexList);
        sexPicker.setCyclic(false);
        sexPicker.setSelectedIndex(sexIndex);
        sexPicker.show();
    }

    /**
     * 提取文字
     *
     * @param data 数据
     * @return 文字列表
     */
    private ArrayList<String> extractTitles(List<DictionaryVo> data) {
        // Keeps the input order, so position i here is the same entry as getGenders().get(i),
        // which the selection listener relies on.
        ArrayList<String> list = new ArrayList<>();
        for (DictionaryVo entry : data)
            list.add(entry.title);
        return list;
    }

    private void initSexPicker() {
        sexPicker = new OptionPicker<>(context);
        sexPicker.setTitleVisible(true);
        sexPicker.setTitle("请选择性别");
        sexPicker.setOnOptionSelectedListener((index, item, extra) -> {
            sexIndex = index;
            // Reads the gender again from the cache by index rather than from sexList, so both
            // must list genders in the same order.
            selectedDictionary = DictionaryCache.getInstance().getGenders().get(index);
            // Any source other than 3 writes to the source 4 label; only sources 3 and 4 open this
            // picker.
            if (source == 3) {
                sexTv3.setText(selectedDictionary.title);
            } else {
                sexTv4.setText(selectedDictionary.title);
            }
        });
    }

    private void initDatePicker() {
        datePicker = new DatePicker(context, DatePicker.Mode.YEAR_MONTH_DAY);
        datePicker.setCyclic(false);
        datePicker.setTitle("请选择上次月经时间");
        datePicker.setTitleVisible(true);
        datePicker.setOnDateSelectedListener(selectedDate -> {
            // Formatted with the same yyyy-MM-dd pattern that the date row parses when it reopens
            // the picker.
            String dateSelected = DateUtils.format(selectedDate, "yyyy-MM-dd");
            // A rejected pick of today or a later day shows a toast and leaves date and the label
            // as they were.
            if (!DateUtils.isBeforeToday(dateSelected)) {
                ToastUtil.show("无法选择今天及以后的日期");
                return;
            }
            date = dateSelected;
            dateTv.setText(date);
        });
    }

}
