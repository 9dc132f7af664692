/*
 * Moves chat data between storage locations. One method copies a numbered database file to the
 * directory from GlobalSetting when external storage is permitted. The other drains the cached
 * messages and session briefs held by the guard handlers into ChatDatabaseManager. Both entry
 * points are static and share only the directory path, which is read once when the class loads.
 * The restore pass writes messages first, then session briefs, and routes each record by its user
 * kind: kind 4 goes to the per-user writers and every other kind to the talk-group writers.
 */
package com.telratra.app.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.CloseableIterator;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.utils.FileCopyUtil;
import com.telratra.app.utils.PermissionUtil;

import java.util.Iterator;

public class DatabaseUtil {
    /**
     * Resolved once at class initialisation, so a later change of the path in GlobalSetting is not
     * seen here.
     */
    static final String dir = GlobalSetting.getInstance().getDatebaseFilePath();

    /**
     * 存储消息的数据库到SDcard上
     */
    public static void storeDatabaseFile(Context context, int id)
    {
        if (PermissionUtil.isExternalStoragePermitted()) {
            try {
                // For id 7 the name is "7database.db" and the target is dir followed by that name;
                // dir is joined directly, so it must end with a separator for the file to land
                // inside that directory.
                String fileName = id + "database.db";
                FileCopyUtil.copyDatabase(context, fileName, dir + fileName);
                Log.d("backup database", "success");
            } catch (Exception e) {
                Log.e("backup database", e.getMessage());
            }
        }
    }

    /**
     * 将临时表中缓存的消息和会话写入聊天数据库
     */
    public static void restoreDatabaseFile(Context context)
    {
        //取出临时表缓存的所有消息
        ChatMessageGuardHandler chatMessageHandler = ChatMessageGuardHandler.getInstance(context);
        Iterator<ChatMessage> chatMessageIterator = null;
        try {
            // Any exception raised while writing ends this loop silently, so messages after the
            // failing one are not written in this pass.
            chatMessageIterator = chatMessageHandler.iterator();
            while (chatMessageIterator.hasNext())
            {
                ChatMessage chatMessage = chatMessageIterator.next();

                if (chatMessage.getUserKind() == 4)
                {
                    //禁止了通知的指令，不用动
                    if (chatMessage.getSpecialType() == 1)
                    {
                        // Kind 4 with special type 1 is left out of the chat database entirely and
                        // the loop moves on.
                        continue;
                    }

                    //用户对话
                    ChatDatabaseManager.getInstance(context).writeOneChatMessageForUser(chatMessage);
                }
                else
                {
                    //群对话
                    ChatDatabaseManager.getInstance(context).writeOneChatMessageForTalkGroup(chatMessage);
                }
            }
        }
        catch (Exception e) {
        }
        finally {
            try {
                // ORMLite iterators hold an open database cursor until closed; the instanceof
                // check lets a plain Iterator pass untouched.
                if (chatMessageIterator != null && chatMessageIterator instanceof CloseableIterator) {
                    ((CloseableIterator)chatMessageIterator).close();
                }
                // Runs after the iterator is closed, so the helper is given back only once its
                // cursor is no longer in use.
                chatMessageHandler.releaseDataHelper();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        SessionBriefGuardHandler sessionBriefHandler = SessionBriefGuardHandler.getInstance(context);
        // Obtained outside the try, so a failure here reaches the caller instead of being
        // swallowed like the loop's errors.
        Iterator<SessionBrief> sessionBriefIterator = sessionBriefHandler.iterator();
        try {
            while (sessionBriefIterator.hasNext())
            {
                SessionBrief sessionBrief = sessionBriefIterator.next();

                if (sessionBrief.getUserKind() == 4)
                {
                    //用户对话
                    ChatDatabaseManager.getInstance(context).writeOneSessionBriefForUser(sessionBrief);
                }
                else
                {
                    //群对话
                    ChatDatabaseManager.getInstance(context).writeOneSessionBriefForTalkGroup(sessionBrief);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (sessionBriefIterator != null && sessionBriefIterator instanceof CloseableIterator) {
                    ((CloseableIterator)sessionBriefIterator).close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
