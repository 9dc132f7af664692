/*
 * Drives school certification from the verify school screen and checks the outcome on the server.
 * form() opens the certification form, checks its help text and fills the school from the search
 * screen by handing the result back by hand. A successful certification returns RESULT_OK, and the
 * verify screen then offers college and class pickers whose saved choice the server records. A
 * second account then shows that one student number cannot be certified twice.
 */
package com.telratra.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.activity.VerifySchoolActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.login.activity.SearchSchoolActivity;
import com.telratra.app.schoolcertification.activity.SchoolCertInfoListActivity;
import com.telratra.app.schoolcertification.activity.SchoolCertificationActivity;
import com.telratra.app.schoolcertification.activity.SearchAcademyActivity;
import com.telratra.app.schoolcertification.activity.SearchClassActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * School certification from the "verify school" screen: pick the school, enter student
 * number and name, then (verified) pick college and class from the server's lists and save;
 * the certificate list shows the school.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolCertJobTest {

    @Before
    public void server() throws Exception {
        // Runs before every test.
        Screens.start();
    }

    /** Taps the row until the screen it leads to starts (the row waits for the server's answer). */
    private static Intent tapUntilStarted(View row) throws Exception {
        // The row does nothing until the server has answered, so it is clicked on every poll. peek
        // leaves the started intent in place, and nextIntent() then takes it.
        Screens.waitUntil("a screen from " + row, () -> {
            row.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return Screens.nextIntent();
    }

    /** Taps the first row of a list the server filled. */
    private static void tapFirstRow(RecyclerView list) throws Exception {
        Screens.waitUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An unattached RecyclerView creates no child views until it is measured and laid out. A
        // fixed 480 by 800 pass makes getChildAt(0) return the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Screens.click(list.getChildAt(0));
    }

    /** The certification form, its school picked from the server's list. */
    private static SchoolCertificationActivity form(VerifySchoolActivity verify) throws Exception {
        Intent certIntent = tapUntilStarted(verify.findViewById(R.id.r_verify_school_state));
        SchoolCertificationActivity cert = Screens.open(SchoolCertificationActivity.class, certIntent);
        String tip = ((TextView) cert.findViewById(R.id.tv_assistant_service)).getText().toString();
        // The help text must contain the customer service phrase and must not contain the other
        // one.
        assertTrue(tip, tip.contains("请联系客服") && !tip.contains("易班"));
        Screens.click(cert.findViewById(R.id.rl_school));
        Intent searchIntent = Screens.nextIntent();
        SearchSchoolActivity search = Screens.open(SearchSchoolActivity.class, searchIntent);
        ListView schools = search.findViewById(R.id.lv_ss_listview);
        Screens.waitUntil("schools listed", () -> schools.getAdapter().getCount() > 0);
        // Choosing position 0 with no view picks the server's first school.
        schools.performItemClick(null, 0, 0);
        // The result must come back with the intent the form started, so the pending request
        // matches.
        shadowOf(cert).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        return cert;
    }

    @Test
    public void certifyThenPickCollegeAndClass() throws Exception {
        ChatServer.Account me = ChatServer.register("13700005001", "secret5a");
        ChatServer.signInApp(me);
        VerifySchoolActivity verify = Screens.open(VerifySchoolActivity.class);

        SchoolCertificationActivity cert = form(verify);
        Screens.type(cert, R.id.et_cer_info, "20240001");
        Screens.type(cert, R.id.et_user_name, "张三");
        // The form is submitted with the student number and name typed above.
        Screens.click(cert.findViewById(R.id.btn_certification));
        Screens.toast("认证成功");
        // A successful certification closes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(cert).getResultCode());

        View submit = verify.findViewById(R.id.btn_submit);
        // The submit button becomes visible once the verify screen has seen the certification, and
        // only then are the college and class rows used.
        Screens.waitUntil("college and class editable", () -> submit.getVisibility() == View.VISIBLE);
        Screens.click(verify.findViewById(R.id.r_verify_college));
        SearchAcademyActivity academies = Screens.next(SearchAcademyActivity.class);
        tapFirstRow(academies.findViewById(R.id.search_academy_view));
        Screens.click(verify.findViewById(R.id.r_verify_class));
        SearchClassActivity classes = Screens.next(SearchClassActivity.class);
        tapFirstRow(classes.findViewById(R.id.search_class_view));
        Screens.click(submit);
        Screens.toast("更新成功");

        JSONObject school = ChatServer.call(me, "/api/v4/users/" + me.id + "/school");
        assertTrue(school.getBoolean("isVerified"));
        assertTrue(school.getInt("collegeId") > 0);
        assertTrue(school.getInt("classId") > 0);

        // Tapping the same state row again after certification leads to the certificate list this
        // time.
        Intent listIntent = tapUntilStarted(verify.findViewById(R.id.r_verify_school_state));
        SchoolCertInfoListActivity list = Screens.open(SchoolCertInfoListActivity.class, listIntent);
        // The list must show the school name exactly as the server's record gives it.
        Screens.waitUntil("certificate listed",
                () -> Screens.shown(list.getWindow().getDecorView(), school.optString("schoolName")) != null);
    }

    @Test
    public void aStudentNumberIsCertifiedOnlyOnce() throws Exception {
        ChatServer.Account first = ChatServer.register("13700005002", "secret5b");
        ChatServer.signInApp(first);
        SchoolCertificationActivity cert = form(Screens.open(VerifySchoolActivity.class));
        Screens.type(cert, R.id.et_cer_info, "20240002");
        Screens.type(cert, R.id.et_user_name, "李四");
        Screens.click(cert.findViewById(R.id.btn_certification));
        Screens.toast("认证成功");

        // A second account, with a different name, offers the number the first account already
        // certified, and the server refuses it.
        ChatServer.signInApp(ChatServer.register("13700005003", "secret5c"));
        cert = form(Screens.open(VerifySchoolActivity.class));
        Screens.type(cert, R.id.et_cer_info, "20240002");
        Screens.type(cert, R.id.et_user_name, "王五");
        Screens.click(cert.findViewById(R.id.btn_certification));
        Screens.toast("该学号已被认证");
    }
}
