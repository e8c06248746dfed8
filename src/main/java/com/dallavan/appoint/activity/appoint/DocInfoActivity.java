/*
 * Shows a doctor's resume text under a 医生简介 toolbar. onCreate sets the layout, injects the docVo
 * route argument, then fills the resume view. showDocInfo reads doc, so injection must come before
 * it.
 */
package com.dallavan.appoint.activity.appoint;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.DocVo;
import com.dallavan.baselib.activity.base.BaseActivity;

@Route(path = "/appoint/DocInfoActivity")
public class DocInfoActivity extends BaseActivity {

    public @Autowired DocVo doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_doc_info);

        ARouter.getInstance().inject(this);
        showDocInfo();
    }

    private void showDocInfo() {
        initToolbar("医生简介");

        TextView resumeTV = findViewById(R.id.resume_tv);
        resumeTV.setText(doc.doctorResume);
    }
}
