/*
 * Shows a form for one family member's name, relation, sex, certificate type and number, birthday
 * and mobile, which can be edited only when the intent marks it as an add or complete-info screen.
 * onCreate reads those two flags and, for adding, swaps the read-only mobile text for an edit box.
 * setupFields then either wires row taps that open pickers or locks the inputs. Each picker writes
 * an index, a dictionary entry and the shown text into shared fields. The toolbar save action runs
 * save, which checks the fields in order and, for adds, checks the relation against the logged-in
 * user, then calls the subclass's submit.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ValidateUtil;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.baselib.view.picker.DatePicker;
import com.dallavan.baselib.view.picker.OptionPicker;
import com.dallavan.hospital.dlzx.pub.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseFamilyInfoActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate assigns these views, and all of them are null again after an
     * unbind.
     */
    @BindView(R.id.name_edt)
    EditText mNameEdt;
    @BindView(R.id.name_layout)
    LinearLayout mNameLayout;
    @BindView(R.id.relation_tv)
    TextView mRelationTv;
    @BindView(R.id.relation_layout)
    LinearLayout mRelationLayout;

    @BindView(R.id.sex_tv)
    TextView mSexTv;
    @BindView(R.id.sex_layout)
    LinearLayout mSexLayout;

    @BindView(R.id.credentials_type_tv)
    TextView mCredentialsTypeTv;
    @BindView(R.id.credentials_type_layout)
    LinearLayout mCredentialsTypeLayout;

    @BindView(R.id.credentials_num_edt)
    EditText mCredentialsNumEdt;

    @BindView(R.id.credentials_num_layout)
    LinearLayout mCredentialsNumLayout;

    @BindView(R.id.birthday_tv)
    TextView mBirthdayTv;
    @BindView(R.id.birthday_layout)
    LinearLayout mBirthdayLayout;

    @BindView(R.id.mobile_tv)
    TextView mMobileTv;
    @BindView(R.id.mobile_edt)
    EditText mMobileEdt;
    @BindView(R.id.mobile_layout)
    LinearLayout mMobileLayout;

    @BindView(R.id.delete_tv)
    TextView mDeleteTv;

    //===================关联=====================
    protected DatePicker birthdayPicker;
    /**
     * Each picker is created on the first tap of its row and then reused, so it keeps its
     * selection listener and only gets fresh data and a start position before it shows.
     */
    protected OptionPicker<String> sexPicker;
    protected OptionPicker<String> relationPicker;
    protected OptionPicker<String> credentialsTypePicker;
    //===================数据=====================
    protected DictionaryVo sexVo;
    /**
     * Remembered picker positions let a reopened picker start on the last choice; each one is an
     * index into both the matching name list and the matching dictionary list.
     */
    protected int sexIndex;
    protected ArrayList<String> sexNames;
    protected DictionaryVo relationVo;
    protected int relationIndex;
    protected ArrayList<String> relationNames;
    /**
     * Relation entries come from the server, not from DictionaryCache, and are cached here once a
     * non-empty reply arrives.
     */
    protected List<DictionaryVo> relationList;

    /**
     * This runs when the object is constructed, before onCreate, so the certificate type defaults
     * to the first cached entry, and the number box's focus check starts active only if that
     * entry's iid is 1.
     */
    protected DictionaryVo credentialsVo = DictionaryCache.getInstance().getCertTypes().get(0);
    protected ArrayList<String> credentialsTypes;
    protected int credentialsIndex;

    /**
     * save fills this just before submit, from the edit box when adding and from the read-only
     * text otherwise.
     */
    protected String mobile;
    //===================其他=====================
    protected String birthday = "";

    protected boolean addMode;  //true: 添加家庭成员  false:查看/维护家庭成员
    protected boolean completeInfo;  //true: 完善信息  false:查看/维护家庭成员

    /**
     * onCreateOptionsMenu sets this, so it stays null until the menu has been created.
     */
    protected TextView saveTv;

    /**
     * The dialog is built once in onCreate and reused; save sets a new message on it before each
     * show.
     */
    private DialogBuilder conflictDialog;
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_base_activity_family_info);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout, and it has to come before updateMobileVisibility, which uses bound views.
        ButterKnife.bind(this);

        // Missing extras default to false, and with both flags false the screen is read-only.
        addMode = getIntent().getBooleanExtra("isAdd", false);
        completeInfo = getIntent().getBooleanExtra("isCompleteInfo", false);

        // setupFields is not invoked here, so no row listeners or read-only locking exist until
        // something calls it.
        updateMobileVisibility();
        initDialog();
    }

    private void initDialog() {
        conflictDialog = new DialogBuilder(context).setCancelable(true)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                });
    }

    /**
     * 添加家庭成员时可填写手机号
     */
    private void updateMobileVisibility() {
        // Outside add mode nothing changes, so the layout's own visibility for the two mobile
        // views stays as it is.
        if (addMode) {
            mMobileTv.setVisibility(View.GONE);
            mMobileEdt.setVisibility(View.VISIBLE);
        }
    }

    protected void setupFields() {
        //只有在添加家庭成员或完善信息时才可以编辑信息
        if (addMode || completeInfo) {
            // A tap anywhere on the row moves focus into the edit box, puts the cursor at the end
            // and raises the keyboard.
            mNameLayout.setOnClickListener(view -> {
                mNameEdt.requestFocus();
                mNameEdt.setSelection(mNameEdt.length());
                KeyboardUtil.showSoftInput(context, mNameEdt);
            });

            mCredentialsNumLayout.setOnClickListener(view -> {
                mCredentialsNumEdt.requestFocus();
                mCredentialsNumEdt.setSelection(mCredentialsNumEdt.length());
                KeyboardUtil.showSoftInput(context, mCredentialsNumEdt);
            });

            mCredentialsNumEdt.setOnFocusChangeListener((v, hasFocus) -> {
                // This runs when the number box loses focus. Only for a certificate type whose iid
                // is 1 does it try to fill birthday and sex from the number, and only when
                // checkIdCard returns a null or empty message.
                if (!hasFocus && credentialsVo.iid == 1) {
                    //证件号校验通过时，从证件号读取出生日期和性别
                    if (ValidateUtil.isNullOrEmpty(IdCardUtil.checkIdCard(mCredentialsNumEdt.getText().toString()))) {
                        birthday = IdCardUtil.getBirthday(mCredentialsNumEdt.getText().toString());
                        mBirthdayTv.setText(birthday);

                        // The first gender entry is chosen when IdCardUtil reports 男 and the
                        // second otherwise; only sexVo and the shown text change, and sexIndex
                        // keeps its value.
                        if (IdCardUtil.getGender(mCredentialsNumEdt.getText().toString()).equals("男")) {
                            sexVo = DictionaryCache.getInstance().getGenders().get(0);
                        } else {
                            sexVo = DictionaryCache.getInstance().getGenders().get(1);
                        }
                        mSexTv.setText(sexVo.title);
                    }
                }
            });

            mSexLayout.setOnClickListener(view -> {
                KeyboardUtil.hideSoftInput(this);
                mSexLayout.requestFocus();
                // Gender names are built from the cache on first use and reused after that; the
                // picker opens at sexIndex.
                if (sexNames == null || sexNames.size() == 0) {
                    sexNames = toNameList(DictionaryCache.getInstance().getGenders());
                }
                if (sexPicker == null) {
                    initSexPicker();
                }
                sexPicker.setData(sexNames);
                sexPicker.setCyclic(false);
                sexPicker.setSelectedIndex(sexIndex);
                sexPicker.show();
            });

            mRelationLayout.setOnClickListener(view -> {
                KeyboardUtil.hideSoftInput(this);
                mRelationLayout.requestFocus();
                // An empty cache starts a server load that opens the picker itself on success;
                // later taps reuse the cached list and send no request.
                if (relationList == null || relationList.size() == 0) {
                    loadRelationList();
                } else {
                    if (relationNames == null || relationNames.size() == 0) {
                        relationNames = toNameList(relationList);
                    }
                    if (relationPicker == null) {
                        initRelationPicker();
                    }
                    relationPicker.setData(relationNames);
                    relationPicker.setCyclic(false);
                    relationPicker.setSelectedIndex(relationIndex);
                    relationPicker.show();

                }
            });

            mCredentialsTypeLayout.setOnClickListener(view -> {
                KeyboardUtil.hideSoftInput(this);
                mCredentialsTypeLayout.requestFocus();
                if (credentialsTypes == null || credentialsTypes.size() == 0) {
                    credentialsTypes = toNameList(DictionaryCache.getInstance().getCertTypes());
                }
                if (credentialsTypePicker == null) {
                    initCredentialsPicker();
                }
                credentialsTypePicker.setData(credentialsTypes);
                credentialsTypePicker.setCyclic(false);
                credentialsTypePicker.setSelectedIndex(credentialsIndex);
                credentialsTypePicker.show();
            });

            mBirthdayLayout.setOnClickListener(view -> {
                KeyboardUtil.hideSoftInput(this);
                if (birthdayPicker == null) {
                    initBirthdayPicker();
                }
                // The picker opens on the current birthday text; the picker's own listener checks
                // the date the user picks.
                birthdayPicker.setSelectedDate(DateUtils.parse("yyyy-MM-dd", birthday));
                birthdayPicker.show();
            });
        } else {
            // In read-only mode both edit boxes are disabled and the row arrows hidden, and the
            // picker rows get no click listeners at all.
            mNameEdt.setFocusable(false);
            mNameEdt.setFocusableInTouchMode(false);
            mNameEdt.setEnabled(false);

            mCredentialsNumEdt.setFocusable(false);
            mCredentialsNumEdt.setFocusableInTouchMode(false);
            mCredentialsNumEdt.setEnabled(false);

            findViewById(R.id.relation_iv).setVisibility(View.GONE);
            findViewById(R.id.sex_iv).setVisibility(View.GONE);
            findViewById(R.id.type_iv).setVisibility(View.GONE);
            findViewById(R.id.birthday_iv).setVisibility(View.GONE);
        }
    }

    /**
     * A single HttpRequest is reused so that onDestroy has one request to cancel; the finish
     * listener hides the loading view whether the call succeeds or fails.
     */
    private void loadRelationList() {
        showLoading();
        if (request == null) {
            request = new HttpRequest();
        }
        request.setUrl("auth/sys/dictionary/querySysDictionaryByCId/RELATION_TYPE")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((what, json, res) -> {
                    List<DictionaryVo> list = JSON.parseArray(json, DictionaryVo.class);
                    if (list != null && list.size() > 0) {
                        relationList = list;
                        relationNames = toNameList(relationList);
                        // A fresh list resets the remembered position to its first row.
                        relationIndex = 0;
                        if (relationPicker == null) {
                            initRelationPicker();
                        }
                        relationPicker.setData(relationNames);
                        relationPicker.setCyclic(false);
                        relationPicker.show();
                    } else {
                        // A null or empty reply leaves relationList as it was, null or empty, so
                        // the next tap sends the request again.
                        ToastUtil.show("未找到关系列表");
                    }
                })
                .setErrorListener((what, error) -> ToastUtil.show(error))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void initRelationPicker() {
        relationPicker = new OptionPicker<>(context);
        relationPicker.setCancelable(true);
        relationPicker.setTitle("请选择家庭关系");
        relationPicker.setOnOptionSelectedListener((index, item, value) -> {
            relationIndex = index;
            // The index maps straight into relationList because relationNames was built from that
            // list in the same order.
            relationVo = relationList.get(index);
            mRelationTv.setText(relationVo.title);
        });
    }

    private void initCredentialsPicker() {
        credentialsTypePicker = new OptionPicker<>(context);
        credentialsTypePicker.setCancelable(true);
        credentialsTypePicker.setTitle("请选择证件类型");
        credentialsTypePicker.setOnOptionSelectedListener((index, item, value) -> {
            credentialsIndex = index;
            // This reads the cache by index, which works because credentialsTypes was built from
            // the same cache in the same order.
            credentialsVo = DictionaryCache.getInstance().getCertTypes().get(index);
            mCredentialsTypeTv.setText(credentialsVo.title);
        });
    }

    private void initSexPicker() {
        sexPicker = new OptionPicker<>(context);
        sexPicker.setCancelable(true);
        sexPicker.setTitle("请选择性别");
        sexPicker.setOnOptionSelectedListener((index, item, value) -> {
            sexIndex = index;
            sexVo = DictionaryCache.getInstance().getGenders().get(index);
            mSexTv.setText(sexVo.title);
        });
    }

    private void initBirthdayPicker() {
        birthdayPicker = new DatePicker(context, DatePicker.Mode.YEAR_MONTH_DAY);
        birthdayPicker.setCyclic(false);
        birthdayPicker.setTitle("请选择出生日期");
        birthdayPicker.setCancelable(true);
        birthdayPicker.setOnDateSelectedListener(date -> {
            String dateText = DateUtils.format(date, "yyyy-MM-dd");
            // Picking today or any later day shows a toast and keeps the previous birthday; for
            // example, a date equal to today fails isBeforeToday.
            if (!DateUtils.isBeforeToday(dateText)) {
                ToastUtil.show("无法选择今天及以后的日期");
                return;
            }
            birthday = dateText;
            mBirthdayTv.setText(birthday);
        });
    }

    /**
     * List order is kept, so name i is the title of entry i; an empty input gives an empty list.
     */
    private ArrayList<String> toNameList(List<DictionaryVo> list) {
        ArrayList<String> names = new ArrayList<>();
        for (DictionaryVo vo : list) {
            names.add(vo.title);
        }
        return names;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        saveTv = (TextView) menu.findItem(R.id.item_common).getActionView();
        // In view-only mode the action view keeps the text from the menu layout and gets no click
        // listener, so save is never reached from here.
        if (addMode || completeInfo) {
            saveTv.setText("保存");
            saveTv.setOnClickListener(v -> {
                KeyboardUtil.hideSoftInput(this);
                save();
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The checks stop at the first failure, showing a toast and focusing the related field; submit
     * is reached only when every check passes.
     */
    protected void save() {
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            ToastUtil.show("请输入姓名");
            mNameEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mNameEdt);
            return;
        }
        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.show("请选择性别");
            mNameEdt.requestFocus();
            return;
        }
        String num = mCredentialsNumEdt.getText().toString();
        if (TextUtils.isEmpty(num)) {
            ToastUtil.show("请输入证件号码");
            mCredentialsNumEdt.requestFocus();
            return;
        }
        // The number has to pass two separate checks: ValidateUtil.isIdCard must accept it, and
        // IdCardUtil.checkIdCard must return an empty message.
        if (!ValidateUtil.isIdCard(num)) {
            ToastUtil.show("请填写正确的证件号码");
            mCredentialsNumLayout.callOnClick();
            return;
        }

        if (!TextUtils.isEmpty(IdCardUtil.checkIdCard(num))) {
            ToastUtil.show("请输入正确的身份证号");
            mCredentialsNumEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mCredentialsNumEdt);
            return;
        }

        // When adding, the typed number is checked; otherwise the number shown in the read-only
        // text is checked, and a failure still focuses the edit box.
        if (addMode) {
            mobile = mMobileEdt.getText().toString();
        } else {
            mobile = mMobileTv.getText().toString();
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("手机号为空");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mMobileEdt);
            return;
        }

        if (!ValidateUtil.isPhone(mobile)) {
            ToastUtil.show("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(context, mMobileEdt);
            return;
        }

        // Submission is blocked with a dialog in three cases: a spouse with the same sex code as
        // the logged-in user, a parent born on or after the user, or a child born before the
        // user. Without a relation they are skipped, and submit asks for one.
        if (addMode && relationVo != null) {
            if (relationVo.title.equals("夫妻") && UserStore.getLoginUser()
                    .sexcode == sexVo.iid) {
                //夫妻与本人性别相同
                conflictDialog.setMessage("您选择的家庭成员关系（关系名称）与性别（性别名称）冲突，请检查选择的关系和性别")
                        .create()
                        .show();
                return;
            }
            // The user's birthdate goes through yyyy-MM-dd text, so both dates compare by day.
            // Example: with the user born 1990-05-01, a parent born 1990-05-01 is blocked because
            // that date is not before it, and a child born 1990-04-30 is blocked because that date
            // is before it.
            Date ageDate = DateUtils.parse("yyyy-MM-dd", DateUtils.format("yyyy-MM-dd", UserStore.getLoginUser().birthdate));
            Date birthdayDate = DateUtils.parse("yyyy-MM-dd", birthday);
            // When birthdayDate is null, both date checks are skipped.
            if (relationVo.title.equals("父母") && birthdayDate != null &&
                    !birthdayDate.before(ageDate)) {
                //父母出生日期不早于本人
                conflictDialog.setMessage("您选择的家庭成员关系（关系名称）与出生年月（出生年月名称）冲突，请检查选择的关系和出生年月")
                        .create()
                        .show();
                return;
            }
            if (relationVo.title.equals("子女") && birthdayDate != null &&
                    birthdayDate.before(ageDate)) {
                //子女出生日期早于本人
                conflictDialog.setMessage("您选择的家庭成员关系（关系名称）与出生年月（出生年月名称）冲突，请检查选择的关系和出生年月")
                        .create()
                        .show();
                return;
            }
        }
        submit();
    }

    /**
     * save calls this only after every check passes, by which time mobile has been refreshed.
     */
    protected abstract void submit();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This passes the relation-list request to RequestUtil.cancel; the request is still null
        // if no list was ever loaded.
        RequestUtil.cancel(request);
    }
}
