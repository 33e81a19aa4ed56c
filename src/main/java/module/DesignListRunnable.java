/*
 * Builds the design rows on the UI thread from the response DesignListThread fetched. It returns
 * at once when the page is gone or the thread's command-number snapshot is stale. Otherwise it
 * removes the previous ConstraintLayout rows, toggles the empty-state icon and text, and adds at
 * most 11 rows, each with a DesignItemClickListener and a Glide thumbnail load. The check is
 * repeated after each row is added, so a page destroyed mid-loop gets no further image loads.
 */
package module;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import com.soldelor.makers.ActivityMyDesign;
import com.soldelor.makers.R;

import java.util.ArrayList;

class DesignListRunnable implements java.lang.Runnable {

    final DesignListThread listThread;

    final String responseData;

    DesignListRunnable(DesignListThread designListThread, String responseData) {
        super();
        this.listThread = designListThread;
        this.responseData = responseData;
    }

    @Override
    public void run() {
        if(ActivityMyPage.mInstance == null){ return; }	//액티비티 종료시
        if(listThread.commandNumber != ActivityMyPage.mCommandNumber){ return; } //다른 스레드가 등록되었다면

        LayoutInflater vi1 = (LayoutInflater) listThread.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = listThread.activity.findViewById(R.id.linearLayoutMyDesign);
        int count = layout.getChildCount();
        // After a removal the next child moves into slot i, so i and count both step back.
        // Otherwise every second consecutive row would survive.
        for(int i = 0; i < count; i++){
            View child = layout.getChildAt(i);
            if(child instanceof ConstraintLayout){
                layout.removeView(child);
                i--;
                count--;
            }
        }

        ArrayList<ActivityMyDesign.DesignItem> productLists = ActivityMyDesign.parseDesignList(responseData);

        ImageView iv = null;
        iv = listThread.activity.findViewById(R.id.imageViewMyDesignNext);
        ImageView iv_design = null;
        TextView tv_design= null;
        iv_design = listThread.activity.findViewById(R.id.iv_design);
        tv_design = listThread.activity.findViewById(R.id.tv_design);

        if(productLists.size() > 0){
            iv.setImageResource(R.drawable.ic_next);
            iv_design.setVisibility(View.INVISIBLE);
            tv_design.setVisibility(View.INVISIBLE);
        }else{
            iv.setImageResource(R.drawable.ic_next);
            iv_design.setVisibility(View.VISIBLE);
            tv_design.setVisibility(View.VISIBLE);
        }

        for(int jj = 0; jj < productLists.size(); jj++){
            // Indices 0 to 10 pass, so a list of 15 designs shows 11 rows.
            if(jj > 10) break;		// 성능을 위해 앞쪽 일부 항목만 표시
            final ActivityMyDesign.DesignItem productList = productLists.get(jj);
            View add = vi1.inflate(R.layout.inner_mypage_mydesign, null, false);
            ImageView thumb = add.findViewById(R.id.imageViewDisplayProduct);
            add.setOnClickListener(new DesignItemClickListener(this, productList));

            layout.addView(add);
            if(ActivityMyPage.mInstance == null){ return; }	//액티비티 종료시
            if(listThread.commandNumber != ActivityMyPage.mCommandNumber){ return; } //다른 스레드가 등록되었다면

            Glide.with(ActivityMyPage.mInstance)
                    .load(User.getUrlDesign( productList.thumbUrl))
                    .transition( DrawableTransitionOptions.withCrossFade() )
                    .into(thumb);
        }
    }
}
