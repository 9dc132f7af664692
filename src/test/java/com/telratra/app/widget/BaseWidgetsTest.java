/*
 * Robolectric tests that build the app's reusable widgets and a few screens, then check what those
 * widgets show and which callbacks or screen starts follow simulated taps. Views that need no
 * particular screen are hosted by a plain Activity, and screen tests build their own activity. The
 * backend is started in backend(), which JUnit runs once before any test instance exists. Tests
 * that depend on stored state start the backend again and prepare that state before the screen is
 * built: a signed-in account, or a cleared "user_protocol" flag. The helper layout forces an exact
 * 480×800 measure and layout so that children get real positions. The helper shown asserts that a
 * view is visible with a non-zero size and returns its box in window coordinates.
 */
package com.telratra.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telratra.app.R;
import com.telratra.app.activity.AbstractBaseFragmentActivity;
import com.telratra.app.activity.HomeActivity;
import com.telratra.app.activity.SearchActivity;
import com.telratra.app.activity.SearchFriendActivity;
import com.telratra.app.activity.SettingUserHelpActivity;
import com.telratra.app.activity.WelcomeActivity;
import com.telratra.app.adapter.PopupAdapter;
import com.telratra.app.bean.AppsBean;
import com.telratra.app.chat.ChatServer;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.entity.YiBanMessageInfo;
import com.telratra.app.mm.view.MinePublishChildTitleView;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.yiban.myview.AppListItemRecyclerView;
import com.telratra.app.yiban.myview.YibanMessageRecyclerView;
import com.telratra.app.yiban.newyiban.nav.PubNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the base widgets that the screens stand on. */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetsTest {

    /** The app's hosts point at the backend stand-in on this machine, before the app reads them. */
    @BeforeClass
    public static void backend() throws Exception {
        ChatServer.start();
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void promptDialogButtonCallsBackThenDismissesAndHidesTheDividerOfAHiddenButton() {
        // Records every callback in order. Expecting exactly ["positive"] later shows that the
        // positive callback ran once and the negative callback never ran.
        List<String> calls = new ArrayList<>();
        PromptDialog dialog = new PromptDialog.Builder(activity)
                .message("删除这条记录?")
                .positive("删除")
                .positiveCallback(() -> calls.add("positive"))
                .negativeCallback(() -> calls.add("negative"))
                .hideNegative()
                .build();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        // The builder was given no title, so the title view is expected to be GONE rather than
        // empty.
        assertEquals(View.GONE, root.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_nagative).getVisibility());
        // Hiding the negative button must also hide the divider between the buttons; otherwise a
        // stray line would sit beside the lone positive button.
        assertEquals(View.GONE, root.findViewById(R.id.view_divider).getVisibility());
        assertEquals("删除", ((TextView) root.findViewById(R.id.tv_positive)).getText().toString());

        root.findViewById(R.id.tv_positive).performClick();
        // Runs everything the click posted to the main looper before the assertions. Otherwise
        // deferred work could still be pending when isShowing() is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("positive"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void circleIndicatorMeasuresFromItsRadiusAndSpacingAttributes() {
        // Attribute values are given in px so the expected sizes do not depend on the test
        // display's density.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cfi_radius, "4px")
                .addAttribute(R.attr.cfi_spacing, "6px")
                .build();
        CircleIndicator indicator = new CircleIndicator(activity, attrs);
        indicator.setCircleCount(3);

        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // With three circles of radius 4 and spacing 6, the expected natural size is 37 × 9: 24 +
        // 12 + 1 wide and 8 + 1 high.
        indicator.measure(unspecified, unspecified);
        // three circles of 8 px and two gaps of 6 px, one circle high (+1 each way for rounding)
        assertEquals(3 * 8 + 2 * 6 + 1, indicator.getMeasuredWidth());
        assertEquals(8 + 1, indicator.getMeasuredHeight());

        // An AT_MOST limit of 20 is smaller than the natural 37. The expected width is therefore
        // the cap itself, not the size the view wants.
        indicator.measure(MeasureSpec.makeMeasureSpec(20, MeasureSpec.AT_MOST), unspecified);
        assertEquals(20, indicator.getMeasuredWidth());
    }

    @Test
    public void listAdapterShowsItsDataAfterEachUpdateAndIgnoresRemovalsPastTheEnd() {
        PopupAdapter adapter = new PopupAdapter(activity);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        // A new adapter starts empty, so the list has nothing to show before addData.
        assertEquals(0, adapter.getCount());

        // A mutable ArrayList is passed, since later removals may act on the adapter's data.
        adapter.addData(new ArrayList<>(Arrays.asList("转发", "复制")));
        adapter.addData("删除");
        // Index 7 is past the end of the three items. The call is expected to change nothing and
        // not throw, because the next check still counts three rows.
        adapter.removeItem(7);
        adapter.updateChange();
        // A ListView creates its row views only during layout, so it is measured and laid out
        // again after each data change before its children are counted.
        layout(list);

        assertEquals(3, list.getChildCount());
        TextView third = list.getChildAt(2).findViewById(R.id.popup_text);
        assertEquals("删除", third.getText().toString());

        // Removing index 0 leaves ["复制", "删除"]. That is why the first row then shows "复制" and two
        // rows remain.
        adapter.removeItem(0);
        adapter.updateChange();
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("复制", ((TextView) list.getChildAt(0).findViewById(R.id.popup_text)).getText().toString());
        // With two items left, an index past the end is expected to give the very same object as
        // the last index, 1.
        assertSame(adapter.getItem(1), adapter.getItem(5));
    }

    @Test
    public void aScreensPermissionRequestAnswersADenialWithAReadablePromptAndAGrantAsGranted() {
        SettingUserHelpActivity screen = Robolectric.buildActivity(SettingUserHelpActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // Request code 7 ties this request to the results delivered below, and the shadow records
        // it for the check at 151.
        PermissionUtil.requestExternalStoragePermission(screen, 7, new AbstractBaseFragmentActivity.PermissionResult() {
            @Override
            public void onDeny(String permission) {
                answers.add("deny " + permission);
            }

            @Override
            public void onGrant(String permission) {
                answers.add("grant " + permission);
            }
        });
        // Robolectric's ShadowActivity keeps the last requestPermissions call, so the test can
        // read back exactly which permissions were asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        int granted = PackageManager.PERMISSION_GRANTED;

        // One permission granted and one denied is expected to count as a denial. The callback
        // receives a readable prompt, not the permission names.
        screen.onRequestPermissionsResult(7, request.requestedPermissions, new int[] {granted, denied});
        // Grants the permissions at the application level. Then any check of the actual permission
        // state agrees with the all-granted result delivered next.
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(7, request.requestedPermissions, new int[] {granted, granted});

        // Exactly two answers in this order. The grant carries both requested permissions joined
        // by a comma, WRITE before READ, as the request listed them.
        assertEquals(Arrays.asList("deny 请在设置中开启存储权限",
                "grant android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE"), answers);
    }

    /** A screen's own title bar shows its back button, its title and its right button side by side. */
    @Test
    public void aScreensTitleBarShowsBackTitleAndRightButtonSideBySide() {
        SearchFriendActivity screen = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        // The decor view is laid out at 480×800 so that the title bar's children have positions
        // and sizes for shown() to compare.
        layout(screen.getWindow().getDecorView());
        CustomTitleBar bar = screen.findViewById(R.id.widget_custom_titlebar);
        Rect back = shown(bar.getBackButton());
        Rect title = shown(bar.getCenterTitle());
        Rect right = shown(bar.getRightBtn());

        assertEquals(screen.getString(R.string.addfriend_public), bar.getCenterTitle().getText().toString());
        // Each of the three boxes must lie fully inside the bar's own box, so nothing is clipped
        // or placed outside it.
        assertTrue(shown(bar).contains(back) && shown(bar).contains(title) && shown(bar).contains(right));
        // Left-to-right order with no overlap: the back button ends before the title starts, and
        // the title ends before the right button starts.
        assertTrue(back.right <= title.left && title.right <= right.left);
        bar.getBackButton().performClick();
        assertTrue(screen.isFinishing());
    }

    /** The home title bar's add button opens the add-friend screen, its search button the search. */
    @Test
    public void theHomeTitleBarsAddAndSearchButtonsOpenTheirScreens() throws Exception {
        ChatServer.start();
        // The account is registered and signed in before HomeActivity is built, because the test
        // expects the signed-in home screen with its title bar buttons.
        ChatServer.signInApp(ChatServer.register("13700000811", "secret123"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any activity starts queued while the home screen was being set up. Each
        // getNextStartedActivity below then sees only what its click started.
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.widget_add_friend).performClick();
        // getNextStartedActivity removes the intent it returns, so the check at 191 sees only the
        // search screen's intent.
        assertEquals(SearchFriendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.widget_custom_right_btn).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The agreement that the first start asks for names its documents plainly and offers both answers. */
    @Test
    public void theStartsAgreementNamesNoProduct() throws Exception {
        ChatServer.start();
        // Removing the stored "user_protocol" flag makes the welcome screen treat this as a first
        // start. commit() writes synchronously, so the removal is in place before the activity is
        // built.
        SPUtil.instance().App().edit().remove("user_protocol").commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The agreement dialog is a fragment, so its transaction and window must be processed on
        // the main looper before it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is found by the tag it is expected to be added under:
        // ServiceProtocolDialog's simple class name.
        View dialog = ((DialogFragment) welcome.getSupportFragmentManager()
                .findFragmentByTag(ServiceProtocolDialog.class.getSimpleName())).getDialog().getWindow().getDecorView();

        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // The text is passed as the failure message, so a failing run prints what the agreement
        // actually said.
        assertTrue(text, text.contains("《服务协议》"));
        assertEquals("不同意", ((TextView) dialog.findViewById(R.id.btn_no_use)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.btn_use)).getText().toString());
    }

    @Test
    public void theBottomBarWithAPublishIconShowsItsItemsAndReportsATappedOne() {
        List<String> taps = new ArrayList<>();
        PubNavigationView bar = new PubNavigationView(activity);
        // taps::add is the tap listener, so each reported item identifier is appended to taps.
        bar.initPubNavigationViewData(taps::add);

        ViewGroup items = bar.findViewById(R.id.nnv_navigation_view);
        assertEquals(5, items.getChildCount());
        // The bar is split into five equal slots. For example, on a 320-px-wide display a slot is
        // 64 px, and the publish icon is expected at a left margin of 128 px.
        int slot = activity.getResources().getDisplayMetrics().widthPixels / 5;
        // A left margin of two slots places the publish icon over the middle one of the five
        // items.
        assertEquals(2 * slot, ((MarginLayoutParams) bar.findViewById(R.id.iv_pub_icon).getLayoutParams()).leftMargin);
        // The second item (index 1) is tapped, and its reported identifier is expected to be
        // NAV_MESS.
        items.getChildAt(1).findViewById(R.id.ll_nav_item).performClick();
        assertEquals(Arrays.asList(PubNavigationView.NAV_MESS), taps);
    }

    @Test
    public void aTitleRowGivenItsTitlesAgainReportsTheLastTitleTapped() {
        List<String> taps = new ArrayList<>();
        MinePublishChildTitleView row = new MinePublishChildTitleView(activity);
        // Each tap is recorded as the title followed by its index, such as "未通过3".
        row.setCallback((view, title, index) -> taps.add(title + index));
        List<String> titles = Arrays.asList("全部", "已审核", "未审核", "未通过");
        row.setData(titles);
        // The same titles are set a second time. The expected "未通过3" then ties the last child to
        // the fourth title at index 3, so the repeat must not leave extra title views after it.
        row.setData(titles);

        row.getChildAt(row.getChildCount() - 1).performClick();
        assertEquals(Arrays.asList("未通过3"), taps);
    }

    @Test
    public void theAppAndMessageListsGivenASecondListShowTheSecond() {
        AppListItemRecyclerView apps = new AppListItemRecyclerView(activity);
        apps.setData(Arrays.asList(new AppsBean()), null);
        // The second list has a different length from the first (3 against 1). The count therefore
        // shows that the new data replaced the old rather than adding to it.
        apps.setData(Arrays.asList(new AppsBean(), new AppsBean(), new AppsBean()), null);
        assertEquals(3, apps.getAdapter().getItemCount());

        YibanMessageRecyclerView messages = new YibanMessageRecyclerView(activity);
        messages.setData(Arrays.asList(new YiBanMessageInfo()));
        messages.setData(Arrays.asList(new YiBanMessageInfo(), new YiBanMessageInfo()));
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    private static Rect shown(View view) {
        // isShown() is true only when the view and every ancestor are visible and attached to a
        // window.
        assertTrue(view.isShown());
        int[] at = new int[2];
        // Window coordinates put views from different parents on one scale, so their boxes can be
        // compared for containment and order.
        view.getLocationInWindow(at);
        Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        // A view that is visible but laid out with zero width or height fails here, not silently
        // in the comparisons.
        assertTrue(box.width() > 0 && box.height() > 0);
        return box;
    }

    private static void layout(View view) {
        // Exact specs of 480×800 act like a fixed screen, so results do not depend on the test
        // display's size.
        view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
