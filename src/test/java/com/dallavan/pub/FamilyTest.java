/*
 * Tests the family member form and its list. fillPerson types a name, an id number and a mobile
 * number, and moves focus off the id field so the form derives sex and birthday from it. Each test
 * then picks a relation from an alert dialog and saves through the menu action. The first test
 * adds a member and deletes it through the list's context menu. The others show the form's
 * refusals, which toast or show a dialog and leave the screen open.
 */
package com.dallavan.pub;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.my.AddFamilyActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.MyFamilyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FamilyTest extends PubTestBase {

    /** fills name, id number (its focus loss fills sex and birthday) and mobile */
    private static void fillPerson(AddFamilyActivity add, String name, String idcard, String mobile) {
        type(add, R.id.name_edt, name);
        EditText num = add.findViewById(R.id.credentials_num_edt);
        num.setText(idcard);
        // Focus must first land on the id field so that moving it to the name field counts as a
        // loss of focus there.
        num.requestFocus();
        add.findViewById(R.id.name_edt).requestFocus();
        type(add, R.id.mobile_edt, mobile);
    }

    @Test
    public void anAddedMemberBornBefore1970IsListedWithItsAgeAndCanBeDeleted() {
        logIn("13755000101", "430102198803155175");
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        RecyclerView list = family.findViewById(R.id.recyclerview);
        menuAction(family).performClick();
        AddFamilyActivity add = open(AddFamilyActivity.class);
        // born before 1970
        fillPerson(add, "李大山", "430104195205123412", "13755000111");
        // The sex is already filled from the id number before the relation is chosen.
        assertEquals("男", ((TextView) add.findViewById(R.id.sex_tv)).getText().toString());
        add.findViewById(R.id.relation_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 父母
        menuAction(add).performClick();
        waitFor(add::isFinishing);
        waitForToast("保存成功");

        // the list reloads on the add event
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Idling lets the RecyclerView bind the new row before its holder is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李大山", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("父母", ((TextView) row.findViewById(R.id.relation_tv)).getText().toString());
        Calendar now = Calendar.getInstance();
        // The ternary sits inside the parentheses, so age = year - 1952 - (1 or 0). Calendar.MONTH
        // counts from 0, so month * 100 + day is below 412 on any day before month index 4, day
        // 12. For example, month index 2, day 5 gives 205 < 412 and takes one year off.
        int age = now.get(Calendar.YEAR) - 1952 - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < 412 ? 1 : 0);
        assertEquals(age + "岁", ((TextView) row.findViewById(R.id.age_tv)).getText().toString());

        row.performLongClick();
        // Instead of choosing from a shown menu, the test hands the delete item straight to
        // onContextItemSelected after the long click on the row.
        family.onContextItemSelected(new RoboMenuItem(R.id.item_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        waitForToast("删除成功");
        assertEquals(0, list.getAdapter().getItemCount());
        // the emptied list itself opens no delete menu
        assertFalse(list.performAccessibilityAction(AccessibilityNodeInfo.ACTION_LONG_CLICK, null));
    }

    @Test
    public void aChildOlderThanTheUserIsRefused() {
        logIn("13755000103", "430102198803155175");
        // Built with isAdd set to true, so the form opens in add mode without going through the
        // family list.
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, new Intent().putExtra("isAdd", true)).setup().get();
        // a woman born 1970, older than the user (a man born 1988)
        fillPerson(add, "李芳", "430102197007073027", "13755000113");
        add.findViewById(R.id.relation_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 子女
        menuAction(add).performClick();
        assertEquals("您选择的家庭成员关系（关系名称）与出生年月（出生年月名称）冲突，请检查选择的关系和出生年月",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());
        // The conflict only shows a dialog; nothing is saved and the form stays open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void savingAMemberAsksForTheNameThenTheRelation() {
        logIn("13755000102", "");
        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, new Intent().putExtra("isAdd", true)).setup().get();
        menuAction(add).performClick();
        waitForToast("请输入姓名");

        fillPerson(add, "李建国", "430102199304185518", "13755000112");
        menuAction(add).performClick();
        waitForToast("请选择家庭关系");
        // Both refusals only toast, so the form is still open after the second save.
        assertFalse(add.isFinishing());
    }
}
