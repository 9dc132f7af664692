/*
 * Tracks a fixed set of named jobs and reports when all of them have finished. Each name maps to 0
 * while pending, 1 after updateSuccessState or -1 after updateFailedState. Every update rescans
 * the map and, once no name is still 0, calls the listener with the succeeded and failed names.
 * reset puts every name back to pending for another round.
 */
package com.telratra.app.yiban.helper;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkQueueHelper {


    private Map<String, Integer> dispatchManager;
    private final List<String> queues;
    private final QueueFinish listener;

    public WorkQueueHelper (List<String> names, QueueFinish listener) {

        // The names list is kept by reference. Names must be distinct: duplicates give the map
        // fewer entries than the list, so the finished count can never reach the list size.
        if (names == null || names.size() <= 0) {
            throw new InvalidParameterException("数组的长度不能为空，并且长度大于0");
        }

        if (listener == null) {
            throw new InvalidParameterException("接口回调函数不能为空");
        }
        this.listener = listener;

        queues = names;

        init();
    }


    private void init () {
        if (dispatchManager == null) {
            dispatchManager = new HashMap<>(queues.size());
        }

        dispatchManager.clear();
        for (String val : queues) {
            dispatchManager.put(val, 0);
        }
    }

    //查询是不是执行完毕
    private synchronized void searchResult () {
        int sum = 0;
        List<String> successNames = new ArrayList<>();
        List<String> failedNames = new ArrayList<>();

        // Both result lists follow HashMap order, not the order the names were given in.
        for (String given : dispatchManager.keySet()) {
            Integer state = dispatchManager.get(given);
            if (state == null) {
                //不会执行这里
                return;
            }
            if (state == -1) {
                sum++;
                failedNames.add(given);
            }

            if (state == 1) {
                sum++;
                successNames.add(given);
            }

        }

        // With names a, b, c: success for a and failure for b leave the sum at 2; success for c
        // brings it to 3, so complete gets [a, c] and [b]. Any later update fires the listener
        // again.
        if (sum == queues.size() && listener != null) {
            listener.complete(successNames, failedNames);
        }
    }

    public void updateSuccessState (String queueName) {

        // An unknown name throws InvalidParameterException, an unchecked exception.
        if (!queues.contains(queueName)) {
            throw new InvalidParameterException("传入的方法名错误");
        }
        // A repeated update for the same name overwrites its state and still counts it once.
        dispatchManager.put(queueName, 1);
        searchResult();
    }

    public void updateFailedState (String queueName) {

        if (!queues.contains(queueName)) {
            throw new InvalidParameterException("传入的方法名错误");
        }

        dispatchManager.put(queueName, -1);
        searchResult();
    }

    /**
     * 重置任务栈
     */
    public void reset () {
        init();
    }

    public interface QueueFinish {
        void complete (List<String> successKey, List<String> failedKey);
    }

}
