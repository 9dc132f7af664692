/*
 * Builds the header of a main page for one of three page types reported by
 * IMainPage.mainPageType(): type 1 reads a PersonalMainPageBean, type 2 an OrgMainPageBean and
 * type 3 a UnionMainPageBean. update sets the background, the avatar and the action button for
 * that type. It then clears the two LinearLayout containers and refills them through
 * buildContainerPartOneViews and buildContainerPartTwoViews, either at once or after the next
 * global layout. The IMainPage given to update is kept in mMainPage and used later by the click
 * listeners and by the delayed apps row, so update must run before any of those can fire.
 * updateAvatar and updateBackground swap single images later without rebuilding the containers.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.bean.Org.OrgProfile;
import com.telratra.app.bean.School;
import com.telratra.app.bean.User.UserProfile;
import com.telratra.app.entity.User;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.OrgMainPageBean;
import com.telratra.app.minehome.bean.PersonalMainPageBean;
import com.telratra.app.minehome.bean.UnionMainPageBean;
import com.telratra.app.minehome.helper.DefaultImageHelper;
import com.telratra.app.minehome.interfaces.IMainPage;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ScreenUtil;

import java.util.Arrays;
import java.util.List;

public class MainPageDetailView extends FrameLayout{
    /**
     * Host set by every update call and read afterwards by the builders, the click listeners and
     * the posted apps runnable; it stays null until update first runs.
     */
    private IMainPage mMainPage;

    private ImageView mBackground;
    private ImageView mAvatar;
    private ImageView mActionButton;
    private LinearLayout mContainerPartOne;
    private LinearLayout mContainerPartTwo;

    /**
     * Placeholder and error background per page type, passed to GlideUtil.load; types 2 and 3
     * share one image, and any other type has no entry, so get returns null for it.
     */
    private SparseArray<Integer> RES_BG = new SparseArray<Integer>() {{
        put(1, R.mipmap.icon_hp_personal_bg);
        put(2, R.mipmap.icon_hp_institution_bg);
        put(3, R.mipmap.icon_hp_institution_bg);
    }};

    public MainPageDetailView(Context context){
        this(context, null);
    }

    public MainPageDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPageDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the findViewById calls below search this view's own
        // new children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_detail, this, true);
        View mainBgContainer = findViewById(R.id.hpd_bg_container);
        // The background box is as wide as the screen and two thirds as tall (integer maths), e.g.
        // 1080 px wide gives 1080*2/3 = 720 px high; the sizes are written into the existing
        // layout params and apply at the first layout pass.
        int screenWith = ScreenUtil.getScreenWidth(getContext());
        int mainBgHeight = screenWith*2/3;
        mainBgContainer.getLayoutParams().width = screenWith;
        mainBgContainer.getLayoutParams().height = mainBgHeight;

        mBackground = (ImageView) findViewById(R.id.hpd_bg);
        // CENTER_CROP fills the fixed 3:2 box whatever the image's aspect ratio, cutting off the
        // overflow instead of letterboxing.
        mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAvatar = (ImageView) findViewById(R.id.hpd_avatar);
        mActionButton = (ImageView) findViewById(R.id.hpd_action);
        mContainerPartOne = (LinearLayout) findViewById(R.id.hpd_container_part1);
        mContainerPartTwo = (LinearLayout) findViewById(R.id.hpd_container_part2);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * data.getData() must be the bean class matching iMainPage.mainPageType(), or the cast throws
     * ClassCastException. With a type outside 1 to 3 no header branch runs, but the containers are
     * still cleared and part one still gets its token view.
     */
    public void update(MainPageDetailItem data, IMainPage iMainPage, boolean needMeasure){
        mMainPage = iMainPage;

        final int type = iMainPage.mainPageType();
        final Context context = mMainPage.context();
        String backgroundImg;
        String avatar;

        // The current user's id is compared with the profile id below to tell whether the page is
        // the viewer's own.
        final int currentUserId = User.getCurrentUser().getUserId();

        if(type == 1){
            final PersonalMainPageBean data0 = (PersonalMainPageBean) data.getData();
            final UserProfile userInfo = data0.getProfile();
            final int originalUid = userInfo.getId();

            backgroundImg = userInfo.getBackGroundImg();
            // NonNullValue turns a null url into "", and the type's RES_BG resource serves as both
            // placeholder and error image.
            GlideUtil.load(context, NonNullValue(backgroundImg), RES_BG.get(type), RES_BG.get(type), mBackground);

            // getAvatar() is dereferenced without a check, so the profile must carry an avatar
            // object; only the string it returns is normalised.
            avatar = userInfo.getAvatar().getM();
            avatar = NonNullValue(avatar);
            // On the viewer's own page, a non-empty url stored under self_avatar_url in the app
            // preferences replaces the profile's avatar url.
            if(currentUserId == originalUid){
                String url = SPUtil.instance().App().getString("self_avatar_url", "");
                if(!TextUtils.isEmpty(url)){
                    avatar = url;
                }
            }
            //  加载头像
            mAvatar.setVisibility(VISIBLE);
            // With no avatar url a bundled icon is shown instead of a network load; admins get a
            // separate icon.
            if(TextUtils.isEmpty(avatar)){
                mAvatar.setImageResource(data0.isAdmin()?R.mipmap.personal_admin_icon:R.drawable.default_chat_user_icon);
            }else {
                GlideUtil.loadUserAvatar(context, avatar, userInfo.getId()+"", mAvatar);
            }

            // The button is hidden on the viewer's own page, and the icon and listener below are
            // only set when viewing someone else.
            mActionButton.setVisibility(currentUserId == originalUid ? GONE : VISIBLE);
            if(currentUserId != originalUid){
                final boolean originalUserFollowing = data0.isFollowing();
                final boolean currentUserIsFollower = data0.isFollower();

                // Icon choice: both isFollowing and isFollower true gives the chat icon;
                // isFollowing alone gives the done icon; otherwise the add icon, e.g.
                // following=true, follower=false shows done and a tap unfollows.
                if(originalUserFollowing && currentUserIsFollower){
                    mActionButton.setImageResource(R.mipmap.icon_hp_sms);
                }else if(originalUserFollowing){
                    mActionButton.setImageResource(R.mipmap.icon_hp_done);
                }else {
                    mActionButton.setImageResource(R.mipmap.icon_hp_add);
                }

                mActionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFollowing() is read from the bean again on every tap, while
                        // currentUserIsFollower is the value captured when update ran; the icon
                        // itself only changes on the next update.
                        if(data0.isFollowing() && currentUserIsFollower){
                            iMainPage.gotoChat();
                        }else if(data0.isFollowing()){
                            //取消关注
                            iMainPage.unFollow(v);
                        }else {
                            iMainPage.follow(v);
                        }
                    }
                });
            }
        }else if(type == 2){
            OrgMainPageBean data0 = (OrgMainPageBean) data.getData();
            OrgProfile orgInfo = data0.getProfile();
            orgInfo.gettOrgId();
            backgroundImg = orgInfo.getImgBackground();
            GlideUtil.load(context, NonNullValue(backgroundImg), RES_BG.get(type), RES_BG.get(type), mBackground);

            avatar = orgInfo.getPic().getM();
            avatar = NonNullValue(avatar);
            mAvatar.setVisibility(VISIBLE);
            if(TextUtils.isEmpty(avatar)){
                // With no org picture the default avatar is chosen from the org type through
                // DefaultImageHelper.
                mAvatar.setImageResource(DefaultImageHelper.getDefaultAvatar(orgInfo.getOrgType()));
            }else {
                GlideUtil.loadMutable(context, avatar, mAvatar, true);
            }

            // The button's selected flag carries the follow state; the listener reads
            // v.isSelected(), so unless the host toggles the selection after follow or unfollow,
            // the next tap calls the same action again.
            boolean checked = data0.isHasFollow();
            mActionButton.setVisibility(View.VISIBLE);
            mActionButton.setImageResource(R.drawable.drawable_follow);
            mActionButton.setSelected(checked);
            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected()){
                        //取消关注
                        iMainPage.unFollow(v);
                    }else {
                        iMainPage.follow(v);
                    }
                }
            });

        }else if(type == 3){
            // The union page loads no remote images; the avatar and background are fixed
            // resources.
            UnionMainPageBean data0 = (UnionMainPageBean) data.getData();
            mAvatar.setVisibility(VISIBLE);
            mAvatar.setImageResource(R.drawable.default_province_icon);
            mBackground.setImageResource(RES_BG.get(3));

            boolean checked = data0.isHasFollow();
            mActionButton.setVisibility(View.VISIBLE);
            mActionButton.setImageResource(R.drawable.drawable_follow);
            mActionButton.setSelected(checked);
            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.isSelected()){
                        //取消关注
                        iMainPage.unFollow(v);
                    }else {
                        iMainPage.follow(v);
                    }
                }
            });
        }

        //构建内容
        mContainerPartOne.removeAllViews();
        mContainerPartTwo.removeAllViews();
        // The builders read container.getWidth(), which is 0 before the first layout; with
        // needMeasure they wait for onGlobalLayout to get real widths, and the listener removes
        // itself so the containers are built only once.
        if(needMeasure){
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    buildContainerPartOneViews(context, data, type);
                    buildContainerPartTwoViews(context, data, type);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }else {
            buildContainerPartOneViews(context, data, type);
            buildContainerPartTwoViews(context, data, type);
        }

    }


    /**
     * Ignores null or empty urls, leaving the current image; otherwise loads through loadMutable
     * with the same flag update uses for org avatars.
     */
    public void updateAvatar(String avatar){
        if(TextUtils.isEmpty(avatar) || mAvatar == null){
            return;
        }
        GlideUtil.loadMutable(getContext(), avatar, mAvatar, true);
    }

    /**
     * Same rule as updateAvatar: a null or empty url leaves the current background unchanged.
     */
    public void updateBackground(String background){
        if(TextUtils.isEmpty(background) || mBackground == null){
            return;
        }

        GlideUtil.loadMutable(getContext(), background, mBackground, true);
    }

    /***
     * 根据条件，添加children
     * @param context
     * @param data
     * @param type
     */
    private void buildContainerPartOneViews(Context context, MainPageDetailItem data, int type){
        // The width is read at call time, so it is 0 when update was called with needMeasure false
        // before this view had been laid out.
        LinearLayout container = mContainerPartOne;
        int width = container.getWidth();

        // Every page type gets the token view as the first child of part one, full width and wrap
        // height.
        MainPageTextIconsView tokenView = new MainPageTextIconsView(context);
        tokenView.update(context, data, width, mMainPage);
        container.addView(tokenView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if(type == 1){
            //个人：
            //个人签名、组织数量
            PersonalMainPageBean item = (PersonalMainPageBean) data.getData();
            UserProfile userInfo = item.getProfile();
            // The profile is null-checked here, although update has already dereferenced it for
            // type 1.
            if(userInfo != null){
                String signature = userInfo.getSignature();
                signature = NonNullValue(signature);
                // NonNullValue maps null to "", so a missing signature adds no row.
                if(!TextUtils.isEmpty(signature)){
                    TextView signatureView = buildSignatureView(context, signature);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DensityUtil.dp2px(5);
                    container.addView(signatureView, params);
                }
            }

            int adminCount = item.getAdminNodesCount();
            // The managed-organisations row appears only for a positive admin count; a tap on any
            // part of the row calls clickManageredGroup.
            if(adminCount > 0){
                MainPageMultiTextView tv = new MainPageMultiTextView(context, false);
                tv.updateLabel("管理校内组织:", R.color.color_B3ffffff, 12);
                tv.updateContent(String.valueOf(adminCount), R.color.color_B3ffffff, 12, null);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMainPage.clickManageredGroup();//点击“我管理的组织”
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dp2px(5);
                container.addView(tv, params);
            }
        }else if(type == 2){
            //组织：
            //所属学校、成员
            OrgMainPageBean item = (OrgMainPageBean) data.getData();
            OrgProfile orgInfo = item.getProfile();
            // Org types 2 and 5 get the school row (an empty name shows 未知), and type 5 also gets
            // the member row; e.g. type 5 adds both rows, while type 3 adds neither.
            int orgType = orgInfo.getOrgType();

            // An exception in either row is printed and the rows after it are skipped, but rows
            // already added, including the token view, stay.
            try {
                if(2 == orgType || 5 == orgType){
                    String schoolName = NonNullValue(item.getSchoolName(), "未知");

                    MainPageMultiTextView tv = new MainPageMultiTextView(context, false);
                    tv.updateLabel("所属学校:", R.color.color_B3ffffff, 12);
                    tv.updateContent(schoolName, R.color.color_B3ffffff, 12, null);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMainPage.clickOwnedSchool();
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DensityUtil.dp2px(5);
                    container.addView(tv, params);
                }

                if(5 == orgType){
                    int memberCount = item.getMemberCount();
                    MainPageMultiTextView tv = new MainPageMultiTextView(context, false);
                    tv.updateLabel("成员:", R.color.color_B3ffffff, 12);
                    tv.updateContent(String.valueOf(memberCount), R.color.color_B3ffffff, 12, null);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMainPage.clickMember();
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DensityUtil.dp2px(5);
                    container.addView(tv, params);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(type == 3){
            //学校联盟：
            //学校
            UnionMainPageBean item = (UnionMainPageBean) data.getData();
            // The union's member count is shown under the schools label, and a tap goes to
            // clickOwnedSchool.
            int memberCount = item.getMemberCount();

            MainPageMultiTextView tv = new MainPageMultiTextView(context, false);
            tv.updateLabel("下属学校:", R.color.color_B3ffffff, 12);
            tv.updateContent(String.valueOf(memberCount), R.color.color_B3ffffff, 12, null);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainPage.clickOwnedSchool();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dp2px(5);
            container.addView(tv, params);
        }
    }

    //构建第二部分 child
    private void buildContainerPartTwoViews(final Context context, MainPageDetailItem data, int type){
        // Only types 1 and 2 add views here, so part two stays empty on union pages; width is
        // split evenly among the row's cells.
        LinearLayout container = mContainerPartTwo;
        int width = container.getWidth();

        if(type == 1){
            //个人：
            //学校，学院，班级
            //---应用---
            PersonalMainPageBean item = (PersonalMainPageBean) data.getData();
            School school = item.getSchool();
            // Each of school, college and class shows 未知 when empty and gets a click listener only
            // when its real value is non-empty, so the placeholder text does nothing when tapped.
            if(school != null){
                TextView schoolNameView = buildLabelTextView(context, 12, NonNullValue(school.getSchoolName(), "未知"));
                if(!TextUtils.isEmpty(school.getSchoolName())){
                    schoolNameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMainPage.clickSchool();
                        }
                    });
                }
                TextView collegeView = buildLabelTextView(context, 12, NonNullValue(school.getCollegeName(), "未知"));
                if(!TextUtils.isEmpty(school.getCollegeName())){
                    collegeView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMainPage.clickCollege();
                        }
                    });
                }
                TextView classNameView = buildLabelTextView(context, 12, NonNullValue(school.getClassName(), "未知"));
                if(!TextUtils.isEmpty(school.getClassName())){
                    classNameView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMainPage.clickClass();
                        }
                    });
                }

                // The three labels share the container width in equal cells, e.g. 900 px gives 300
                // px each.
                List<View> views = Arrays.asList(schoolNameView, collegeView, classNameView);
                MainPageMultiViews mpmv = new MainPageMultiViews(context);
                mpmv.update(context, width, views);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dp2px(10);
                container.addView(mpmv, params);
            }

            // The apps row, if any, is appended after the school row through a delayed post.
            buildThinApps(context, container, width, data);
        }else if(type == 2){
            OrgMainPageBean item = (OrgMainPageBean) data.getData();

            OrgProfile orgInfo = item.getProfile();
            // This check uses getType(), not the getOrgType() value used in part one; only the
            // value 2 adds the class-count and member-count pair, with their numbers at size 18.
            int characterType = orgInfo.getType();
            // 仅班级类型显示班级数与成员数
            if(2 == characterType){
                MainPageMultiTextView classCountView = new MainPageMultiTextView(context, false);
                classCountView.updateLabel("班级", R.color.color_B3ffffff, 12);
                classCountView.updateContent(String.valueOf(item.getSubOrgCount()), R.color.color_B3ffffff, 18, null);

                MainPageMultiTextView memberCountView = new MainPageMultiTextView(context, false);
                memberCountView.updateLabel("成员", R.color.color_B3ffffff, 12);
                memberCountView.updateContent(String.valueOf(item.getMemberCount()), R.color.color_B3ffffff, 18, null);

                MainPageMultiViews views = new MainPageMultiViews(context);
                views.update(context, width, Arrays.asList(classCountView, memberCountView));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dp2px(10);
                container.addView(views, params);
            }


            buildThinApps(context, container, width, data);
        }

    }


    /**
     * Single-line, end-ellipsised, centred 12 sp text in the same colour as the part-one rows.
     */
    private TextView buildSignatureView(Context context, String content){
        TextView tokenView = new TextView(context);
        tokenView.setText(content);
        tokenView.setTextSize(12);
        tokenView.setSingleLine(true);
        tokenView.setEllipsize(TextUtils.TruncateAt.END);
        tokenView.setTextColor(context.getResources().getColor(R.color.color_B3ffffff));
        tokenView.setGravity(Gravity.CENTER);
        return tokenView;
    }

    /**
     * White, centred, single-line text ellipsised at the end; size is in sp because
     * TextView.setTextSize(float) uses sp.
     */
    private TextView buildLabelTextView(Context context, int size, String content){
        TextView tv = new TextView(context);
        tv.setTextSize(size);
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(content);
        return tv;
    }

    /**
     * Does nothing when the item has no thin apps; otherwise it posts to the host's handler and
     * adds the apps view 80 ms later, so it lands after the other part-two children. The width is
     * the one captured at call time.
     */
    private void buildThinApps(final Context context, final LinearLayout container, final int width, final MainPageDetailItem data) {
        if(data.getThinApps() == null || data.getThinApps().isEmpty()){
            return;
        }
        //add 应用views
        mMainPage.handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainPageAppsView appsView = new MainPageAppsView(context);
                appsView.update(width, data, mMainPage);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtil.dp2px(10);
                container.addView(appsView, params);
            }
        }, 80);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the result is never null: e.g. null
     * becomes "" and "abc" stays "abc".
     */
    private String NonNullValue(String value){
        if(TextUtils.isEmpty(value)){
            value = "";
        }
        return value;
    }

    /**
     * Returns defaultV for null or empty input, e.g. (null, "未知") gives 未知; a non-empty value is
     * returned unchanged.
     */
    private String NonNullValue(String value, String defaultV){
        if(TextUtils.isEmpty(value)){
            value = defaultV;
        }
        return value;
    }
}
