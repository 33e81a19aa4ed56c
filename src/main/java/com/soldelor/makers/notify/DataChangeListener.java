/*
 * Callback interface that DataNotifier calls with the key of whatever data changed.
 */
package com.soldelor.makers.notify;

public interface DataChangeListener {

    void Modify_DataChanged(String changeType);
}
