/*
 * Exposes methods that page JavaScript in a WebView can call to dial a number, open profile or
 * photo screens, toggle the title bar and full screen, and close the hosting screen. Each bridge
 * method packs its work into a Runnable and posts it to mHandler, so views and activities are
 * touched on the handler's thread rather than the thread that invoked the bridge. The call dialog
 * path shares mNumber and mMenuDialog between showCallDialog, initDialogView and the click
 * listener. setTitlebar must be called before the title bar methods have any effect.
 */
package com.telratra.app.javascript.interfaces;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.entity.User;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaScriptBaseInterface implements Handler.Callback{
    private Context mContext;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object and throws
     * if that thread has none, so construct it on a Looper thread such as the main thread.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Last number passed to showCallDialog; the click listener reads it when the user confirms, so
     * a newer dialog replaces the number an older one would dial.
     */
    private String mNumber;
    private Dialog mMenuDialog;

    private CustomTitleBar m_vTitlebar;

    public JavaScriptBaseInterface(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void clickOnCall(final String number) {
        // The posted task calls showCallDialog, which posts again, so the dialog appears one
        // message-loop turn later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNumber = number;
                showCallDialog(number);
            }
        });
    }

    @JavascriptInterface
    public void setPhoneNumber(final String number) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates the shared current user object on the handler thread, not the bridge
                // caller's thread.
                User.getCurrentUser().setPhone(number);
            }
        });
    }

    @JavascriptInterface
    public void showCallDialog(final String mNumber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JavaScriptBaseInterface.this.mNumber = mNumber;
                // A new Dialog is built on every call; the field keeps only the latest one, which
                // is the one the listener dismisses.
                mMenuDialog = new Dialog(mContext, R.style.MenuDialog);
                // initDialogView calls setContentView on mMenuDialog, so it must run after the
                // assignment above and before show().
                initDialogView(mNumber);
                mMenuDialog.setCanceledOnTouchOutside(false);
                mMenuDialog.show();
            }
        });
    }

    /**
     * Shared by both dialog rows: only the call row opens the dialer, and either row dismisses the
     * dialog.
     */
    final View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.dialog_call_ll) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mNumber));
                mContext.startActivity(intent);
            }
            mMenuDialog.dismiss();
        }
    };

    @JavascriptInterface
    @Deprecated
    public void toHomePage(final int userId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
                intent.putExtra("extra_id", userId);
                mContext.startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void toHomePage(final int userId, final int kind) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Kinds 11 and 12 both open the organisation page and 13 the personal page, all
                // with the id under "extra_id"; any other kind starts nothing.
                switch (kind) {
                    case 11:
                        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
                        intent.putExtra("extra_id", userId);
                        mContext.startActivity(intent);
                        break;
                    case 12:
                        Intent intent2 = new Intent(mContext, OrgMainPageActivity.class);
                        intent2.putExtra("extra_id", userId);
                        mContext.startActivity(intent2);
                        break;
                    case 13:
                        Intent intent3 = new Intent(mContext, PersonalMainPageActivity.class);
                        intent3.putExtra("extra_id", userId);
                        mContext.startActivity(intent3);
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBar() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing until setTitlebar has supplied a bar; the same guard applies in the
                // other title bar methods.
                if (m_vTitlebar != null)
                    m_vTitlebar.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void showTitlerBar() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_vTitlebar != null)
                    m_vTitlebar.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an Activity can be finished, so with any other Context this call and back()
                // do nothing.
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
            }
        });
    }
    @JavascriptInterface
    public void back() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity)
                    ((Activity) mContext).finish();
            }
        });
    }

    @JavascriptInterface
    public void horzFullScreen() {
        // Logged at error level on the calling thread, before the posted work runs.
        Log.e("JavaScriptBaseInterface", "horzFullScreen");
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    Activity context = (Activity) mContext;
                    if (m_vTitlebar != null)
                        m_vTitlebar.setVisibility(View.GONE);

                    WindowManager.LayoutParams params = context.getWindow().getAttributes();
                    // FLAG_FULLSCREEN is ORed into the current window attributes and written back;
                    // vertNormalScreen clears the same bit and the no-limits flag and restores
                    // portrait, undoing these steps.
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    context.getWindow().setAttributes(params);
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    @JavascriptInterface
    public void vertNormalScreen() {
        Log.e("JavaScriptBaseInterface", "vertNormalScreen");
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    Activity context = (Activity) mContext;

                    if (m_vTitlebar != null)
                        m_vTitlebar.setVisibility(View.VISIBLE);

                    WindowManager.LayoutParams params = context.getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    context.getWindow().setAttributes(params);
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    @JavascriptInterface
    public void onImageClick(final String url, final boolean qrcode) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This overload only logs the url and the qrcode flag; it starts no screen.
                LogManager.getInstance().d("JavaScriptBaseInterface", "url : " + url);
                LogManager.getInstance().d("JavaScriptBaseInterface", "qrcode : " + qrcode);
            }
        });
    }

    @JavascriptInterface
    public void onImageClick(final String url) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogManager.getInstance().d("JavaScriptBaseInterface", "url : " + url);
                String regex = "^.*(com/|cn/).*\\.(jpg|jpeg|gif|png)$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                if (!matcher.find()) {
                    return;
                }
                ArrayList<String> photos = new ArrayList<>();
                photos.add(url);

                Intent intent = new Intent(mContext, PhotoActivity.class);
                // PhotoActivity receives the single url plus activity type 4 as intent extras.
                intent.putExtra("intent_extra_album_photo_uri", url);
                intent.putExtra("intent_extra_album_photo_activity_type", 4);
                mContext.startActivity(intent);
            }
        });
    }

    private void initDialogView(String mNumber) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout becomes the dialog's whole content view.
        View dialog = inflater.inflate(R.layout.dialog_call_menu, (ViewGroup) null);
        TextView dialog_title_tv = (TextView) dialog.findViewById(R.id.dialog_title_tv);
        // The title comes from a string resource formatted with the number.
        dialog_title_tv.setText(mContext.getString(R.string.menu_server_call, mNumber));
        View mDialog_call_ll = dialog.findViewById(R.id.dialog_call_ll);
        View mDialog_cancel_ll = dialog.findViewById(R.id.dialog_cancel_ll);
        mDialog_call_ll.setOnClickListener(mOnMenuClickListener);
        mDialog_cancel_ll.setOnClickListener(mOnMenuClickListener);
        mMenuDialog.setContentView(dialog);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public JavaScriptBaseInterface setTitlebar(CustomTitleBar titlebar) {
        this.m_vTitlebar = titlebar;
        return this;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves any message to the Handler's own handleMessage; the bridge
        // methods post Runnables and send no messages.
        return false;
    }
}
