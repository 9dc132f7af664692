/*
 * Shows a main page's display name followed by a row of small status icons and a row of tappable
 * action icons, filled in by update according to the page type that IMainPage reports (1 personal,
 * 2 organisation, 3 union). update sets the name and calls the checkAdd helpers, which each build
 * a square icon with buildIcon and append it to one of the two rows. It then caps the name width
 * so that the name plus all icons fit the given parent width. The helpers read the page type and
 * click callbacks from mMainPage, so update must store it before calling any of them, and action
 * icon clicks are forwarded to that same IMainPage.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.bean.Org.OrgProfile;
import com.telratra.app.bean.School;
import com.telratra.app.bean.User.UserProfile;
import com.telratra.app.entity.User;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.OrgMainPageBean;
import com.telratra.app.minehome.bean.PersonalMainPageBean;
import com.telratra.app.minehome.bean.UnionMainPageBean;
import com.telratra.app.minehome.interfaces.IMainPage;
import com.telratra.app.utils.DensityUtil;

/**
 * 主页顶部姓名右侧的icons View
 */

public class MainPageTextIconsView extends RelativeLayout {


    /**
     * Page that supplies the type and click callbacks; it is set on every update call and read
     * later by the click listeners.
     */
    private IMainPage mMainPage;
    //姓名
    private TextView mName;
    //姓名右侧的 Icons 区域
    private LinearLayout mNameIcons;
    //姓名下方的操作按钮 Icons区域
    private LinearLayout mActionIcons;
    //图标尺寸（dp）
    private final static int ICON_SIZE = 15;
    // 主页类型: 1 个人, 2 机构, 3 联盟
    private SparseArray<Integer> RES_VERIFY = new SparseArray<Integer>() {
        {
            // Keys are page types: personal pages get their own verify icon, while organisation
            // and union pages share one. Only types 1 to 3 reach this lookup, since
            // checkAddVerifyIcon sets verify for no other type.
            put(1, R.mipmap.icon_hp_personal_verify);
            put(2, R.mipmap.icon_hp_institution_verify);
            put(3, R.mipmap.icon_hp_institution_verify);
        }
    };
    /**
     * Maps a zero-based zodiac index to its icon; checkAddZodiacIcon converts the profile's 1 to
     * 12 value to this range by subtracting one.
     */
    private SparseArray<Integer> RES_ZODIAC = new SparseArray<Integer>() {
        // zodiac: [0-11]
        {
            put(0, R.mipmap.icon_zodiac_mojie);
            put(1, R.mipmap.icon_zodiac_shuiping);
            put(2, R.mipmap.icon_zodiac_shuangyu);
            put(3, R.mipmap.icon_zodiac_baiyang);
            put(4, R.mipmap.icon_zodiac_jinniu);
            put(5, R.mipmap.icon_zodiac_shuangzi);
            put(6, R.mipmap.icon_zodiac_juxie);
            put(7, R.mipmap.icon_zodiac_shizi);
            put(8, R.mipmap.icon_zodiac_chunv);
            put(9, R.mipmap.icon_zodiac_tiancheng);
            put(10, R.mipmap.icon_zodiac_tianxie);
            put(11, R.mipmap.icon_zodiac_sheshou);
        }
    };


    public MainPageTextIconsView(Context context) {
        // Delegates with null attributes, ending in the three-argument constructor.
        this(context, null);
    }

    public MainPageTextIconsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the layout is inflated into this view itself, so the three
     * children can only be looked up after inflate returns.
     */
    public MainPageTextIconsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_name, this, true);
        mName = findViewById(R.id.hpn_name);
        mNameIcons = findViewById(R.id.hpn_icons);
        mActionIcons = findViewById(R.id.hpn_action_icons);
    }

    /*####################################################################
    ##                     Public API
    ####################################################################*/

    public void update(Context context, MainPageDetailItem detail, int parentW, IMainPage me) {
        mMainPage = me;
        //基本信息，姓名
        int PageType = me.mainPageType();

        // Personal page: the name rule is in getUserName, the status row may get verify, sex and
        // zodiac icons in that order, and the only action is the QR code.
        if (1 == PageType) {
            PersonalMainPageBean bean = (PersonalMainPageBean) detail.getData();
            String name = getUserName(bean);
            mName.setText(name);
            //姓名右侧 icons
            checkAddVerifyIcon(context, detail.getData());  //是否认证
            checkAddSexIcon(context, detail.getData());     //根据性别，追加图标
            checkAddZodiacIcon(context, detail.getData());  //根据zodiac，追加
            //二维码
            checkAddQRAction(context, detail.getData());
        } else if (2 == PageType) {
            OrgMainPageBean bean = (OrgMainPageBean) detail.getData();
            // An empty or null organisation name falls back to the placeholder text.
            String name = NonNullValue(bean.getProfile().getName(), "未知");
            mName.setText(name);
            //姓名右侧icons
            checkAddVerifyIcon(context, detail.getData());
            //简介、二维码
            checkAddBriefAction(context, detail.getData());
            checkAddQRAction(context, detail.getData());
        } else if (3 == PageType) {
            // Union pages check each level for null before reading the name and use the same
            // placeholder. Both non-personal branches get the verify icon, which
            // checkAddVerifyIcon always adds for these types, plus brief and QR actions.
            UnionMainPageBean bean = (UnionMainPageBean) detail.getData();
            if (bean != null && bean.getBasic() != null && !TextUtils.isEmpty(bean.getBasic().getName())) {
                mName.setText(bean.getBasic().getName());
            } else {
                mName.setText("未知");
            }
            //姓名右侧icons
            checkAddVerifyIcon(context, detail.getData());
            //简介、二维码
            checkAddBriefAction(context, detail.getData());
            checkAddQRAction(context, detail.getData());
        }

        // Counts the icons in both rows after the helpers above have appended theirs.
        int watched = mNameIcons.getChildCount() + mActionIcons.getChildCount();
        // Total width taken by icons: each is ICON_SIZE dp square, plus every left and right
        // margin. For example, a verified personal page with sex and zodiac icons and a QR action
        // has 4 icons; if dp2px(15) is 45 and the margins come to 3 × 15 + 21 = 66, E is 180 + 66
        // = 246.
        int E = DensityUtil.dp2px(ICON_SIZE) * watched + iconsMargins();
        // The name may use what is left: with parentW 600 and E 246 that is 354. Math.abs keeps
        // the result non-negative when the icons are wider than parentW, so 200 - 246 gives 46.
        int PRE_MAX_NAME_W = Math.abs(parentW - E);
        mName.setMaxWidth(PRE_MAX_NAME_W);
    }


    /*####################################################################
    ##                     Inner Helper
    ####################################################################*/

    /**
     * 是否追加认证图标
     */
    private <T> void checkAddVerifyIcon(Context context, T bean) {
        int type = mMainPage.mainPageType();
        boolean verify = false;
        // A personal page counts as verified only when its school exists and reports verified;
        // organisation and union pages are always treated as verified; any other type adds
        // nothing.
        if (type == 1) {
            School school = ((PersonalMainPageBean) bean).getSchool();
            verify = (school != null ? school.getIsVerified() : false);
        } else if (type == 2 || type == 3) {
            verify = true;
        }
        if (verify) {
            int res = RES_VERIFY.get(mMainPage.mainPageType());
            // A personal admin keeps the icon slot but shows the admin icon instead; this check
            // runs only after verification, so an admin without a verified school gets no icon.
            if (type == 1 && ((PersonalMainPageBean) bean).isAdmin()) {
                res = R.mipmap.default_admin_icon;
            }
            // Status icons use a 5 dp left margin and action icons 7 dp; iconsMargins adds these
            // into the width budget.
            mNameIcons.addView(buildIcon(context, res, 5));
        }
    }

    /**
     * 是否追加性别图标
     */
    private <T> void checkAddSexIcon(Context context, T bean) {
        // The default "1" applies to non-personal types and to a personal page with no profile,
        // and both show the male icon.
        String sex = "1";
        if (1 == mMainPage.mainPageType()) {

            UserProfile profile = ((PersonalMainPageBean) bean).getProfile();
            // A null or empty sex becomes "", which skips the icon below.
            sex = profile != null ? NonNullValue(profile.getSex()) : "1";
        }
        if(!TextUtils.isEmpty(sex)) {
            // Only "1", in any case, maps to male; any other non-empty value shows the female
            // icon.
            int res = sex.equalsIgnoreCase("1") ? R.mipmap.icon_hp_male : R.mipmap.icon_hp_female;
            mNameIcons.addView(buildIcon(context, res, 5));
        }
    }

    /**
     * 是否追加星座图标
     */
    private <T> void checkAddZodiacIcon(Context context, T bean) {
        // Zero means no zodiac; it is also the value for non-personal pages.
        int zoc = 0;
        if (1 == mMainPage.mainPageType()) {
            zoc = ((PersonalMainPageBean) bean).getProfile().getZodiac();
        }
        // Values 1 to 12 are shifted to indexes 0 to 11, so 3 becomes index 2; 0, negatives and
        // anything above 12 add no icon.
        if (zoc > 0 && zoc <= 12) {
            zoc -= 1;
            int res = RES_ZODIAC.get(zoc);
            mNameIcons.addView(buildIcon(context, res, 5));
        }
    }

    /**
     * 推荐
     */
    private <T> void checkAddRecommendAction(Context context, T bean) {
        // Builds a 7 dp-margin action icon whose click goes to clickTeachersRecommend, guarded
        // against the page not being set.
        View icon = buildIcon(context, R.mipmap.icon_hp_recommend, 7);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMainPage != null) {
                    mMainPage.clickTeachersRecommend();
                }
            }
        });
        mActionIcons.addView(icon);
    }

    /**
     * 简介
     */
    private <T> void checkAddBriefAction(Context context, T detail) {
        int type = mMainPage.mainPageType();
        String brief = "";

        if (1 == type) {
            PersonalMainPageBean bean = (PersonalMainPageBean) detail;
        } else if (2 == type) {
            OrgMainPageBean bean = (OrgMainPageBean) detail;
            OrgProfile profile = bean.getProfile();
            if (profile != null) {
                brief = NonNullValue(profile.getDescription());
            }
        }
        // The info icon is added for every page type regardless of the description text; its click
        // only tells the page through clickBriefInfo.
        View icon = buildIcon(context, R.mipmap.icon_hp_info, 7);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMainPage != null) {
                    mMainPage.clickBriefInfo();
                }
            }
        });
        mActionIcons.addView(icon);
    }

    /**
     * 二维码
     */
    private <T> void checkAddQRAction(Context c, T detail) {
        // Added for all three page types. The click calls mMainPage directly, relying on update
        // having stored the page before this icon was built.
        View icon = buildIcon(c, R.mipmap.icon_hp_qrcode, 7);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainPage.clickQRCode();
            }
        });
        mActionIcons.addView(icon);
    }

    //构建一个图标
    private ImageView buildIcon(Context c, int res, int margin) {
        ImageView icon = new ImageView(c);
        // FIT_XY stretches the image to the exact square set below, ignoring its aspect ratio.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(res);
        // Both sides are ICON_SIZE dp converted to pixels, the same figure update multiplies by
        // the icon count; only a left margin is set, so rightMargin stays 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(ICON_SIZE), DensityUtil.dp2px(ICON_SIZE));
        lp.leftMargin = DensityUtil.dp2px(margin);
        icon.setLayoutParams(lp);
        return icon;
    }

    //获取所有Icon的间距之和
    private int iconsMargins() {
        // Sums the horizontal margins of every child in both rows; the casts assume each child
        // carries LinearLayout params, which buildIcon provides.
        int margins = 0;
        for (int i = 0, N = mNameIcons.getChildCount(); i < N; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mNameIcons.getChildAt(i).getLayoutParams();
            margins += lp.leftMargin + lp.rightMargin;
        }
        for (int i = 0, N = mActionIcons.getChildCount(); i < N; i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mActionIcons.getChildAt(i).getLayoutParams();
            margins += lp.leftMargin + lp.rightMargin;
        }
        return margins;
    }

    private String getUserName(PersonalMainPageBean bean) {
        String name = "";
        // The current user's id decides which form of the name is shown.
        int i_id = User.getCurrentUser().getUserId();
        if (null != bean) {
            UserProfile userProfile = bean.getProfile();
            // The real name, falling back to the nick when empty, is shown on the current user's
            // own page or when both follow flags are true.
            if (i_id == userProfile.getId() || (bean.isFollowing() && bean.isFollower())) {
                if (TextUtils.isEmpty(userProfile.getName())) {
                    name = userProfile.getNick();
                } else {
                    name = userProfile.getName();
                }
            } else {
                // For anyone else the nick is used in both cases.
                if (TextUtils.isEmpty(userProfile.getName())) {
                    name = userProfile.getNick();
                } else {
                    name = userProfile.getNick();
                }
            }
        }
        // An empty result, including a null bean or an empty nick, becomes the placeholder.
        if (TextUtils.isEmpty(name)) {
            name = "未知";
        }
        return name;
    }

    /**
     * Treats null and empty alike, returning "" for both.
     */
    private String NonNullValue(String content) {
        return NonNullValue(content, "");
    }

    /**
     * Returns defaultValue when content is null or empty, otherwise content unchanged.
     */
    private String NonNullValue(String content, String defaultValue) {
        return TextUtils.isEmpty(content) ? defaultValue : content;
    }
}
