/*
 * Shows the static labels as a vertical wheel picker and returns the chosen label and index. A
 * self-reposting Handler runs a frame loop that, while no finger is down, moves scrollOffset by
 * velocity, pulls it toward the nearest item and damps it. Touch moves drag scrollOffset and
 * measure velocity for the coast after release. updateItems turns scrollOffset into positions,
 * scale, fade and selectedIndex. labels and initialIndex must be set before launch.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import module.SplashActivity;

public class ActivityComboBox extends BaseActivity2
{
    /**
     * The Done handler indexes this with selectedIndex; it is static, so every instance shares it.
     */
    public static ArrayList<String> labels = new ArrayList();
    public static int initialIndex = 0;

	float density = 1;
	
	/**
	 * Each message advances the animation by the seconds since the last one and posts the next, so
	 * frames run as fast as the main looper delivers them.
	 */
	class FrameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(frameHandler == null) return; 
		
			double currentTime = (double) System.currentTimeMillis() / 1000.0;
	        float deltaTime = (float)(currentTime - lastFrameTime);
	        advanceFrame(deltaTime);
	        lastFrameTime = currentTime;
			
	        if (frameHandler != null)
	        	frameHandler.sendEmptyMessage(0);
		}
	}
		
    FrameHandler frameHandler;	
    TextView centerText;
    PointF centerOrigin;
    PointF touchDownPoint;
    PointF currentPoint;
    PointF prevPoint;
    PointF lastPoint;
    
	float lastX;
	float prevX;

    double lastFrameTime = 0;
    final int itemSpacing = 40;
    /**
     * Kept in pixels by updateItems between -(count-1)*spacing*density and 0; 0 centres the last
     * label, and each step further down centres the label before it.
     */
    float scrollOffset = 0;
    ArrayList<PointF> basePositions = new ArrayList();
    ArrayList<TextView> itemViews = new ArrayList();
    boolean touching = false;
    long touchStartTime = 0;
    long lastTouchTime = 0;
    int selectedIndex = 0;
    /**
     * Pixels per second on the accumulatedX clock; a positive value moves scrollOffset toward 0.
     */
    float velocity = 0;
    float lastFrameX = 0;
    float accumulatedX = 0;

	public int dpToPx(float dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = (int) (dp * displayMetrics.density);
	    return px;
	}
	
    boolean setupViews() {
    	
    	//execute button left
        findViewById(R.id.imageview_selectNoTouch).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		//nothing select
				setResult(RESULT_CANCELED);
        		finish();
        	}
        });        

        //execute button done
        findViewById(R.id.btn_Done).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {

        		if(selectedIndex < 0)
        		{
        			return;
        		}
        		
        		Intent returnIntent = new Intent();
				if(labels != null)
				{
					String stringSelectedValue = labels.get(selectedIndex);
					returnIntent.putExtra("selectValue", stringSelectedValue);
				}
				
				String selectData = String.valueOf(selectedIndex);
				returnIntent.putExtra("selectData", selectData);
				
                setResult(RESULT_OK,returnIntent);		        		
            	finish();								
        	}
        });
    	
    	selectedIndex = initialIndex;
        centerText = findViewById(R.id.text_center);
        centerOrigin = new PointF(centerText.getTranslationX(), centerText.getTranslationY());
        RelativeLayout relativeLayoutContainer = findViewById(R.id.btn_TextPos);
        for (int i = 0; i < labels.size(); i++)
        {
			// Items are built from the last label back, so item i shows label size-i-1 and sits i
			// steps above the bottom.
			int index = labels.size() - i - 1;
            TextView view = new TextView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.bottomMargin = (int)(93.3f * density);
            view.setText(labels.get(index));
            view.setTextSize(18);
            view.setTextColor(0xff000000);
            relativeLayoutContainer.addView(view, layoutParams);
            view.setTranslationY(-density * (i * itemSpacing));
            itemViews.add(view);
            basePositions.add(new PointF(view.getTranslationX(), view.getTranslationY()));
        }
        // E.g. 5 labels, initialIndex 1 and density 2 give -40*2*3 = -240, which updateItems maps
        // back to index 1.
        scrollOffset = -itemSpacing * density * (labels.size() - selectedIndex - 1);
        return true;
    }

	/**
	 * Ignores a second down during a drag; seeds both velocity samples with this point and zeroes
	 * velocity so the wheel stops under the finger.
	 */
	boolean beginTouch(PointF p)
	{
		if (touching)
			return false;
		touching = true;
		touchDownPoint = p;
		currentPoint = p;
		touchStartTime = System.currentTimeMillis();
		lastTouchTime = touchStartTime;

		float x = accumulatedX;
		prevPoint = p;
		prevX = x;
		lastPoint = p;
		lastX = x;
		velocity = 0f;
		return true;
	}
	
    /**
     * At either end of the range, velocity reverses at a tenth of its size, so a fling bounces
     * softly.
     */
    void updateItems()
    {
        if (scrollOffset > 0)
        {
            scrollOffset = 0;
			velocity = -velocity * 0.1f;
        }
        float minScroll = -(itemViews.size() - 1) * itemSpacing * density;
        if (scrollOffset < minScroll)
        {
            scrollOffset = minScroll;
			velocity = -velocity * 0.1f;
        }
        
        PointF offset = new PointF(0,-scrollOffset);
        centerText.setTranslationX(centerOrigin.x + offset.x);
        centerText.setTranslationY(centerOrigin.y + offset.y);
        for (int i = 0; i < itemViews.size(); i++)
        {
            itemViews.get(i).setTranslationX(basePositions.get(i).x + offset.x);
            itemViews.get(i).setTranslationY(basePositions.get(i).y + offset.y);
        }
        float range = itemSpacing * density;
		// Adding half a step rounds to the nearest item: range 80 and scrollOffset -130 give
		// (130+40)/80 = 2.125, so item 2, which the next step turns into label size-3.
		float fIndex = (-scrollOffset + range * 0.5f) / range;
        selectedIndex = (int)fIndex;

        selectedIndex = labels.size() - (int)selectedIndex - 1;
        for (int i = 0; i < labels.size(); i++)
        {
            float offDist = Math.abs(scrollOffset - basePositions.get(i).y);
			// With density 2 this is 80*10 = 800 px, so an item 80 px away gets strength 0.9.
			float influenceRange = range * dpToPx(5);
			float strength = (influenceRange - offDist) / influenceRange;
			itemViews.get(i).setScaleX(strength);
			itemViews.get(i).setScaleY(strength);
            float distFromCenter = basePositions.get(i).y - scrollOffset;
            // Items are drawn at their distance from the scroll position times strength, which
            // bunches the outer ones: -80 px at 0.9 becomes -72.
            itemViews.get(i).setTranslationY(distFromCenter * strength);
            if (Math.abs(distFromCenter) > range * 3.3)
            {
                itemViews.get(i).setVisibility(View.INVISIBLE);
            }
            else
            {
                itemViews.get(i).setVisibility(View.VISIBLE);
            }

            int color = 0;
            // Item order is compared here, so this matches the selected label; its alpha is
            // 255*strength² and the others get 153*strength², e.g. 123 at 0.9.
            if (i == labels.size() - (int)selectedIndex - 1)
            {
                itemViews.get(i).setTypeface(itemViews.get(i).getTypeface(), Typeface.BOLD);
                color = (int)(255 * strength * strength);
            }
            else {
                itemViews.get(i).setTypeface(itemViews.get(i).getTypeface(), Typeface.NORMAL);
                color = (int)(153.0 * strength * strength);
            }
            color = Color.argb(color,0,0,0);
            itemViews.get(i).setTextColor(color);
        }
    }

	float frameAccumulator = 0;
    /**
     * While no finger is down, moves scrollOffset by the velocity from before this frame's snap
     * step. During a drag, frameAccumulator is held at 0, so the first snap waits 0.05 s after
     * release.
     */
    void advanceFrame(float elapsedTime)
    {
        accumulatedX += elapsedTime;
        if (!touching)
        {
            frameAccumulator += elapsedTime;
            float x = accumulatedX;
            if (Math.abs(velocity) < 0.0f)
                velocity = 0;
			float deltaScroll = velocity * elapsedTime;

			if (frameAccumulator > 0.05) {
				frameAccumulator -= 0.05f;
				float range = itemSpacing * density;
				float fIndex = scrollOffset;
				// Truncation toward zero makes n the step at or above scrollOffset and l the step
				// below. E.g. range 80 and offset -100: n = -80 is 20 away and l = -160 is 60
				// away, so velocity gains 10 toward -80.
				int iIndex = (int)fIndex / (int)range;
				float l = (iIndex - 1) * (int)range;
				float n = (iIndex) * (int)range;

				if(Math.abs(l - scrollOffset) < Math.abs(n - scrollOffset)){
					velocity = (float)(velocity - Math.abs(l-scrollOffset)*0.5);   // 가속도(스냅력)
				}
				else {
					velocity += Math.abs(n - scrollOffset)*0.5f;   // 가속도(스냅력)
				}
				velocity = velocity - velocity*0.05f * 3.4f;   //감속도(운동력소산)
			}

			lastFrameX = x;
            scrollOffset += deltaScroll;
            updateItems();
        }
        else
            frameAccumulator = 0;
    }

	/**
	 * Touch Y arrives negated, so a finger moving down lowers scrollOffset, and the views, shifted
	 * by -scrollOffset, follow it.
	 */
	void moveTouch(PointF p)
	{ // PointF p ---> 이동된 곳의 지점
		if (!touching)
			return;
		float deltaY = p.y - currentPoint.y;  // currentPoint ---> 현재의지점
		scrollOffset += deltaY;
		currentPoint = p;
		updateItems();

		float x = accumulatedX;
		prevPoint = lastPoint;
		prevX = lastX;
		lastPoint = p;
		lastX = x;
		// Timestamps come from the frame clock, so two moves within one frame share one; velocity
		// is pixels per second between the last two samples.
		if (Math.abs(lastX - prevX) < 0.001f)
			velocity = 0.0f; // divide by 0 issues
		else
			velocity = (p.y - prevPoint.y) / (lastX - prevX);
		lastFrameX = x;
	}
	
	/**
	 * Velocity from the last move is kept, so advanceFrame coasts on it.
	 */
	void endTouch(PointF p)
	{
		if (!touching)
			return;
		touching = false;
	}
	
	/**
	 * Removing the queued frame and nulling the handler ends the loop, because handleMessage
	 * checks for null before working.
	 */
	@Override
    public void finish() {
    	super.finish();
    	if(frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler = null; 
		}
    }
	
	public void onBackPressed() {
		super.onBackPressed();
		if(frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler = null; 
		}
	}
	
	/**
	 * The first frame message is handled only after onCreate returns, by which time setupViews has
	 * built the views it moves.
	 */
	protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		super.onCreate(savedInstanceState);

        SplashActivity.FitTo360(this);
		CommonUtil.dimActivityWindow(ActivityComboBox.this);
        setContentView(R.layout.activity_combo_box);

        setSlideOutBottom();

        density = this.getResources().getDisplayMetrics().density;

        //Handler 생성
        frameHandler = new FrameHandler();

		double currentTime = (double) System.currentTimeMillis() / 1000.0;
		lastFrameTime = currentTime;

        //Start Frames...
        if (frameHandler != null)
        	frameHandler.sendEmptyMessage(0);
        
        // Returning true keeps the MOVE and UP events that follow a DOWN coming to this view.
        findViewById(R.id.viewEntire).setOnTouchListener(new View.OnTouchListener(){
        	@Override
            public boolean onTouch(View v, MotionEvent event) {
        		float touchX = event.getX();
                float touchY = -event.getY();
                PointF p = new PointF(touchX, touchY);
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    beginTouch(p);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    endTouch(p);
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    moveTouch(p);
                }
        		
        		return true;
        	}
        });
        setupViews();	
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler = null; 
		}
	}	
}
