/*
 * Contract for storing a pushed Message and for reading and clearing unread counts per category
 * (broadcast, YuYue, report); Callback delivers two counts, normal and store.
 */
package com.talvetor.general.messageUtils;

import com.talvetor.general.entity.Message;

public interface IStorageManager {
    void savePushMessage(Message message);
    
    int getUnreadCountByBroadCast();
    void clearUnreadCountByBroadCast();
    
    int getUnreadCountByYuYue();
    void clearUnreadCountByYuYue();
    
    int getUnreadCountByReport();
    void clearUnreadCountByReport();

    interface Callback {
        public void onUpdated(int normal, int store);
    }
}
