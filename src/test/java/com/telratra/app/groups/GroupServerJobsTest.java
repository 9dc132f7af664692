/*
 * Drives the app's group and organisation screens under Robolectric against the server that
 * ChatServer starts. Each case first sets up its data with ChatServer.call requests and then
 * checks what the screens show. Every test registers its own accounts and calls signInApp for the
 * account whose view is checked. Where the app navigates, the activity is built from the intent
 * the app itself started. Screens load from the server asynchronously, so every check polls with
 * ChatServer.waitUntil. BackendSession supplies the lookup of a view by its text, the verified
 * accounts, and the router restart that runs before each test.
 */
package com.telratra.app.groups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.TestBackend;
import com.telratra.app.activity.AttachmentDetailActivity;
import com.telratra.app.activity.FindUserResultActivity;
import com.telratra.app.activity.GroupCloudFileListActivity;
import com.telratra.app.activity.ManagedGroupListActivity;
import com.telratra.app.activity.MyPostNotifyActivity;
import com.telratra.app.activity.MySendNotifyListActivity;
import com.telratra.app.activity.NotificationActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.RecommendOrgListActivity;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.fragment.GroupShareFileListFragment;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.widget.CustomTitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Organisations and groups against what the server keeps: the news that a school's admin
 * publishes lists on the school's home page; a file shared into a group lists in the group's
 * files and downloads from its row; the people search lists a person once; a group admin's notice
 * reaches the members' notices with the group's kind and lists among the admin's sent notices;
 * an organisation's page shows its admins as its recommended teachers.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupServerJobsTest {

    /**
     * Runs once before any test in the class. The tests then share one server, so each registers
     * mobile numbers that no other test here uses.
     */
    @BeforeClass
    public static void server() throws Exception {
        ChatServer.start();
    }

    /**
     * Runs before every test, so each one begins after BackendSession has restarted the router.
     */
    @Before
    public void router() throws Exception {
        BackendSession.restartRouter();
    }

    @Test
    public void theNewsASchoolsAdminPublishesListOnItsHomePage() throws Exception {
        // the account the server makes at start administers its school, the first of the directory
        ChatServer.Account admin = new ChatServer.Account();
        // Signs in through the passport login with the fixed TestBackend credentials, the password
        // passed through EncryptionHelper. Only the access token is kept, and that is all the
        // Account carries into the next call.
        admin.token = ChatServer.call(null, "/api/v4/passport/login", "mobile", TestBackend.MOBILE,
                "password", EncryptionHelper.encryptPassword(TestBackend.PASSWORD)).getString("access_token");
        // Publishes as the admin to school 101; this title is what the home page must list later.
        ChatServer.call(admin, "/api/v4/orgs/101/news", "title", "图书馆延长开放时间", "summary", "考试周开放到零点");
        // A verified account that is not an admin, used both to try publishing and to view the
        // page.
        ChatServer.Account me = BackendSession.verified(ChatServer.register("13900000181", "pass1234"), "小易");
        try {
            // ChatServer.call reports a server refusal as an IllegalStateException. The
            // AssertionError thrown after it is not caught by this catch, so a publish that
            // succeeds fails the test.
            ChatServer.call(me, "/api/v4/orgs/101/news", "title", "不是管理员");
            throw new AssertionError("a member published the school's news");
        } catch (IllegalStateException refused) {
            // The refusal message must name the admin requirement, which tells this refusal apart
            // from any other IllegalStateException.
            assertTrue(refused.getMessage(), refused.getMessage().contains("管理员"));
        }
        // The member is signed into the app only after the API calls, so the page loads as seen by
        // a plain member.
        ChatServer.signInApp(me);

        // NavigationHelper starts the page on the application, so OrgMainPageActivity is built
        // from the intent taken from the application's shadow.
        NavigationHelper.pageToOrgMainPageActivity(101);
        Activity page = Robolectric.buildActivity(OrgMainPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ChatServer.waitUntil("the school's news listed",
                () -> BackendSession.shown(page.getWindow().getDecorView(), "图书馆延长开放时间") != null);
        // Checked only after the admin's news has appeared, so the list has loaded and the refused
        // title's absence means it was never listed.
        assertTrue(BackendSession.shown(page.getWindow().getDecorView(), "不是管理员") == null);
    }

    @Test
    public void aFileSharedIntoTheGroupListsAndDownloadsFromItsRow() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000182", "pass1234");
        ChatServer.signInApp(me);
        // The group_id returned here feeds both the upload form and the group passed to the files
        // screen.
        int groupId = ChatServer.call(me, "/api/v3/groups/create", "p1", "读书会", "p4", "1").getInt("group_id");
        byte[] content = "第一章 读书笔记".repeat(160).getBytes(StandardCharsets.UTF_8); // 3520 bytes
        // A multipart form with the group id and a text/plain file part named notes.txt. It is
        // posted directly with OkHttp because the upload carries a file body.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("groupId", String.valueOf(groupId))
                .addFormDataPart("file", "notes.txt", RequestBody.create(MediaType.parse("text/plain"), content))
                .build();
        // The server address comes from the telratra.server system property, and the account's
        // token goes in the loginToken header.
        Request share = new Request.Builder().url(System.getProperty("telratra.server") + "/api/v3/ydfs/group/resource/add")
                .header("loginToken", me.token).post(body).build();
        // Try-with-resources closes the response. The reply must mention the file name for the
        // share to count.
        try (Response r = new OkHttpClient().newCall(share).execute()) {
            assertTrue(r.body().string().contains("notes.txt"));
        }

        // The Group extra must carry the id of the group just created, so that the files screen
        // lists that group's resources.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCloudFileListActivity.class)
                .putExtra("intent_extra_group_obj", new Group(groupId, "读书会", me.id, "", 2, 77, true));
        GroupCloudFileListActivity files = Robolectric.buildActivity(GroupCloudFileListActivity.class, intent).setup().get();
        ListView list = null;
        // The list sits inside GroupShareFileListFragment, behind its PullToRefreshListView. If no
        // such fragment is attached, list stays null.
        for (Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupShareFileListFragment) {
                list = ((PullToRefreshListView) f.getView().findViewById(R.id.share_file_list_view)).getRefreshableView();
            }
        }
        // Copied into an effectively final local so the lambda below can read it, because list is
        // reassigned inside the loop.
        ListView rows = list;
        // A one-element array lets the lambda record the index it finds; -1 means not found yet.
        int[] row = {-1};
        ChatServer.waitUntil("the file listed", () -> {
            ListAdapter adapter = rows.getAdapter();
            // Each poll rescans every adapter item, skips entries that are not CloudFile, and
            // keeps the last row named notes.txt.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof CloudFile && "notes.txt".equals(((CloudFile) adapter.getItem(i)).getName())) row[0] = i;
            }
            return row[0] >= 0;
        });
        // Builds a fresh view for that position (a null convert view), used both to read the size
        // label and as the clicked view.
        View fileRow = rows.getAdapter().getView(row[0], null, rows);
        // 3520 bytes divided by 1024 is about 3.44, which the row must show as "3KB".
        assertEquals("3KB", ((TextView) fileRow.findViewById(R.id.list_item_size)).getText().toString());
        rows.performItemClick(fileRow, row[0], row[0]);

        // Mounted external storage and a connected Wi-Fi network are set before the detail screen
        // is built and its download is tapped, so the download runs with both in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The row click must have started AttachmentDetailActivity, and its intent is what carries
        // the file into the detail screen.
        Intent detail = shadowOf(files).getNextStartedActivity();
        assertEquals(AttachmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        AttachmentDetailActivity file = Robolectric.buildActivity(AttachmentDetailActivity.class, detail).setup().get();
        file.findViewById(R.id.down_file_btn).performClick();
        // The end of the download is recognised only by the latest toast holding the completion
        // text.
        ChatServer.waitUntil("the download ends", () -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file, found under the app's local file path by the shared name, must match the
        // uploaded bytes exactly.
        assertArrayEquals(content, Files.readAllBytes(new File(GlobalSetting.getInstance().getLocalFilePath(), "notes.txt").toPath()));
    }

    @Test
    public void thePeopleSearchListsAPersonOnce() throws Exception {
        ChatServer.Account me = ChatServer.register("13900000183", "pass1234");
        // Verified with a display name, and that name is the search term.
        ChatServer.Account other = BackendSession.verified(ChatServer.register("13900000184", "pass1234"), "书法社长");
        ChatServer.signInApp(me);

        // The search term arrives as an intent extra, as if it had been typed into the search box.
        FindUserResultActivity found = Robolectric.buildActivity(FindUserResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindUserResultActivity.class)
                        .putExtra("intent_extra_search_username", "书法社长")).setup().get();
        ListView list = found.findViewById(R.id.page_public_list_lv);
        // The count is held in an array so the polling lambda can update it.
        int[] rows = {0};
        // the list is built once all the searches (people, public accounts, organisations, groups) answered
        ChatServer.waitUntil("person listed", () -> {
            // Reset on every poll, so a recount never adds to the previous count.
            rows[0] = 0;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Matches on user id rather than name, so every Contact row for the other account
                // counts.
                if (item instanceof Contact && ((Contact) item).getUserId() == other.id) rows[0]++;
            }
            return rows[0] > 0;
        });
        // Exactly one row is expected: a second Contact row with the same id fails here.
        assertEquals(1, rows[0]);
    }

    /** Taps the view, or the nearest one around it that takes taps. */
    private static void tapAround(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        // If no ancestor has a click listener, the climb stops at the topmost View, and that view
        // is the one clicked.
        view.performClick();
    }

    @Test
    public void aGroupAdminsNoticeReachesTheMembersWithTheGroupsKind() throws Exception {
        ChatServer.Account admin = ChatServer.register("13900000185", "pass1234");
        ChatServer.Account member = ChatServer.register("13900000186", "pass1234");
        // The admin creates the group. The member's apply makes them a member, which is how the
        // notice reaches them.
        int groupId = ChatServer.call(admin, "/api/v3/groups/create", "p1", "摄影社", "p4", "1").getInt("group_id");
        ChatServer.call(member, "/api/v3/groups/apply", "groupId", String.valueOf(groupId));
        ChatServer.signInApp(admin);

        // The notice editor opens with no extras, as the signed-in admin.
        MyPostNotifyActivity post = Robolectric.buildActivity(MyPostNotifyActivity.class).setup().get();
        post.findViewById(R.id.txt_select_group).performClick();
        // The group picker is opened for a result. That pending request is replayed into a
        // ManagedGroupListActivity built from the same intent.
        Intent range = shadowOf(post).getNextStartedActivityForResult().intent;
        ManagedGroupListActivity groups = Robolectric.buildActivity(ManagedGroupListActivity.class, range).setup().get();
        ChatServer.waitUntil("the managed group offered", () -> BackendSession.shown(groups.getWindow().getDecorView(), "摄影社") != null);
        // Taps the group's row, then the bottom bar to confirm the choice.
        tapAround(BackendSession.shown(groups.getWindow().getDecorView(), "摄影社"));
        groups.findViewById(R.id.bottom_layout).performClick();
        // Hands the picker's result code and intent back to the editor as if the picker had
        // finished, which gives the editor its chosen group.
        shadowOf(post).receiveResult(range, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        ((EditText) post.findViewById(R.id.et_input)).setText("周六上午九点图书馆门口集合");
        ((CustomTitleBar) post.findViewById(R.id.widget_custom_titlebar)).getRightBtn().performClick();
        // The editor finishing is the sign that the notice was sent.
        ChatServer.waitUntil("the notice sent", post::isFinishing);

        // The admin's sent list is built fresh and must show the same text.
        MySendNotifyListActivity sent = Robolectric.buildActivity(MySendNotifyListActivity.class).setup().get();
        ChatServer.waitUntil("listed among the sent notices", () -> BackendSession.shown(sent.getWindow().getDecorView(), "周六上午九点图书馆门口集合") != null);

        // Switches the app to the member before opening the member's notices.
        ChatServer.signInApp(member);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        ChatServer.waitUntil("notice listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The adapter is cast to a plain holder type so that a holder can be created and bound by
        // hand. Position 0 is read directly rather than through layout.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("周六上午九点图书馆门口集合", ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
        // Besides the text, the row's kind label must show the kind expected for this group.
        assertEquals("公共群", ((TextView) holder.itemView.findViewById(R.id.tv_kind)).getText().toString());
    }

    @Test
    public void anOrganisationsPageShowsItsAdminsAsRecommendedTeachers() throws Exception {
        // A fresh account signs in, and the recommended list must include school 101.
        ChatServer.signInApp(ChatServer.register("13900000187", "pass1234"));
        Activity orgs = Robolectric.buildActivity(RecommendOrgListActivity.class).setup().get();
        ChatServer.waitUntil("the school recommended", () -> BackendSession.shown(orgs.getWindow().getDecorView(), "北京大学") != null);
        // the page draws once it holds the school, which its first visit keeps (on a thread of its own) for the next
        tapAround(BackendSession.shown(orgs.getWindow().getDecorView(), "北京大学"));
        // The page from the first visit is built so that it stores the school; the wait below
        // reads the database through that page.
        Activity first = Robolectric.buildActivity(OrganizationHomePageActivity.class, shadowOf(orgs).getNextStartedActivity()).setup().get();
        // readOneMember(101) returning non-null marks that the school's row has been stored.
        ChatServer.waitUntil("the school kept", () -> ChatDatabaseManager.getInstance(first).readOneMember(101) != null);
        // Taps the same row again; this second start gives the page that is checked.
        tapAround(BackendSession.shown(orgs.getWindow().getDecorView(), "北京大学"));
        Activity page = Robolectric.buildActivity(OrganizationHomePageActivity.class, shadowOf(orgs).getNextStartedActivity()).setup().get();
        // the account the server makes at start administers the school
        ChatServer.waitUntil("the school's admin among its teachers", () -> BackendSession.shown(page.getWindow().getDecorView(), "用户0001") != null);
    }

    @Test
    public void anOrganisationsPageShowsOnItsFirstVisit() throws Exception {
        ChatServer.signInApp(ChatServer.register("13900000188", "pass1234"));
        // Opens the page directly with the organisation id as an extra, without the earlier visit
        // through the list that the previous test makes.
        Activity page = Robolectric.buildActivity(OrganizationHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrganizationHomePageActivity.class).putExtra("intent_extra_user_id", 101)).setup().get();
        ChatServer.waitUntil("the school's admin among its teachers", () -> BackendSession.shown(page.getWindow().getDecorView(), "用户0001") != null);
    }
}
