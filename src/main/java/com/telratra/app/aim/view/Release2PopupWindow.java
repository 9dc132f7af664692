/*
 * Shows a full-width bottom menu of three options and a close button, with staggered entry and
 * exit animations, over the hosting Aim2Activity. The constructor runs the entry animation at
 * once; the caller's click listener decides what each tap does. hideAnimal plays the exit
 * animation, then starts the chosen flow (a release screen, the camera or the Matisse picker) and
 * dismisses the popup. Every flow is started through aim2Activity with startActivityForResult, so
 * results arrive in that activity's onActivityResult.
 */
package com.telratra.app.aim.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.aim.activity.CameraActivity;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.Util;
import com.telratra.app.utils.VideoFilterUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class Release2PopupWindow extends PopupWindow {

    private RelativeLayout rvDelete;
    private LinearLayout llWord;
    private LinearLayout llCamera;
    private LinearLayout llAlbum;
    /**
     * Host activity, used for inflation, dp conversion, launching screens and showing toasts.
     */
    private Aim2Activity aim2Activity;

    /**
     * One listener serves all four views, so the caller must tell taps apart by view, for example
     * by id.
     */
    public Release2PopupWindow(Aim2Activity aim2Activity, View.OnClickListener
            listener) {
        super(aim2Activity);
        View view = View.inflate(aim2Activity, R.layout.dialog_release2, null);
        this.aim2Activity=aim2Activity;
        llWord = view.findViewById(R.id.ll_word);
        llCamera = view.findViewById(R.id.ll_camera);
        llAlbum = view.findViewById(R.id.ll_album);
        rvDelete = view.findViewById(R.id.rv_delete);

        llWord.setOnClickListener(listener);
        llCamera.setOnClickListener(listener);
        llAlbum.setOnClickListener(listener);
        rvDelete.setOnClickListener(listener);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because it is both outside-touchable and focusable, a touch outside or a back press
        // dismisses the popup directly, with no exit animation and no launched flow.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // The entry animation starts in the constructor, before the popup is shown, so showing
        // must follow promptly or part of the motion is missed.
        showAnimal();
    }

    /**
     * Each option slides up from 220 dp below, overshoots to -30 dp and settles at 0 over 1200 ms.
     * The three options start at 0, 200 and 400 ms, so the last one settles at 1600 ms. The close
     * button turns from -90° to 0° over 700 ms.
     */
    public void showAnimal() {
        ObjectAnimator deleteAnimator = ObjectAnimator.ofFloat(rvDelete, "rotation", -90f, 0f);
        ObjectAnimator wordAnimator = ObjectAnimator.ofFloat(llWord, "translationY",
                Util.dip2px(aim2Activity,220),Util.dip2px(aim2Activity,-30), 0f);
        ObjectAnimator cameraAnimator = ObjectAnimator.ofFloat(llCamera, "translationY",
                Util.dip2px(aim2Activity,220),Util.dip2px(aim2Activity,-30), 0f);
        ObjectAnimator albumAnimator = ObjectAnimator.ofFloat(llAlbum, "translationY",
                Util.dip2px(aim2Activity,220),Util.dip2px(aim2Activity,-30), 0f);
        deleteAnimator.setDuration(700);
        wordAnimator.setDuration(1200);
        cameraAnimator.setDuration(1200);
        cameraAnimator.setStartDelay(200);
        albumAnimator.setDuration(1200);
        albumAnimator.setStartDelay(400);
        deleteAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each view is made visible only when its own animation starts. Any view the
                // layout hides therefore stays hidden until its delay has passed.
                rvDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        wordAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                llWord.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cameraAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                llCamera.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        albumAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                llAlbum.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        deleteAnimator.start();
        wordAnimator.start();
        cameraAnimator.start();
        albumAnimator.start();
    }

    /**
     * releaseType picks the flow to run when the animation ends: 1 opens ReleaseAimActivity, 2 the
     * camera and 3 the album. Any other value only dismisses. The timings are chosen so that all
     * three options finish together at 800 ms: word waits 400 and runs 400, camera waits 200 and
     * runs 600, album runs 800 from the start.
     */
    public void hideAnimal(final int releaseType) {

        ObjectAnimator deleteAnimator = ObjectAnimator.ofFloat(rvDelete, "rotation", 0f, -90f);
        ObjectAnimator wordAnimator = ObjectAnimator.ofFloat(llWord, "translationY",
                0f,Util.dip2px(aim2Activity,220));
        ObjectAnimator cameraAnimator = ObjectAnimator.ofFloat(llCamera, "translationY",
                0f, Util.dip2px(aim2Activity,220));
        ObjectAnimator albumAnimator = ObjectAnimator.ofFloat(llAlbum, "translationY",
                0f,  Util.dip2px(aim2Activity,220));
        deleteAnimator.setDuration(600);
        wordAnimator.setDuration(400);
        wordAnimator.setStartDelay(400);
        cameraAnimator.setDuration(600);
        cameraAnimator.setStartDelay(200);
        albumAnimator.setDuration(800);
        // Only the album animator has a listener. Since it ends with the others at 800 ms, the
        // flow starts and the popup dismisses after every view is off screen.
        albumAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (releaseType == 1) {
                    aim2Activity.startActivityForResult(
                            new Intent(aim2Activity, ReleaseAimActivity.class),
                            771);
                } else if (releaseType == 2) {
                    doCamera();
                } else if (releaseType == 3) {
                    doAlbum();
                }
                // The popup is dismissed after the flow is started, so it closes even when
                // releaseType matches no case.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        deleteAnimator.start();
        wordAnimator.start();
        cameraAnimator.start();
        albumAnimator.start();
    }

    /**
     * Opens the Matisse picker for all media types with numbered selection, allowing up to 9
     * images and 1 video, filtered by VideoFilterUtil and locked to portrait. The selection
     * returns under request code 514.
     */
    private void doAlbum() {
        Matisse.from(aim2Activity)
                .choose(MimeType.ofAll())
                .countable(true)
                .maxSelectablePerMediaType(9, 1)
                .addFilter(new VideoFilterUtil())
                .gridExpectedSize(aim2Activity.getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)    //屏幕宽度 ×缩略图宽高比thumbnailScale
                .imageEngine(new Glide4Engine())
                .forResult(514);
    }

    private void doCamera() {
        try {
            // The camera opens only when GlobalSetting reports an SD card. Otherwise, or if the
            // check or launch throws, the same warning toast is shown, so every failure looks like
            // a missing card.
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent intent = new Intent(aim2Activity, CameraActivity.class);
                aim2Activity.startActivityForResult(intent, 257);
            } else {
                aim2Activity.showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            aim2Activity.showWarnToast("没有sd卡");
        }
    }

}
