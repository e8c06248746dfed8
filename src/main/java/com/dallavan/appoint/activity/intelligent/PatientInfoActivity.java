/*
 * Collects the patient's sex and birthday for guided triage. Both are filled in from the logged-in
 * user, and the user can change them through pickers that are created on first tap and reused. The
 * confirm button builds a web URL from the chosen gender's iid and an approximate age in months,
 * then opens IntelligentActivity with that URL. An AppointSuccessEvent closes the page.
 */
package com.dallavan.appoint.activity.intelligent;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.appoint.event.AppointSuccessEvent;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.DatePicker;
import com.dallavan.baselib.view.picker.OptionPicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/appoint/PatientInfoActivity")
public class PatientInfoActivity extends BaseActivity {
    private TextView sexText;
    private TextView birthdayText;

    private OptionPicker<String> sexPicker;
    private DatePicker birthdayPicker;

    /**
     * This is the position of selectedSex in the cached gender list. The two must change together
     * so the picker opens at the current choice.
     */
    private int sexIndex;
    private DictionaryVo selectedSex;

    private ArrayList<String> sexTitles;
    /**
     * Kept as a "yyyy-MM-dd" string, because both the date picker and getAgeMonths parse it with
     * that pattern.
     */
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_patient_info);

        // A sexcode of 1 maps to the first gender entry. Any other value maps to the second entry
        // with index 1, so the gender list needs at least two entries.
        if (UserStore.getLoginUser().sexcode == 1) {
            selectedSex = DictionaryCache.getInstance().getGenders().get(0);
        } else {
            selectedSex = DictionaryCache.getInstance().getGenders().get(1);
            sexIndex = 1;
        }

        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("智能导诊");

        sexText = findViewById(R.id.sex_tv);
        birthdayText = findViewById(R.id.birthday_tv);

        sexText.setText(selectedSex.title);

        birthday = UserStore.getLoginUser().getBirthday();
        birthdayText.setText(birthday);
    }

    private void initListeners() {
        findViewById(R.id.sex_layout).setOnClickListener(v -> {
            // Titles are built once from the gender cache and are rebuilt only if the earlier list
            // was empty.
            if (sexTitles == null || sexTitles.size() == 0) {
                sexTitles = toTitles(DictionaryCache.getInstance().getGenders());
            }
            if (sexPicker == null) {
                createSexPicker();
            }
            // Data and the selected index are set again on each tap, so the reused picker always
            // opens at the current sexIndex.
            sexPicker.setData(sexTitles);
            sexPicker.setCyclic(false);
            sexPicker.setSelectedIndex(sexIndex);
            sexPicker.show();
        });

        findViewById(R.id.birthday_layout).setOnClickListener(v -> {
            if (birthdayPicker == null) {
                createBirthdayPicker();
            }
            birthdayPicker.setSelectedDate(DateUtils.parse("yyyy-MM-dd", birthday));
            birthdayPicker.show();
        });

        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            // Example: if gender iid is 1 and the birthday is 365 days ago, the query becomes
            // gender=1&ageMonth=12.
            String webUrl = "https://h5.witspring.com/sample-hospital/view/home?"
                    + "gender=" + selectedSex.iid
                    + "&ageMonth=" + getAgeMonths()
                    + "&channel_id=YOUR_CHANNEL_ID";

            ARouter.getInstance().build("/appoint/IntelligentActivity")
                    .withString("title", "智能导诊")
                    .withString("url", webUrl)
                    .navigation();
        });
    }

    private void createBirthdayPicker() {
        birthdayPicker = new DatePicker(context, DatePicker.Mode.YEAR_MONTH_DAY);
        birthdayPicker.setCyclic(false);
        birthdayPicker.setTitle("请选择出生日期");
        birthdayPicker.setCancelable(true);
        // A date of today or later is rejected with a toast, and the previous birthday is kept.
        birthdayPicker.setOnDateSelectedListener(date -> {
            String birthday = DateUtils.format(date, "yyyy-MM-dd");
            if (!DateUtils.isBeforeToday(birthday)) {
                ToastUtil.show("无法选择今天及以后的日期");
                return;
            }
            // this.birthday is needed because the local variable of the same name shadows the
            // field.
            this.birthday = birthday;
            birthdayText.setText(this.birthday);
        });
    }

    private void createSexPicker() {
        sexPicker = new OptionPicker<>(context);
        sexPicker.setCancelable(true);
        sexPicker.setTitle("请选择性别");
        sexPicker.setOnOptionSelectedListener((index, option2, option3) -> {
            sexIndex = index;
            // The option index is used directly on the gender list, which depends on the titles
            // being built in the same order as that list.
            selectedSex = DictionaryCache.getInstance().getGenders().get(index);
            sexText.setText(selectedSex.title);
        });
    }

    private ArrayList<String> toTitles(List<DictionaryVo> options) {
        ArrayList<String> list = new ArrayList<>();

        for (DictionaryVo option : options) {
            list.add(option.title);
        }

        return list;
    }

    /**
     * Counts 30-day months with integer division. Example: a birthday 365 days ago gives 365 ×
     * 86,400,000 ms ÷ 30 ÷ 86,400,000 = 12.17, truncated to 12. An unparsable birthday returns 0.
     */
    private long getAgeMonths() {
        long months = 0;

        Date date = DateUtils.parse("yyyy-MM-dd", birthday);
        if (date != null) {
            months = (System.currentTimeMillis() - date.getTime()) / 30 / 24 / 60 / 60 / 1000;
        }

        return months;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppointSuccessEvent(AppointSuccessEvent event) {
        finish();
    }
}
