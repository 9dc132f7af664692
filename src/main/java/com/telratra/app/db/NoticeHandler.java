/*
 * Stores and reads notice rows through an ORMLite DAO from a YibanDatabaseHelper borrowed at
 * construction and given back by release. Each write calls saveAttachment before createOrUpdate.
 * Paged reads call parseAttachment on each notice, while selectAll returns the rows without it.
 * writeList hands its writes to ThreadPoolUtil's executor and reports through WriteData. Failures
 * are printed and turned into null, false or a no-op.
 */
package com.telratra.app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.utils.ThreadPoolUtil;

import java.util.List;

public class NoticeHandler {

    private YibanDatabaseHelper mDataHelper;
    private Dao<NoticeBean, Integer> mNoticeDao;
    private Context mContext;
    private static NoticeHandler instance;

    /**
     * Callback run once writeList has attempted every notice in its list.
     */
    public interface WriteData {

        void complete();
    }

    public static NoticeHandler getInstance(Context context) {
        // The caller's context is replaced by the application context, so the handler keeps the
        // application context whatever is passed.
        context = YibanApplication.getContext();
        if (null == instance) {
            instance = new NoticeHandler(context);
        }
        return instance;
    }

    private NoticeHandler(Context context) {
        this.mContext = context;
        this.initDataHelper();
        mNoticeDao = mDataHelper.getNoticeDao();
    }

    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = OpenHelperManager.getHelper(this.mContext, YibanDatabaseHelper.class);
        }
    }

    public static void release() {
        if (instance != null) {
            instance.releaseDataHelper();
        }
        instance = null;
    }

    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * 添加一个消息通知
     *
     * @param bean 消息通知对象
     */
    public void writeNotice(NoticeBean bean) {
        try {
            bean.saveAttachment();
            mNoticeDao.createOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加消息通知列表
     *
     * @param noticeBeans 消息通知列表
     * @param writeData   完成回调
     */
    public void writeList(final List<NoticeBean> noticeBeans, final WriteData writeData) {
        // The loop and the callback both run inside the submitted task, on whichever thread runs
        // it. Each writeNotice swallows its own error, so complete() is called even when some
        // notices failed. A null writeData is allowed.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (NoticeBean noticeBean : noticeBeans) {
                    writeNotice(noticeBean);
                }
                if (null != writeData) {
                    writeData.complete();
                }
            }
        });
    }

    /**
     * 删除通知
     *
     * @param bean 通知对象
     */
    public void delete(NoticeBean bean) {
        try {
            mNoticeDao.delete(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * select 消息通知列表
     *
     * @param offset 跳过多少个对象
     * @param limit  最多返回多少个对象
     * @return 消息通知列表
     */
    public List<NoticeBean> selectNoticeList(long offset, long limit) {
        try {
            // Sorted by personal_update_time, newest first; for example, offset 20 and limit 10
            // return the 21st to the 30th notice.
            List<NoticeBean> noticeBeans = mNoticeDao.queryBuilder().orderBy("personal_update_time", false).offset(offset).limit(limit).query();
            attachment2List(noticeBeans);
            return noticeBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取所有消息
     *
     * @return 所有消息通知
     */
    public List<NoticeBean> selectAll() {
        try {
            return mNoticeDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析每条消息通知的附件
     *
     * @param noticeBeans 消息通知列表
     */
    private void attachment2List(List<NoticeBean> noticeBeans) {
        for (NoticeBean bean : noticeBeans) {
            bean.parseAttachment();
        }
    }

    public boolean hasNotice() {
        try {
            // Gives false when the DAO could not be made or the count fails.
            return (mNoticeDao != null) && mNoticeDao.countOf() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasUnReadNotice() {

        try {
            // Fetches at most one unread row rather than counting them all; finding one is enough
            // to answer.
            List<NoticeBean> noticeBeans = mNoticeDao.queryBuilder().limit(1L)
                    .where().eq("has_read", false)
                    .query();
            if (noticeBeans != null && noticeBeans.size() == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
