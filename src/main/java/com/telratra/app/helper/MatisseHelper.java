package com.telratra.app.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.VideoFilterUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Matisse picker setup so every entry point shares the same grid size, video filter, image
 * engine and portrait lock. Each public method builds a SelectionCreator and launches the picker
 * for a result under the given request code.
 */
public class MatisseHelper {

    /**
     * Created lazily by getInstance. The helper keeps no per-call state, so one shared instance
     * serves every caller.
     */
    private static MatisseHelper matisseHelper;

    /**
     * 可以接受的媒体资源
     */
    public static List<String> supportVideoType = new ArrayList<>();
    public static final int DEFAULT_MAX_IMAGE_SELECT_NUM = 9;
    /**
     * 可以支持媒体资源
     */
    static {
        // Entries are the MIME subtypes (the part after "video/") and the file extensions of the
        // videos the picker offers, since callers compare a path's lowercased extension.
        supportVideoType.add("mpeg");//mpg、mpeg
        supportVideoType.add("mp4");
        supportVideoType.add("quicktime");//mov
        supportVideoType.add("threegpp");//3gp
        supportVideoType.add("threegpp2");//3g2
        supportVideoType.add("mkv");
        supportVideoType.add("webm");
        supportVideoType.add("ts");
        supportVideoType.add("avi");
        supportVideoType.add("mpg");
        supportVideoType.add("m4v");
        supportVideoType.add("mov");
        supportVideoType.add("3gp");
        supportVideoType.add("3gpp");
        supportVideoType.add("3g2");
        supportVideoType.add("3gpp2");
    }


    /**
     * 选择图片和视频的最大数量
     */
    private final static int MAX_MEDIA_SELECT_NUM = 9;
    /**
     * 仅仅能选择图片的最大数量
     */
    private final static int MAX_IMAGE_SELECT_NUM = 9;
    /**
     * 仅仅能选择视频的最大数量，这里只支持单个视频选择
     */
    private final static int MAX_VIDEO_SELECT_NUM = 1;


    /**
     * The second null test, made under the class lock, stops two threads that both saw null from
     * each creating an instance.
     */
    public static MatisseHelper getInstance() {
        if (matisseHelper == null) {
            synchronized (MatisseHelper.class) {
                if (matisseHelper == null) {
                    matisseHelper = new MatisseHelper();
                }
            }
        }
        return matisseHelper;
    }

    private MatisseHelper() {

    }

    /**
     * 执行相册对象/返回
     *
     * @param matisse    相册对象
     * @param maxNumber  最大选择数量
     * @param requestNum 请求码
     */
    private void execChooseMedia(SelectionCreator matisse, int maxNumber, int requestNum) {
        // The first argument caps images and the second caps videos. Whatever maxNumber is, at
        // most MAX_VIDEO_SELECT_NUM (1) video can be picked. forResult must stay last because it
        // launches the picker with everything set before it.
        matisse.countable(true)
                .maxSelectablePerMediaType(maxNumber, MAX_VIDEO_SELECT_NUM)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .addFilter(new VideoFilterUtil())
                .imageEngine(new Glide4Engine())
                .forResult(requestNum);
    }

    /**
     * 执行相册对象/返回
     *
     * @param matisse    相册对象
     * @param requestNum 请求码
     */
    private void execChooseMedia(SelectionCreator matisse, int requestNum) {
        // Falls back to MAX_MEDIA_SELECT_NUM, so the image cap is 9.
        execChooseMedia(matisse, MAX_MEDIA_SELECT_NUM, requestNum);
    }

    //////////////////////////////////////////图片////////////////////////////////////////////////////

    /**
     * 选择图片文件-1
     *
     * @param activity      activity
     * @param requestNumber 请求码
     */
    public void chooseOnlyImage(Activity activity, int requestNumber) {
        // MAX_MEDIA_SELECT_NUM is 9, so up to 9 images can be picked.
        execChooseMedia(chooseOnlyImage(activity), MAX_MEDIA_SELECT_NUM, requestNumber);
    }

    /**
     * 选择图片文件-2
     *
     * @param fragment      fragment
     * @param requestNumber 请求码
     */
    public void chooseOnlyImage(Fragment fragment, int requestNumber) {
        execChooseMedia(chooseOnlyImage(fragment), MAX_MEDIA_SELECT_NUM, requestNumber);
    }

    /**
     * 选择图片文件-3
     *
     * @param activity      activity
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseOnlyImage(Activity activity, int maxNumber, int requestNumber) {
        execChooseMedia(chooseOnlyImage(activity), maxNumber, requestNumber);
    }

    /**
     * 选择图片文件-4
     *
     * @param fragment      fragment
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseOnlyImage(Fragment fragment, int maxNumber, int requestNumber) {
        execChooseMedia(chooseOnlyImage(fragment), maxNumber, requestNumber);
    }

    //////////////////////////////////////////视频////////////////////////////////////////////////////

    /**
     * 选择视频文件-1
     *
     * @param activity      activity
     * @param requestNumber 请求码
     */
    public void chooseOnlyVideo(Activity activity, int requestNumber) {
        // Here maxNumber fills the image slot while only videos are listed. The video cap
        // therefore stays at MAX_VIDEO_SELECT_NUM (1).
        execChooseMedia(chooseOnlyVideo(activity), MAX_VIDEO_SELECT_NUM, requestNumber);
    }

    /**
     * 选择视频文件-2
     *
     * @param fragment      fragment
     * @param requestNumber 请求码
     */
    public void chooseOnlyVideo(Fragment fragment, int requestNumber) {
        execChooseMedia(chooseOnlyVideo(fragment), MAX_VIDEO_SELECT_NUM, requestNumber);
    }

    /**
     * 选择视频文件-3
     *
     * @param activity      activity
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseOnlyVideo(Activity activity, int maxNumber, int requestNumber) {
        // maxNumber only sets the image cap. Because only videos are listed, at most 1 video can
        // be picked whatever value is passed.
        execChooseMedia(chooseOnlyVideo(activity), maxNumber, requestNumber);
    }

    /**
     * 选择视频文件-4
     *
     * @param fragment      fragment
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseOnlyVideo(Fragment fragment, int maxNumber, int requestNumber) {
        execChooseMedia(chooseOnlyVideo(fragment), maxNumber, requestNumber);
    }

    //////////////////////////////////////////视频和图片//////////////////////////////////////////

    /**
     * 选择视频和图片文件-1
     *
     * @param activity      activity
     * @param requestNumber 请求码
     */
    public void chooseAllMedia(Activity activity, int requestNumber) {
        // Mixed mode: one selection can hold up to 9 images and at most 1 video.
        execChooseMedia(chooseAllMedia(activity), MAX_MEDIA_SELECT_NUM, requestNumber);
    }

    /**
     * 选择视频和图片文件-2
     *
     * @param fragment      fragment
     * @param requestNumber 请求码
     */
    public void chooseAllMedia(Fragment fragment, int requestNumber) {
        execChooseMedia(chooseAllMedia(fragment), MAX_MEDIA_SELECT_NUM, requestNumber);
    }

    /**
     * 选择视频和图片文件-3
     *
     * @param activity      activity
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseAllMedia(Activity activity, int maxNumber, int requestNumber) {
        execChooseMedia(chooseAllMedia(activity), maxNumber, requestNumber);
    }

    /**
     * 选择视频和图片文件-4
     *
     * @param fragment      fragment
     * @param maxNumber     最大数量
     * @param requestNumber 请求码
     */
    public void chooseAllMedia(Fragment fragment, int maxNumber, int requestNumber) {
        execChooseMedia(chooseAllMedia(fragment), maxNumber, requestNumber);
    }

    /**
     * 相册支持选择的文件类型：仅仅图片，并且多类型不能同时选择
     *
     * @param fragment fragment
     * @return 该相册对象
     */
    private SelectionCreator chooseOnlyImage(Fragment fragment) {
        // Cell size is read in pixels from a dimen resource, so it scales with screen density. The
        // fragment must be attached, or getResources throws IllegalStateException.
        return obtainMatisse(fragment)
                .choose(MimeType.ofImage())
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(true);
    }

    /**
     * 相册支持选择的文件类型：仅仅图片,并且多类型不能同时选择
     *
     * @param activity activity
     * @return 该相册对象
     */
    private SelectionCreator chooseOnlyImage(Activity activity) {
        return obtainMatisse(activity)
                .choose(MimeType.ofImage())
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(true);
    }

    /**
     * 相册支持选择的文件类型：仅仅视频，并且多类型不能同时选择
     *
     * @param fragment fragment
     * @return 该相册对象
     */
    private SelectionCreator chooseOnlyVideo(Fragment fragment) {
        return obtainMatisse(fragment)
                .choose(MimeType.ofVideo())
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(true);
    }

    /**
     * 相册支持选择的文件类型：仅仅视频,并且多类型不能同时选择
     *
     * @param activity activity
     * @return 该相册对象
     */
    private SelectionCreator chooseOnlyVideo(Activity activity) {
        return obtainMatisse(activity)
                .choose(MimeType.ofVideo())
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(true);
    }

    /**
     * 相册支持选择的文件类型：视频和图片
     *
     * @param fragment fragment
     * @return 该相册对象
     */
    private SelectionCreator chooseAllMedia(Fragment fragment) {
        // showSingleMediaType(false) lets images and videos appear together in the grid.
        return obtainMatisse(fragment)
                .choose(MimeType.ofAll())
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(false);
    }

    /**
     * 相册支持选择的文件类型：视频和图片
     *
     * @param activity activity
     * @return 该相册对象
     */
    private SelectionCreator chooseAllMedia(Activity activity) {
        return obtainMatisse(activity)
                .choose(MimeType.ofAll())
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .showSingleMediaType(false);
    }

    /**
     * 获得相册对象
     *
     * @param fragment fragment
     * @return 该相册对象
     */
    private Matisse obtainMatisse(Fragment fragment) {
        // Built from the fragment, so the picker result comes back to the fragment's
        // onActivityResult and not to its host activity.
        return Matisse.from(fragment);
    }

    /**
     * 获得相册对象
     *
     * @param activity activity
     * @return 该相册对象
     */
    private Matisse obtainMatisse(Activity activity) {
        // Built from the activity, so the result comes back to the activity's onActivityResult.
        return Matisse.from(activity);
    }


}
