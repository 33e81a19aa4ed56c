/*
 * Fetches the design list off the UI thread and posts the response to a DesignListRunnable.
 * commandNumber is captured at construction, before the fetch.
 */
package module;

import com.soldelor.makers.CommonUtil;

class DesignListThread extends Thread {

    final ActivityMyPage activity;

    int commandNumber;

    DesignListThread(ActivityMyPage activity) {
        super();
        this.commandNumber = ActivityMyPage.mCommandNumber;
        this.activity = activity;
    }

    @Override
    public void run() {
        final String responseData = CommonUtil.fetchPage(
                User.getUrlMyDesignProduct("0"));
        activity.runOnUiThread(new DesignListRunnable(this, responseData));
    }
    
}
