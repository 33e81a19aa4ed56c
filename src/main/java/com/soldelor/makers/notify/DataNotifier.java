/*
 * Static registry that passes a change key to every registered listener; callers add and remove
 * their own listeners.
 */
package com.soldelor.makers.notify;

import java.util.HashSet;

public class DataNotifier {

    public static String hashtag="hashtag";
    public static String profile = "profile";
    public static String nickname = "nickname";

    /**
     * A set, so a listener added twice still gets one call per notification.
     */
    static HashSet<DataChangeListener> listeners = new HashSet<>();
    public static void addListener(DataChangeListener listener) {
        listeners.add(listener);
    }

    public static void notifyDataChanged(String key) {
        for (DataChangeListener listener : listeners) listener.Modify_DataChanged(key);
    }

    public static void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

}
