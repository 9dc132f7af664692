/*
 * Declares the typed handles for the chat screen: the title bar, the refresh layout around the
 * message list, the scroll area with the bottom input bar, and the emoji list. It also provides
 * the inflate and bind entry points. Each entry point ends in ViewDataBinding with
 * R.layout.activity_message_chat and returns the concrete subclass. Callers use the public fields
 * instead of looking views up by id.
 */
package com.telratra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.message.view.ChatBottomBar;
import com.telratra.app.settings.message.view.ChatEmojiRecyclerView;
import com.telratra.app.settings.message.view.MessageChatRecyclerView;

/**
 * Binding for R.layout.activity_message_chat: the title bar, the refreshable message list, the bottom input bar with its scroll area, and the emoji list.
 */
public abstract class ActivityMessageChatBinding extends ViewDataBinding {
  @NonNull
  public final ChatBottomBar chatBottomBar;

  @NonNull
  public final MessageChatRecyclerView chatRecyclerView;

  @NonNull
  public final CommonRefreshLayout chatRefreshLayout;

  @NonNull
  public final ChatEmojiRecyclerView emojiRecyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final YiBanTitleBar titleBar;

  /**
   * Takes the views the subclass has already found and stores each once; they never change
   * afterwards. _localFieldCount is passed to ViewDataBinding as the number of observed fields.
   */
  protected ActivityMessageChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChatBottomBar chatBottomBar,
      MessageChatRecyclerView chatRecyclerView,
      CommonRefreshLayout chatRefreshLayout,
      ChatEmojiRecyclerView emojiRecyclerView,
      ScrollView scrollView,
      YiBanTitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatBottomBar = chatBottomBar;
    this.chatRecyclerView = chatRecyclerView;
    this.chatRefreshLayout = chatRefreshLayout;
    this.emojiRecyclerView = emojiRecyclerView;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
  }

  /**
   * Uses the default binding component. attachToRoot behaves as in LayoutInflater: if it is true,
   * the inflated view is added to root.
   */
  @NonNull
  public static ActivityMessageChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload for callers with their own component. It inflates the chat layout and returns the
   * binding tied to the new view tree.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageChatBinding>inflateInternal(inflater, R.layout.activity_message_chat, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so layout parameters that need a parent are not resolved.
   */
  @NonNull
  public static ActivityMessageChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parent-less inflate with a caller-supplied component.
   */
  @NonNull
  @Deprecated
  public static ActivityMessageChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMessageChatBinding>inflateInternal(inflater, R.layout.activity_message_chat, null, false, component);
  }

  /**
   * For a view that already holds this layout, such as an activity's content view. It uses the
   * default component.
   */
  public static ActivityMessageChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets ViewDataBinding find or create the binding for the view and the layout id, then casts it
   * to this type.
   */
  @Deprecated
  public static ActivityMessageChatBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessageChatBinding)bind(component, view, R.layout.activity_message_chat);
  }
}
