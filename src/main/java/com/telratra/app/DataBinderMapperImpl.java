/*
 * Picks the concrete ViewDataBinding class that the AndroidX data binding runtime builds for an
 * inflated layout, and answers the reverse and name lookups. A static SparseIntArray turns each
 * R.layout id into an internal number from 1 to 87. getDataBinder checks the root view's tag and
 * picks one of two switch methods by blocks of 50; each case builds its binding only if the tag
 * equals "layout/<name>_0". getLayoutId maps such a tag back to its R.layout id, and
 * convertBrIdToString maps a bindable id to a property name, each through a nested static table.
 * All tables are filled once at class initialization and then only read.
 */
package com.telratra.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.databinding.ActivityBelongSchoolBindingImpl;
import com.telratra.app.databinding.ActivityChangeNumberNewBindingImpl;
import com.telratra.app.databinding.ActivityContactNewBindingImpl;
import com.telratra.app.databinding.ActivityContactSearchBindingImpl;
import com.telratra.app.databinding.ActivityDismissAccountNewBindingImpl;
import com.telratra.app.databinding.ActivityManualAuditCertificationBindingImpl;
import com.telratra.app.databinding.ActivityMessageBindingImpl;
import com.telratra.app.databinding.ActivityMessageChatBindingImpl;
import com.telratra.app.databinding.ActivityMessageSummaryBindingImpl;
import com.telratra.app.databinding.ActivityMinePublishBindingImpl;
import com.telratra.app.databinding.ActivityNewChangePasswordBindingImpl;
import com.telratra.app.databinding.ActivityPersonalAppBindingImpl;
import com.telratra.app.databinding.ActivitySchoolCertListBindingImpl;
import com.telratra.app.databinding.ActivitySchoolCertificationBindingImpl;
import com.telratra.app.databinding.ActivitySearchAcademyBindingImpl;
import com.telratra.app.databinding.ActivitySearchBindingImpl;
import com.telratra.app.databinding.ActivitySearchClassBindingImpl;
import com.telratra.app.databinding.ActivitySeniorPublicBindingImpl;
import com.telratra.app.databinding.ActivitySeniorPublishAreaBindingImpl;
import com.telratra.app.databinding.ActivitySeniorPublishBlockBindingImpl;
import com.telratra.app.databinding.ActivitySeniorPublishNextBindingImpl;
import com.telratra.app.databinding.ActivitySeniorPublishVisibleScopeBindingImpl;
import com.telratra.app.databinding.ActivityVerifyschoolLayoutBindingImpl;
import com.telratra.app.databinding.ActivityWebSalaryBindingImpl;
import com.telratra.app.databinding.ChatBottomBarViewBindingImpl;
import com.telratra.app.databinding.FragmentAddFriendBindingImpl;
import com.telratra.app.databinding.FragmentAlterStringBindingImpl;
import com.telratra.app.databinding.FragmentClassGroupBindingImpl;
import com.telratra.app.databinding.FragmentHisSchoolBindingImpl;
import com.telratra.app.databinding.FragmentInteractionBindingImpl;
import com.telratra.app.databinding.FragmentMineHomePageSettingBindingImpl;
import com.telratra.app.databinding.FragmentMineJoinBindingImpl;
import com.telratra.app.databinding.FragmentMinePublishBindingImpl;
import com.telratra.app.databinding.FragmentMoreAppBindingImpl;
import com.telratra.app.databinding.FragmentOrganSettingBindingImpl;
import com.telratra.app.databinding.FragmentPubBindingImpl;
import com.telratra.app.databinding.FragmentQrcodeBindingImpl;
import com.telratra.app.databinding.FragmentSeniorMineJoinBindingImpl;
import com.telratra.app.databinding.FragmentSeniorPublishAcademyBindingImpl;
import com.telratra.app.databinding.FragmentSeniorPublishClassBindingImpl;
import com.telratra.app.databinding.FragmentSeniorPublishProvinceBindingImpl;
import com.telratra.app.databinding.FragmentSeniorPublishSchoolBindingImpl;
import com.telratra.app.databinding.FragmentUseMvpBindingImpl;
import com.telratra.app.databinding.FragmentWebViewBindingImpl;
import com.telratra.app.databinding.ItemAddGroupMemberBindingImpl;
import com.telratra.app.databinding.ItemBelongSchoolBindingImpl;
import com.telratra.app.databinding.ItemBigImageBindingImpl;
import com.telratra.app.databinding.ItemCertInfoBindingImpl;
import com.telratra.app.databinding.ItemClassGroupBindingImpl;
import com.telratra.app.databinding.ItemGroupMemberBindingImpl;
import com.telratra.app.databinding.ItemHisSchoolBindingImpl;
import com.telratra.app.databinding.ItemMessageHeadBindingImpl;
import com.telratra.app.databinding.ItemMessageItemBindingImpl;
import com.telratra.app.databinding.ItemMessageSummaryItemBindingImpl;
import com.telratra.app.databinding.ItemMineImageBindingImpl;
import com.telratra.app.databinding.ItemMineMessageBindingImpl;
import com.telratra.app.databinding.ItemMoreAppBindingImpl;
import com.telratra.app.databinding.ItemMultiImageBindingImpl;
import com.telratra.app.databinding.ItemMyModuleBindingImpl;
import com.telratra.app.databinding.ItemNoImageBindingImpl;
import com.telratra.app.databinding.ItemOtherImageBindingImpl;
import com.telratra.app.databinding.ItemOtherMessageBindingImpl;
import com.telratra.app.databinding.ItemPersonalAppBindingImpl;
import com.telratra.app.databinding.ItemSearchAcademyBindingImpl;
import com.telratra.app.databinding.ItemSearchBindingImpl;
import com.telratra.app.databinding.ItemSearchClassBindingImpl;
import com.telratra.app.databinding.ItemSearchForumBindingImpl;
import com.telratra.app.databinding.ItemSelectAreaBindingImpl;
import com.telratra.app.databinding.ItemSingleImageBindingImpl;
import com.telratra.app.databinding.ItemWebSalaryBindingImpl;
import com.telratra.app.databinding.LayoutContactsItemBindingImpl;
import com.telratra.app.databinding.LayoutContactsItemEmptyBindingImpl;
import com.telratra.app.databinding.LayoutContactsItemFixedBindingImpl;
import com.telratra.app.databinding.LayoutContactsItemLetterBindingImpl;
import com.telratra.app.databinding.LayoutContactsSearchItemBindingImpl;
import com.telratra.app.databinding.LayoutGroupCategoryBindingImpl;
import com.telratra.app.databinding.ListItemReportCategoryBindingImpl;
import com.telratra.app.databinding.PublishEntryWayBindingImpl;
import com.telratra.app.databinding.ViewClickAvatarMoreBindingImpl;
import com.telratra.app.databinding.ViewClickMinePublishMoreBindingImpl;
import com.telratra.app.databinding.ViewClickReportMoreBindingImpl;
import com.telratra.app.databinding.ViewPublishMixTextImageBindingImpl;
import com.telratra.app.databinding.ViewPublishScopeBindingImpl;
import com.telratra.app.databinding.ViewPublishSingleImageBindingImpl;
import com.telratra.app.databinding.ViewSearchHeadViewBindingImpl;
import com.telratra.app.databinding.ViewSearchHistoryViewBindingImpl;
import com.telratra.app.databinding.ViewTextEditBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is static, so any number of instances share the same lookup tables and behave
 * identically. The runtime reaches this mapper through the overridden DataBinderMapper methods
 * below. A layout id this class does not know yields null or 0 rather than an exception, so the
 * caller can fall back to other mappers. A known layout whose root view carries no tag or a wrong
 * tag fails loudly.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 87 without gaps, one per layout, in alphabetical order of the
   * layout name. They start at 1 because SparseIntArray.get returns 0 for a key it does not hold,
   * and getDataBinder reads 0 as "not one of ours". Each value also fixes which switch method
   * handles it: 1 to 50 go to internalGetViewDataBinding0 and 51 to 87 go to
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ACTIVITYBELONGSCHOOL = 1;

  private static final int LAYOUT_ACTIVITYCHANGENUMBERNEW = 2;

  private static final int LAYOUT_ACTIVITYCONTACTNEW = 3;

  private static final int LAYOUT_ACTIVITYCONTACTSEARCH = 4;

  private static final int LAYOUT_ACTIVITYDISMISSACCOUNTNEW = 5;

  private static final int LAYOUT_ACTIVITYMANUALAUDITCERTIFICATION = 6;

  private static final int LAYOUT_ACTIVITYMESSAGE = 7;

  private static final int LAYOUT_ACTIVITYMESSAGECHAT = 8;

  private static final int LAYOUT_ACTIVITYMESSAGESUMMARY = 9;

  private static final int LAYOUT_ACTIVITYMINEPUBLISH = 10;

  private static final int LAYOUT_ACTIVITYNEWCHANGEPASSWORD = 11;

  private static final int LAYOUT_ACTIVITYPERSONALAPP = 12;

  private static final int LAYOUT_ACTIVITYSCHOOLCERTLIST = 13;

  private static final int LAYOUT_ACTIVITYSCHOOLCERTIFICATION = 14;

  private static final int LAYOUT_ACTIVITYSEARCH = 15;

  private static final int LAYOUT_ACTIVITYSEARCHACADEMY = 16;

  private static final int LAYOUT_ACTIVITYSEARCHCLASS = 17;

  private static final int LAYOUT_ACTIVITYSENIORPUBLIC = 18;

  private static final int LAYOUT_ACTIVITYSENIORPUBLISHAREA = 19;

  private static final int LAYOUT_ACTIVITYSENIORPUBLISHBLOCK = 20;

  private static final int LAYOUT_ACTIVITYSENIORPUBLISHNEXT = 21;

  private static final int LAYOUT_ACTIVITYSENIORPUBLISHVISIBLESCOPE = 22;

  private static final int LAYOUT_ACTIVITYVERIFYSCHOOLLAYOUT = 23;

  private static final int LAYOUT_ACTIVITYWEBSALARY = 24;

  /**
   * chat_bottom_bar_view falls between the activity_ and fragment_ names only because of the
   * alphabetical numbering. These numbers never leave the class, so renumbering is harmless as
   * long as each constant, its put in the static block and its case in the matching switch method
   * change together.
   */
  private static final int LAYOUT_CHATBOTTOMBARVIEW = 25;

  private static final int LAYOUT_FRAGMENTADDFRIEND = 26;

  private static final int LAYOUT_FRAGMENTALTERSTRING = 27;

  private static final int LAYOUT_FRAGMENTCLASSGROUP = 28;

  private static final int LAYOUT_FRAGMENTHISSCHOOL = 29;

  private static final int LAYOUT_FRAGMENTINTERACTION = 30;

  private static final int LAYOUT_FRAGMENTMINEHOMEPAGESETTING = 31;

  private static final int LAYOUT_FRAGMENTMINEJOIN = 32;

  private static final int LAYOUT_FRAGMENTMINEPUBLISH = 33;

  private static final int LAYOUT_FRAGMENTMOREAPP = 34;

  private static final int LAYOUT_FRAGMENTORGANSETTING = 35;

  private static final int LAYOUT_FRAGMENTPUB = 36;

  private static final int LAYOUT_FRAGMENTQRCODE = 37;

  private static final int LAYOUT_FRAGMENTSENIORMINEJOIN = 38;

  private static final int LAYOUT_FRAGMENTSENIORPUBLISHACADEMY = 39;

  private static final int LAYOUT_FRAGMENTSENIORPUBLISHCLASS = 40;

  private static final int LAYOUT_FRAGMENTSENIORPUBLISHPROVINCE = 41;

  private static final int LAYOUT_FRAGMENTSENIORPUBLISHSCHOOL = 42;

  private static final int LAYOUT_FRAGMENTUSEMVP = 43;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 44;

  private static final int LAYOUT_ITEMADDGROUPMEMBER = 45;

  private static final int LAYOUT_ITEMBELONGSCHOOL = 46;

  private static final int LAYOUT_ITEMBIGIMAGE = 47;

  private static final int LAYOUT_ITEMCERTINFO = 48;

  private static final int LAYOUT_ITEMCLASSGROUP = 49;

  /**
   * 50 is the highest id that internalGetViewDataBinding0 handles, since (50 - 1) / 50 = 0 in
   * getDataBinder. If a new layout pushes this entry past 50, its case has to move to the second
   * switch method as well.
   */
  private static final int LAYOUT_ITEMGROUPMEMBER = 50;

  /**
   * 51 is the first id that internalGetViewDataBinding1 handles, since (51 - 1) / 50 = 1. The
   * split into two methods follows purely from this arithmetic and not from the kind of layout.
   */
  private static final int LAYOUT_ITEMHISSCHOOL = 51;

  private static final int LAYOUT_ITEMMESSAGEHEAD = 52;

  private static final int LAYOUT_ITEMMESSAGEITEM = 53;

  private static final int LAYOUT_ITEMMESSAGESUMMARYITEM = 54;

  private static final int LAYOUT_ITEMMINEIMAGE = 55;

  private static final int LAYOUT_ITEMMINEMESSAGE = 56;

  private static final int LAYOUT_ITEMMOREAPP = 57;

  private static final int LAYOUT_ITEMMULTIIMAGE = 58;

  private static final int LAYOUT_ITEMMYMODULE = 59;

  private static final int LAYOUT_ITEMNOIMAGE = 60;

  private static final int LAYOUT_ITEMOTHERIMAGE = 61;

  private static final int LAYOUT_ITEMOTHERMESSAGE = 62;

  private static final int LAYOUT_ITEMPERSONALAPP = 63;

  private static final int LAYOUT_ITEMSEARCH = 64;

  private static final int LAYOUT_ITEMSEARCHACADEMY = 65;

  private static final int LAYOUT_ITEMSEARCHCLASS = 66;

  private static final int LAYOUT_ITEMSEARCHFORUM = 67;

  private static final int LAYOUT_ITEMSELECTAREA = 68;

  private static final int LAYOUT_ITEMSINGLEIMAGE = 69;

  private static final int LAYOUT_ITEMWEBSALARY = 70;

  /**
   * Each constant name is LAYOUT_ plus the layout file name in upper case with its underscores
   * removed. That is why layout_contacts_item becomes LAYOUT_LAYOUTCONTACTSITEM, with the word
   * repeated.
   */
  private static final int LAYOUT_LAYOUTCONTACTSITEM = 71;

  private static final int LAYOUT_LAYOUTCONTACTSITEMEMPTY = 72;

  private static final int LAYOUT_LAYOUTCONTACTSITEMFIXED = 73;

  private static final int LAYOUT_LAYOUTCONTACTSITEMLETTER = 74;

  private static final int LAYOUT_LAYOUTCONTACTSSEARCHITEM = 75;

  private static final int LAYOUT_LAYOUTGROUPCATEGORY = 76;

  private static final int LAYOUT_LISTITEMREPORTCATEGORY = 77;

  private static final int LAYOUT_PUBLISHENTRYWAY = 78;

  private static final int LAYOUT_VIEWCLICKAVATARMORE = 79;

  private static final int LAYOUT_VIEWCLICKMINEPUBLISHMORE = 80;

  private static final int LAYOUT_VIEWCLICKREPORTMORE = 81;

  private static final int LAYOUT_VIEWPUBLISHMIXTEXTIMAGE = 82;

  private static final int LAYOUT_VIEWPUBLISHSCOPE = 83;

  private static final int LAYOUT_VIEWPUBLISHSINGLEIMAGE = 84;

  private static final int LAYOUT_VIEWSEARCHHEADVIEW = 85;

  private static final int LAYOUT_VIEWSEARCHHISTORYVIEW = 86;

  /**
   * 87 is the highest internal id and also the number of layouts. It matches the initial
   * capacities of INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys, so none of these tables
   * has to grow while it is filled.
   */
  private static final int LAYOUT_VIEWTEXTEDIT = 87;

  /**
   * Keys are R.layout resource ids and values are the internal ids above. Lookups go through
   * SparseIntArray's binary search over sorted keys, so the order of the puts below does not
   * matter. A missing key reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(87);

  static {
    // Runs once when the class is initialized, before any instance method can read the table. Each
    // R.layout id is put exactly once; a second put of the same key would silently replace the
    // first internal id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_belong_school, LAYOUT_ACTIVITYBELONGSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_number_new, LAYOUT_ACTIVITYCHANGENUMBERNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_new, LAYOUT_ACTIVITYCONTACTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_search, LAYOUT_ACTIVITYCONTACTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dismiss_account_new, LAYOUT_ACTIVITYDISMISSACCOUNTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_manual_audit_certification, LAYOUT_ACTIVITYMANUALAUDITCERTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message, LAYOUT_ACTIVITYMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_chat, LAYOUT_ACTIVITYMESSAGECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_summary, LAYOUT_ACTIVITYMESSAGESUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine_publish, LAYOUT_ACTIVITYMINEPUBLISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_change_password, LAYOUT_ACTIVITYNEWCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_app, LAYOUT_ACTIVITYPERSONALAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_school_cert_list, LAYOUT_ACTIVITYSCHOOLCERTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_school_certification, LAYOUT_ACTIVITYSCHOOLCERTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_academy, LAYOUT_ACTIVITYSEARCHACADEMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_class, LAYOUT_ACTIVITYSEARCHCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_senior_public, LAYOUT_ACTIVITYSENIORPUBLIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_senior_publish_area, LAYOUT_ACTIVITYSENIORPUBLISHAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_senior_publish_block, LAYOUT_ACTIVITYSENIORPUBLISHBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_senior_publish_next, LAYOUT_ACTIVITYSENIORPUBLISHNEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_senior_publish_visible_scope, LAYOUT_ACTIVITYSENIORPUBLISHVISIBLESCOPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verifyschool_layout, LAYOUT_ACTIVITYVERIFYSCHOOLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_salary, LAYOUT_ACTIVITYWEBSALARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_bottom_bar_view, LAYOUT_CHATBOTTOMBARVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_friend, LAYOUT_FRAGMENTADDFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alter_string, LAYOUT_FRAGMENTALTERSTRING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_group, LAYOUT_FRAGMENTCLASSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_his_school, LAYOUT_FRAGMENTHISSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interaction, LAYOUT_FRAGMENTINTERACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_home_page_setting, LAYOUT_FRAGMENTMINEHOMEPAGESETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_join, LAYOUT_FRAGMENTMINEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_publish, LAYOUT_FRAGMENTMINEPUBLISH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more_app, LAYOUT_FRAGMENTMOREAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_organ_setting, LAYOUT_FRAGMENTORGANSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pub, LAYOUT_FRAGMENTPUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_qrcode, LAYOUT_FRAGMENTQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_senior_mine_join, LAYOUT_FRAGMENTSENIORMINEJOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_senior_publish_academy, LAYOUT_FRAGMENTSENIORPUBLISHACADEMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_senior_publish_class, LAYOUT_FRAGMENTSENIORPUBLISHCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_senior_publish_province, LAYOUT_FRAGMENTSENIORPUBLISHPROVINCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_senior_publish_school, LAYOUT_FRAGMENTSENIORPUBLISHSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_use_mvp, LAYOUT_FRAGMENTUSEMVP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_add_group_member, LAYOUT_ITEMADDGROUPMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_belong_school, LAYOUT_ITEMBELONGSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_big_image, LAYOUT_ITEMBIGIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_cert_info, LAYOUT_ITEMCERTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_group, LAYOUT_ITEMCLASSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_member, LAYOUT_ITEMGROUPMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_his_school, LAYOUT_ITEMHISSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_head, LAYOUT_ITEMMESSAGEHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_item, LAYOUT_ITEMMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_summary_item, LAYOUT_ITEMMESSAGESUMMARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mine_image, LAYOUT_ITEMMINEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mine_message, LAYOUT_ITEMMINEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_more_app, LAYOUT_ITEMMOREAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_multi_image, LAYOUT_ITEMMULTIIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_module, LAYOUT_ITEMMYMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_no_image, LAYOUT_ITEMNOIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_other_image, LAYOUT_ITEMOTHERIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_other_message, LAYOUT_ITEMOTHERMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_personal_app, LAYOUT_ITEMPERSONALAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search, LAYOUT_ITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_academy, LAYOUT_ITEMSEARCHACADEMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_class, LAYOUT_ITEMSEARCHCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_forum, LAYOUT_ITEMSEARCHFORUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_select_area, LAYOUT_ITEMSELECTAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_image, LAYOUT_ITEMSINGLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_web_salary, LAYOUT_ITEMWEBSALARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contacts_item, LAYOUT_LAYOUTCONTACTSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contacts_item_empty, LAYOUT_LAYOUTCONTACTSITEMEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contacts_item_fixed, LAYOUT_LAYOUTCONTACTSITEMFIXED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contacts_item_letter, LAYOUT_LAYOUTCONTACTSITEMLETTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_contacts_search_item, LAYOUT_LAYOUTCONTACTSSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_group_category, LAYOUT_LAYOUTGROUPCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_report_category, LAYOUT_LISTITEMREPORTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.publish_entry_way, LAYOUT_PUBLISHENTRYWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_click_avatar_more, LAYOUT_VIEWCLICKAVATARMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_click_mine_publish_more, LAYOUT_VIEWCLICKMINEPUBLISHMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_click_report_more, LAYOUT_VIEWCLICKREPORTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_publish_mix_text_image, LAYOUT_VIEWPUBLISHMIXTEXTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_publish_scope, LAYOUT_VIEWPUBLISHSCOPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_publish_single_image, LAYOUT_VIEWPUBLISHSINGLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_head_view, LAYOUT_VIEWSEARCHHEADVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_history_view, LAYOUT_VIEWSEARCHHISTORYVIEW);
    // This is the 87th put, which fills the table to its initial capacity. A layout that has a put
    // here but no case in either switch method would make getDataBinder return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_text_edit, LAYOUT_VIEWTEXTEDIT);
  }

  /**
   * Handles internal ids 1 to 50. The tag check in each case guards against a view whose tag names
   * a different layout, for example a view inflated from another file but bound with this layout
   * id. A mismatch throws IllegalArgumentException instead of building a binding against the wrong
   * view tree. An id with no case falls through to the final null.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // There is no default branch. An id outside this method's range does not throw here; it simply
    // reaches the return null after the switch.
    switch(internalId) {
      case  LAYOUT_ACTIVITYBELONGSCHOOL: {
        // equals is called on the literal, so a tag that is not a String, or any other object,
        // just compares false instead of throwing ClassCastException. For layout id
        // R.layout.activity_belong_school the lookup gives 1 and the tag must be exactly
        // "layout/activity_belong_school_0".
        if ("layout/activity_belong_school_0".equals(tag)) {
          return new ActivityBelongSchoolBindingImpl(component, view);
        }
        // The message names the expected layout and appends the actual tag through string
        // concatenation. A tag of "layout/item_search_0" on this path would read
        // "...activity_belong_school is invalid. Received: layout/item_search_0".
        throw new IllegalArgumentException("The tag for activity_belong_school is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANGENUMBERNEW: {
        if ("layout/activity_change_number_new_0".equals(tag)) {
          return new ActivityChangeNumberNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_number_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTNEW: {
        if ("layout/activity_contact_new_0".equals(tag)) {
          return new ActivityContactNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTSEARCH: {
        if ("layout/activity_contact_search_0".equals(tag)) {
          return new ActivityContactSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contact_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDISMISSACCOUNTNEW: {
        if ("layout/activity_dismiss_account_new_0".equals(tag)) {
          return new ActivityDismissAccountNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dismiss_account_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMANUALAUDITCERTIFICATION: {
        if ("layout/activity_manual_audit_certification_0".equals(tag)) {
          return new ActivityManualAuditCertificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_manual_audit_certification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMESSAGE: {
        if ("layout/activity_message_0".equals(tag)) {
          return new ActivityMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMESSAGECHAT: {
        if ("layout/activity_message_chat_0".equals(tag)) {
          return new ActivityMessageChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_message_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMESSAGESUMMARY: {
        if ("layout/activity_message_summary_0".equals(tag)) {
          return new ActivityMessageSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_message_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMINEPUBLISH: {
        if ("layout/activity_mine_publish_0".equals(tag)) {
          return new ActivityMinePublishBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mine_publish is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNEWCHANGEPASSWORD: {
        if ("layout/activity_new_change_password_0".equals(tag)) {
          return new ActivityNewChangePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_change_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERSONALAPP: {
        if ("layout/activity_personal_app_0".equals(tag)) {
          return new ActivityPersonalAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_personal_app is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCHOOLCERTLIST: {
        if ("layout/activity_school_cert_list_0".equals(tag)) {
          return new ActivitySchoolCertListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_school_cert_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSCHOOLCERTIFICATION: {
        if ("layout/activity_school_certification_0".equals(tag)) {
          return new ActivitySchoolCertificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_school_certification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCH: {
        if ("layout/activity_search_0".equals(tag)) {
          return new ActivitySearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHACADEMY: {
        if ("layout/activity_search_academy_0".equals(tag)) {
          return new ActivitySearchAcademyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_academy is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHCLASS: {
        if ("layout/activity_search_class_0".equals(tag)) {
          return new ActivitySearchClassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_class is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENIORPUBLIC: {
        if ("layout/activity_senior_public_0".equals(tag)) {
          return new ActivitySeniorPublicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_senior_public is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENIORPUBLISHAREA: {
        if ("layout/activity_senior_publish_area_0".equals(tag)) {
          return new ActivitySeniorPublishAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_senior_publish_area is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENIORPUBLISHBLOCK: {
        if ("layout/activity_senior_publish_block_0".equals(tag)) {
          return new ActivitySeniorPublishBlockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_senior_publish_block is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENIORPUBLISHNEXT: {
        if ("layout/activity_senior_publish_next_0".equals(tag)) {
          return new ActivitySeniorPublishNextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_senior_publish_next is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENIORPUBLISHVISIBLESCOPE: {
        if ("layout/activity_senior_publish_visible_scope_0".equals(tag)) {
          return new ActivitySeniorPublishVisibleScopeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_senior_publish_visible_scope is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVERIFYSCHOOLLAYOUT: {
        if ("layout/activity_verifyschool_layout_0".equals(tag)) {
          return new ActivityVerifyschoolLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_verifyschool_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBSALARY: {
        if ("layout/activity_web_salary_0".equals(tag)) {
          return new ActivityWebSalaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_salary is invalid. Received: " + tag);
      }
      case  LAYOUT_CHATBOTTOMBARVIEW: {
        if ("layout/chat_bottom_bar_view_0".equals(tag)) {
          return new ChatBottomBarViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_bottom_bar_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDFRIEND: {
        if ("layout/fragment_add_friend_0".equals(tag)) {
          return new FragmentAddFriendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_friend is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTALTERSTRING: {
        if ("layout/fragment_alter_string_0".equals(tag)) {
          return new FragmentAlterStringBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_alter_string is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCLASSGROUP: {
        if ("layout/fragment_class_group_0".equals(tag)) {
          return new FragmentClassGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_class_group is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHISSCHOOL: {
        if ("layout/fragment_his_school_0".equals(tag)) {
          return new FragmentHisSchoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_his_school is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTERACTION: {
        if ("layout/fragment_interaction_0".equals(tag)) {
          return new FragmentInteractionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_interaction is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINEHOMEPAGESETTING: {
        if ("layout/fragment_mine_home_page_setting_0".equals(tag)) {
          return new FragmentMineHomePageSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_home_page_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINEJOIN: {
        if ("layout/fragment_mine_join_0".equals(tag)) {
          return new FragmentMineJoinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_join is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINEPUBLISH: {
        if ("layout/fragment_mine_publish_0".equals(tag)) {
          return new FragmentMinePublishBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_publish is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMOREAPP: {
        if ("layout/fragment_more_app_0".equals(tag)) {
          return new FragmentMoreAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more_app is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTORGANSETTING: {
        if ("layout/fragment_organ_setting_0".equals(tag)) {
          return new FragmentOrganSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_organ_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPUB: {
        if ("layout/fragment_pub_0".equals(tag)) {
          return new FragmentPubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pub is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQRCODE: {
        if ("layout/fragment_qrcode_0".equals(tag)) {
          return new FragmentQrcodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_qrcode is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSENIORMINEJOIN: {
        if ("layout/fragment_senior_mine_join_0".equals(tag)) {
          return new FragmentSeniorMineJoinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_senior_mine_join is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSENIORPUBLISHACADEMY: {
        if ("layout/fragment_senior_publish_academy_0".equals(tag)) {
          return new FragmentSeniorPublishAcademyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_senior_publish_academy is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSENIORPUBLISHCLASS: {
        if ("layout/fragment_senior_publish_class_0".equals(tag)) {
          return new FragmentSeniorPublishClassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_senior_publish_class is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSENIORPUBLISHPROVINCE: {
        if ("layout/fragment_senior_publish_province_0".equals(tag)) {
          return new FragmentSeniorPublishProvinceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_senior_publish_province is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSENIORPUBLISHSCHOOL: {
        if ("layout/fragment_senior_publish_school_0".equals(tag)) {
          return new FragmentSeniorPublishSchoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_senior_publish_school is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUSEMVP: {
        if ("layout/fragment_use_mvp_0".equals(tag)) {
          return new FragmentUseMvpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_use_mvp is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEBVIEW: {
        if ("layout/fragment_web_view_0".equals(tag)) {
          return new FragmentWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMADDGROUPMEMBER: {
        if ("layout/item_add_group_member_0".equals(tag)) {
          return new ItemAddGroupMemberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_add_group_member is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBELONGSCHOOL: {
        if ("layout/item_belong_school_0".equals(tag)) {
          return new ItemBelongSchoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_belong_school is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBIGIMAGE: {
        if ("layout/item_big_image_0".equals(tag)) {
          return new ItemBigImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_big_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCERTINFO: {
        if ("layout/item_cert_info_0".equals(tag)) {
          return new ItemCertInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_cert_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCLASSGROUP: {
        if ("layout/item_class_group_0".equals(tag)) {
          return new ItemClassGroupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_class_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGROUPMEMBER: {
        if ("layout/item_group_member_0".equals(tag)) {
          return new ItemGroupMemberBindingImpl(component, view);
        }
        // The last case of this method, for internal id 50. Adding a case here for an id above 50
        // would never be reached, because getDataBinder routes 51 and higher to
        // internalGetViewDataBinding1.
        throw new IllegalArgumentException("The tag for item_group_member is invalid. Received: " + tag);
      }
    }
    // This is reached only for an internalId with no case above. getDataBinder sends only ids
    // whose (id - 1) / 50 is 0, so in normal use this null does not occur.
    return null;
  }

  /**
   * Handles internal ids 51 to 87 with the same tag check and the same exception as
   * internalGetViewDataBinding0. Keeping the two methods split by id keeps each switch small; the
   * routing in getDataBinder depends on every id here being at least 51.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // For R.layout.item_his_school the lookup gives 51, (51 - 1) / 50 = 1 selects this method,
      // and the tag must be "layout/item_his_school_0".
      case  LAYOUT_ITEMHISSCHOOL: {
        if ("layout/item_his_school_0".equals(tag)) {
          return new ItemHisSchoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_his_school is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEHEAD: {
        if ("layout/item_message_head_0".equals(tag)) {
          return new ItemMessageHeadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_head is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEITEM: {
        if ("layout/item_message_item_0".equals(tag)) {
          return new ItemMessageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGESUMMARYITEM: {
        if ("layout/item_message_summary_item_0".equals(tag)) {
          return new ItemMessageSummaryItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_summary_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMINEIMAGE: {
        if ("layout/item_mine_image_0".equals(tag)) {
          return new ItemMineImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mine_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMINEMESSAGE: {
        if ("layout/item_mine_message_0".equals(tag)) {
          return new ItemMineMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mine_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMOREAPP: {
        if ("layout/item_more_app_0".equals(tag)) {
          return new ItemMoreAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_more_app is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMULTIIMAGE: {
        if ("layout/item_multi_image_0".equals(tag)) {
          return new ItemMultiImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_multi_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMYMODULE: {
        if ("layout/item_my_module_0".equals(tag)) {
          return new ItemMyModuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_my_module is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNOIMAGE: {
        if ("layout/item_no_image_0".equals(tag)) {
          return new ItemNoImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_no_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOTHERIMAGE: {
        if ("layout/item_other_image_0".equals(tag)) {
          return new ItemOtherImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_other_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMOTHERMESSAGE: {
        if ("layout/item_other_message_0".equals(tag)) {
          return new ItemOtherMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_other_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPERSONALAPP: {
        if ("layout/item_personal_app_0".equals(tag)) {
          return new ItemPersonalAppBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_personal_app is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCH: {
        if ("layout/item_search_0".equals(tag)) {
          return new ItemSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHACADEMY: {
        if ("layout/item_search_academy_0".equals(tag)) {
          return new ItemSearchAcademyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_academy is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHCLASS: {
        if ("layout/item_search_class_0".equals(tag)) {
          return new ItemSearchClassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_class is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHFORUM: {
        if ("layout/item_search_forum_0".equals(tag)) {
          return new ItemSearchForumBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_search_forum is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSELECTAREA: {
        if ("layout/item_select_area_0".equals(tag)) {
          return new ItemSelectAreaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_select_area is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSINGLEIMAGE: {
        if ("layout/item_single_image_0".equals(tag)) {
          return new ItemSingleImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_single_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMWEBSALARY: {
        if ("layout/item_web_salary_0".equals(tag)) {
          return new ItemWebSalaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_web_salary is invalid. Received: " + tag);
      }
      // The tag is the "layout/" prefix plus the file name, so a name that itself begins with
      // layout_ produces "layout/layout_contacts_item_0". The check is a plain string comparison,
      // so the doubled word must be kept exactly.
      case  LAYOUT_LAYOUTCONTACTSITEM: {
        if ("layout/layout_contacts_item_0".equals(tag)) {
          return new LayoutContactsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contacts_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTSITEMEMPTY: {
        if ("layout/layout_contacts_item_empty_0".equals(tag)) {
          return new LayoutContactsItemEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contacts_item_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTSITEMFIXED: {
        if ("layout/layout_contacts_item_fixed_0".equals(tag)) {
          return new LayoutContactsItemFixedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contacts_item_fixed is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTSITEMLETTER: {
        if ("layout/layout_contacts_item_letter_0".equals(tag)) {
          return new LayoutContactsItemLetterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contacts_item_letter is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCONTACTSSEARCHITEM: {
        if ("layout/layout_contacts_search_item_0".equals(tag)) {
          return new LayoutContactsSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_contacts_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTGROUPCATEGORY: {
        if ("layout/layout_group_category_0".equals(tag)) {
          return new LayoutGroupCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_group_category is invalid. Received: " + tag);
      }
      case  LAYOUT_LISTITEMREPORTCATEGORY: {
        if ("layout/list_item_report_category_0".equals(tag)) {
          return new ListItemReportCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for list_item_report_category is invalid. Received: " + tag);
      }
      case  LAYOUT_PUBLISHENTRYWAY: {
        if ("layout/publish_entry_way_0".equals(tag)) {
          return new PublishEntryWayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for publish_entry_way is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCLICKAVATARMORE: {
        if ("layout/view_click_avatar_more_0".equals(tag)) {
          return new ViewClickAvatarMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_click_avatar_more is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCLICKMINEPUBLISHMORE: {
        if ("layout/view_click_mine_publish_more_0".equals(tag)) {
          return new ViewClickMinePublishMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_click_mine_publish_more is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCLICKREPORTMORE: {
        if ("layout/view_click_report_more_0".equals(tag)) {
          return new ViewClickReportMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_click_report_more is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUBLISHMIXTEXTIMAGE: {
        if ("layout/view_publish_mix_text_image_0".equals(tag)) {
          return new ViewPublishMixTextImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_publish_mix_text_image is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUBLISHSCOPE: {
        if ("layout/view_publish_scope_0".equals(tag)) {
          return new ViewPublishScopeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_publish_scope is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPUBLISHSINGLEIMAGE: {
        if ("layout/view_publish_single_image_0".equals(tag)) {
          return new ViewPublishSingleImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_publish_single_image is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHHEADVIEW: {
        if ("layout/view_search_head_view_0".equals(tag)) {
          return new ViewSearchHeadViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_head_view is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWSEARCHHISTORYVIEW: {
        if ("layout/view_search_history_view_0".equals(tag)) {
          return new ViewSearchHistoryViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_search_history_view is invalid. Received: " + tag);
      }
      // Internal id 87, the highest id in use. (87 - 1) / 50 = 1, so any id from 51 up to 100
      // would still land in this method.
      case  LAYOUT_VIEWTEXTEDIT: {
        if ("layout/view_text_edit_0".equals(tag)) {
          return new ViewTextEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_text_edit is invalid. Received: " + tag);
      }
    }
    // This is reached only for an id with no case in this switch, which the routing in
    // getDataBinder does not produce for ids 51 to 87.
    return null;
  }

  /**
   * Returns null for a layout id this class does not map, so other mappers can be tried. For a
   * mapped id, it throws when the root view has no tag and throws IllegalArgumentException when
   * the tag does not match. If the view is null while the layout id is mapped, view.getTag()
   * throws NullPointerException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.view_text_edit reads back as 87, while any resource id not put in the
    // static block reads back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The value 0 marks an unknown layout; this is why internal ids start at 1. The view is not
    // touched at all for an unknown layout.
    if(localizedLayoutId > 0) {
      // The tag is read once here and passed down, so both switch methods compare the same object.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag is rejected before the bucket switch, so this message appears for every
        // mapped layout, whichever switch method would have handled it.
        throw new RuntimeException("view must have a tag");
      }
      // Integer division groups ids into blocks of 50: 1 to 50 give 0 and 51 to 100 give 1. The
      // highest id, 87, gives (87 - 1) / 50 = 1, so the two cases below cover every value the
      // lookup can return. An id of 101 or more would give 2, match no case, and fall through to
      // null.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          // This case receives ids 1 to 50, exactly the range the first method's cases cover.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // This case receives ids 51 to 87, exactly the range the second method's cases cover.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // This is reached for unmapped layout ids, and also for any bucket value without a case above.
    return null;
  }

  /**
   * Variant for bindings built from several root views. A null or empty array returns null before
   * any lookup. For a mapped layout, the first view's tag must be non-null or a RuntimeException
   * is thrown. Whatever the layout, the method then returns null, so no binding is ever built from
   * this overload here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checking the length first keeps views[0] below from throwing ArrayIndexOutOfBoundsException
    // on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This uses the same lookup as the single-view overload; 0 again means the layout is not
    // mapped here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the tags of the remaining views are not read. If
      // views[0] itself is null, this line throws NullPointerException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both a mapped layout with a tagged first view and an unmapped layout end here with null.
    return null;
  }

  /**
   * Runs in the opposite direction from getDataBinder: it turns a root tag string into its
   * R.layout id. A tag of "layout/item_search_0" returns R.layout.item_search; an unknown string
   * or null returns 0. Feeding that id back into getDataBinder resolves the same layout, because
   * the values of InnerLayoutIdLookup are the keys of INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check returns 0 before InnerLayoutIdLookup is touched, so a null tag does not cause
    // that nested class to be initialized.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that nested class, which fills its
    // map once. Later calls only read it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an absent key, and that null must be checked before unboxing.
    // Unboxing null directly would throw NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable property id to its name through InnerBrLookup. For example, 20 gives "name"
   * and 0 gives "_all". An id outside 0 to 35 gives null, because SparseArray.get returns null for
   * a key it does not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call initializes InnerBrLookup and fills its table. The String is returned as
    // stored, with no fallback for unknown ids.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers that the runtime is to consult besides this one. Here there is exactly
   * one: the base adapters library's DataBinderMapperImpl, which has the same simple name in a
   * different package.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below. A new list and a new mapper
    // instance are created on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because this class is itself named DataBinderMapperImpl.
    // Without the package, this line would refer to this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table behind convertBrIdToString. As a nested static class, it is initialized only
   * on the first access to sKeys, so the table costs nothing until a name is requested.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 35 are contiguous, 36 entries in all, which matches the initial capacity. The
     * names after "_all" are in alphabetical order.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      // Id 0 maps to "_all", which sorts before every property name. The remaining ids follow the
      // alphabetical order of the names.
      sKeys.put(0, "_all");
      sKeys.put(1, "academy");
      sKeys.put(2, "academyDeleteVisible");
      sKeys.put(3, "app");
      sKeys.put(4, "block");
      sKeys.put(5, "blockDeleteVisible");
      sKeys.put(6, "certInfo");
      sKeys.put(7, "charItem");
      sKeys.put(8, "charListItem");
      sKeys.put(9, "className");
      sKeys.put(10, "collegeName");
      sKeys.put(11, "content");
      sKeys.put(12, "data");
      sKeys.put(13, "isVerified");
      sKeys.put(14, "letter");
      sKeys.put(15, "max");
      sKeys.put(16, "member");
      sKeys.put(17, "message");
      sKeys.put(18, "middle");
      sKeys.put(19, "min");
      sKeys.put(20, "name");
      sKeys.put(21, "nick");
      sKeys.put(22, "org");
      sKeys.put(23, "organizationClass");
      sKeys.put(24, "publishContent");
      sKeys.put(25, "report");
      sKeys.put(26, "school");
      sKeys.put(27, "schoolName");
      sKeys.put(28, "scope");
      sKeys.put(29, "selectArea");
      sKeys.put(30, "sex");
      sKeys.put(31, "signature");
      sKeys.put(32, "user");
      sKeys.put(33, "userSchoolInfo");
      sKeys.put(34, "webSalary");
      // 35 is the last key, so the table holds exactly 36 entries and convertBrIdToString returns
      // null for 36 and above.
      sKeys.put(35, "zodiac");
    }
  }

  /**
   * Holds the table behind getLayoutId, loaded on first use just as InnerBrLookup is. Its keys are
   * the same tag strings that the switch cases compare against. Its values are the R.layout ids
   * used as keys of INTERNAL_LAYOUT_ID_LOOKUP, so the two tables must list the same 87 layouts.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With HashMap's default load factor of 0.75, an initial capacity of 87 rounds up to a table
     * of 128 buckets with a resize threshold of 96. All 87 entries therefore fit without
     * rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(87);

    static {
      // Each key is "layout/" plus the layout name plus "_0", character for character the string
      // the matching switch case requires. A key and a case that differ would let getLayoutId
      // resolve a tag that getDataBinder then rejects.
      sKeys.put("layout/activity_belong_school_0", com.telratra.app.R.layout.activity_belong_school);
      sKeys.put("layout/activity_change_number_new_0", com.telratra.app.R.layout.activity_change_number_new);
      sKeys.put("layout/activity_contact_new_0", com.telratra.app.R.layout.activity_contact_new);
      sKeys.put("layout/activity_contact_search_0", com.telratra.app.R.layout.activity_contact_search);
      sKeys.put("layout/activity_dismiss_account_new_0", com.telratra.app.R.layout.activity_dismiss_account_new);
      sKeys.put("layout/activity_manual_audit_certification_0", com.telratra.app.R.layout.activity_manual_audit_certification);
      sKeys.put("layout/activity_message_0", com.telratra.app.R.layout.activity_message);
      sKeys.put("layout/activity_message_chat_0", com.telratra.app.R.layout.activity_message_chat);
      sKeys.put("layout/activity_message_summary_0", com.telratra.app.R.layout.activity_message_summary);
      sKeys.put("layout/activity_mine_publish_0", com.telratra.app.R.layout.activity_mine_publish);
      sKeys.put("layout/activity_new_change_password_0", com.telratra.app.R.layout.activity_new_change_password);
      sKeys.put("layout/activity_personal_app_0", com.telratra.app.R.layout.activity_personal_app);
      sKeys.put("layout/activity_school_cert_list_0", com.telratra.app.R.layout.activity_school_cert_list);
      sKeys.put("layout/activity_school_certification_0", com.telratra.app.R.layout.activity_school_certification);
      sKeys.put("layout/activity_search_0", com.telratra.app.R.layout.activity_search);
      sKeys.put("layout/activity_search_academy_0", com.telratra.app.R.layout.activity_search_academy);
      sKeys.put("layout/activity_search_class_0", com.telratra.app.R.layout.activity_search_class);
      sKeys.put("layout/activity_senior_public_0", com.telratra.app.R.layout.activity_senior_public);
      sKeys.put("layout/activity_senior_publish_area_0", com.telratra.app.R.layout.activity_senior_publish_area);
      sKeys.put("layout/activity_senior_publish_block_0", com.telratra.app.R.layout.activity_senior_publish_block);
      sKeys.put("layout/activity_senior_publish_next_0", com.telratra.app.R.layout.activity_senior_publish_next);
      sKeys.put("layout/activity_senior_publish_visible_scope_0", com.telratra.app.R.layout.activity_senior_publish_visible_scope);
      sKeys.put("layout/activity_verifyschool_layout_0", com.telratra.app.R.layout.activity_verifyschool_layout);
      sKeys.put("layout/activity_web_salary_0", com.telratra.app.R.layout.activity_web_salary);
      sKeys.put("layout/chat_bottom_bar_view_0", com.telratra.app.R.layout.chat_bottom_bar_view);
      sKeys.put("layout/fragment_add_friend_0", com.telratra.app.R.layout.fragment_add_friend);
      sKeys.put("layout/fragment_alter_string_0", com.telratra.app.R.layout.fragment_alter_string);
      sKeys.put("layout/fragment_class_group_0", com.telratra.app.R.layout.fragment_class_group);
      sKeys.put("layout/fragment_his_school_0", com.telratra.app.R.layout.fragment_his_school);
      sKeys.put("layout/fragment_interaction_0", com.telratra.app.R.layout.fragment_interaction);
      sKeys.put("layout/fragment_mine_home_page_setting_0", com.telratra.app.R.layout.fragment_mine_home_page_setting);
      sKeys.put("layout/fragment_mine_join_0", com.telratra.app.R.layout.fragment_mine_join);
      sKeys.put("layout/fragment_mine_publish_0", com.telratra.app.R.layout.fragment_mine_publish);
      sKeys.put("layout/fragment_more_app_0", com.telratra.app.R.layout.fragment_more_app);
      sKeys.put("layout/fragment_organ_setting_0", com.telratra.app.R.layout.fragment_organ_setting);
      sKeys.put("layout/fragment_pub_0", com.telratra.app.R.layout.fragment_pub);
      sKeys.put("layout/fragment_qrcode_0", com.telratra.app.R.layout.fragment_qrcode);
      sKeys.put("layout/fragment_senior_mine_join_0", com.telratra.app.R.layout.fragment_senior_mine_join);
      sKeys.put("layout/fragment_senior_publish_academy_0", com.telratra.app.R.layout.fragment_senior_publish_academy);
      sKeys.put("layout/fragment_senior_publish_class_0", com.telratra.app.R.layout.fragment_senior_publish_class);
      sKeys.put("layout/fragment_senior_publish_province_0", com.telratra.app.R.layout.fragment_senior_publish_province);
      sKeys.put("layout/fragment_senior_publish_school_0", com.telratra.app.R.layout.fragment_senior_publish_school);
      sKeys.put("layout/fragment_use_mvp_0", com.telratra.app.R.layout.fragment_use_mvp);
      sKeys.put("layout/fragment_web_view_0", com.telratra.app.R.layout.fragment_web_view);
      sKeys.put("layout/item_add_group_member_0", com.telratra.app.R.layout.item_add_group_member);
      sKeys.put("layout/item_belong_school_0", com.telratra.app.R.layout.item_belong_school);
      sKeys.put("layout/item_big_image_0", com.telratra.app.R.layout.item_big_image);
      sKeys.put("layout/item_cert_info_0", com.telratra.app.R.layout.item_cert_info);
      sKeys.put("layout/item_class_group_0", com.telratra.app.R.layout.item_class_group);
      sKeys.put("layout/item_group_member_0", com.telratra.app.R.layout.item_group_member);
      sKeys.put("layout/item_his_school_0", com.telratra.app.R.layout.item_his_school);
      sKeys.put("layout/item_message_head_0", com.telratra.app.R.layout.item_message_head);
      sKeys.put("layout/item_message_item_0", com.telratra.app.R.layout.item_message_item);
      sKeys.put("layout/item_message_summary_item_0", com.telratra.app.R.layout.item_message_summary_item);
      sKeys.put("layout/item_mine_image_0", com.telratra.app.R.layout.item_mine_image);
      sKeys.put("layout/item_mine_message_0", com.telratra.app.R.layout.item_mine_message);
      sKeys.put("layout/item_more_app_0", com.telratra.app.R.layout.item_more_app);
      sKeys.put("layout/item_multi_image_0", com.telratra.app.R.layout.item_multi_image);
      sKeys.put("layout/item_my_module_0", com.telratra.app.R.layout.item_my_module);
      sKeys.put("layout/item_no_image_0", com.telratra.app.R.layout.item_no_image);
      sKeys.put("layout/item_other_image_0", com.telratra.app.R.layout.item_other_image);
      sKeys.put("layout/item_other_message_0", com.telratra.app.R.layout.item_other_message);
      sKeys.put("layout/item_personal_app_0", com.telratra.app.R.layout.item_personal_app);
      sKeys.put("layout/item_search_0", com.telratra.app.R.layout.item_search);
      sKeys.put("layout/item_search_academy_0", com.telratra.app.R.layout.item_search_academy);
      sKeys.put("layout/item_search_class_0", com.telratra.app.R.layout.item_search_class);
      sKeys.put("layout/item_search_forum_0", com.telratra.app.R.layout.item_search_forum);
      sKeys.put("layout/item_select_area_0", com.telratra.app.R.layout.item_select_area);
      sKeys.put("layout/item_single_image_0", com.telratra.app.R.layout.item_single_image);
      sKeys.put("layout/item_web_salary_0", com.telratra.app.R.layout.item_web_salary);
      sKeys.put("layout/layout_contacts_item_0", com.telratra.app.R.layout.layout_contacts_item);
      sKeys.put("layout/layout_contacts_item_empty_0", com.telratra.app.R.layout.layout_contacts_item_empty);
      sKeys.put("layout/layout_contacts_item_fixed_0", com.telratra.app.R.layout.layout_contacts_item_fixed);
      sKeys.put("layout/layout_contacts_item_letter_0", com.telratra.app.R.layout.layout_contacts_item_letter);
      sKeys.put("layout/layout_contacts_search_item_0", com.telratra.app.R.layout.layout_contacts_search_item);
      sKeys.put("layout/layout_group_category_0", com.telratra.app.R.layout.layout_group_category);
      sKeys.put("layout/list_item_report_category_0", com.telratra.app.R.layout.list_item_report_category);
      sKeys.put("layout/publish_entry_way_0", com.telratra.app.R.layout.publish_entry_way);
      sKeys.put("layout/view_click_avatar_more_0", com.telratra.app.R.layout.view_click_avatar_more);
      sKeys.put("layout/view_click_mine_publish_more_0", com.telratra.app.R.layout.view_click_mine_publish_more);
      sKeys.put("layout/view_click_report_more_0", com.telratra.app.R.layout.view_click_report_more);
      sKeys.put("layout/view_publish_mix_text_image_0", com.telratra.app.R.layout.view_publish_mix_text_image);
      sKeys.put("layout/view_publish_scope_0", com.telratra.app.R.layout.view_publish_scope);
      sKeys.put("layout/view_publish_single_image_0", com.telratra.app.R.layout.view_publish_single_image);
      sKeys.put("layout/view_search_head_view_0", com.telratra.app.R.layout.view_search_head_view);
      sKeys.put("layout/view_search_history_view_0", com.telratra.app.R.layout.view_search_history_view);
      // This is the 87th entry. A layout added to INTERNAL_LAYOUT_ID_LOOKUP but not here can still
      // be bound by id, but getLayoutId returns 0 for its tag.
      sKeys.put("layout/view_text_edit_0", com.telratra.app.R.layout.view_text_edit);
    }
  }
}
