/*
 * Click handler for one design row on the page. It opens the design registration screen in update
 * mode and passes the item as the serializable product extra, so the receiver gets a copy. It
 * starts the screen for result with request code 10009 through the page held by the list thread.
 */
package module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldelor.makers.ActivityMyDesign;
import com.soldelor.makers.ActivityMyDesignRegist;

class DesignItemClickListener implements View.OnClickListener {

    final DesignListRunnable runnable;

    final ActivityMyDesign.DesignItem designItem;

    DesignItemClickListener(DesignListRunnable myDesignListRunnable, ActivityMyDesign.DesignItem designItem) {
        super();
        this.runnable = myDesignListRunnable;
        this.designItem = designItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(runnable.listThread.activity, ActivityMyDesignRegist.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", designItem);
        bundle.putBoolean("update", true );
        intent.putExtras(bundle);
        runnable.listThread.activity.startActivityForResult(intent, 10009);
        runnable.listThread.activity.slideInRight();
    }
}
