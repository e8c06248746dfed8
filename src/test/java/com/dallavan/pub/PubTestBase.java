/*
 * Helpers for the "me" screens' tests: one opens a screen while the backend holds its answers
 * back, the other reaches the action view that those screens keep under R.id.item_common in the
 * toolbar menu.
 */
package com.dallavan.pub;

import android.app.Activity;
import android.view.View;

import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.testing.AppTestBase;


import static org.robolectric.Shadows.shadowOf;

/** Small steps shared by the "me" screens' tests. */
abstract class PubTestBase extends AppTestBase {

    /**
     * open while the stand-in holds back its answers, so that, as from a remote server, they
     * arrive after the screen has drawn its toolbar menu
     */
    static <T extends Activity> T openNextBeforeAnswers(Class<T> cls) throws Exception {
        // whileHoldingAnswers hands back what open returns, so the caller gets the activity
        // itself.
        return backend.whileHoldingAnswers(() -> open(cls));
    }

    /** the toolbar's action view (save text or add icon) */
    static View menuAction(Activity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.item_common).getActionView();
    }
}
