/*
 * Shows a user's icon in a square frame, with a TextView stacked over the ImageView. ShowUserInfo
 * first tries a local icon on the calling thread. If none is found, it fetches one on a
 * HandlerThread the caller supplies through SetInfo, then posts the result to the UI thread,
 * falling back to the launcher icon. SetInfo must therefore run before ShowUserInfo whenever the
 * local lookup can miss.
 */
package com.zalratix.BonRack.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalratix.BonRack.Friends.AccountIconManager;
import com.zalratix.BonRack.R;

public class CustomUserLayout extends FrameLayout
{
    ImageView mImageView;                       // 頭像
    private TextView mTextView;                          // textview
    String mUserId;
    Context mainContext;
    private int mViewWidth = 0;
    /**
     * Bound to the Looper of the thread that builds the view, and used to move fetched icons back
     * onto it.
     */
    Handler mUIHandler = new Handler();
    
    /**
     * Owned by the caller; this view posts work to it but never starts or quits it.
     */
    private HandlerThread                    mUpdateUIThread;                  // 更新 UI 資料用 Thread
    private Handler                          mUpdateUIHandler;                 // 更新 UI 資料用 Handler   
    private ProgressBar                      mProgressBar;                     // progressbar
        
    public CustomUserLayout(Context context)
    {
        super(context);
        mainContext = context;
        
        AddUI();
    }
    
    public CustomUserLayout(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        mainContext = context;
        
        AddUI();
    }

    public CustomUserLayout(Context context,AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        mainContext = context;
        
        AddUI();
    }
    
    /**
     * Both children fill the frame, and the TextView, added second, is drawn over the image.
     */
    private void AddUI()
    {
        mImageView = new ImageView(mainContext);
        addView(mImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        
        mTextView = new TextView(mainContext);
        addView(mTextView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    }

    public void SetLayoutSize(int viewWidth, android.widget.LinearLayout.LayoutParams layoutParams)
    {
        mViewWidth = viewWidth;
        
        // Square: a viewWidth of 120 gives 120 by 120 LinearLayout params.
        int viewHeight = viewWidth;
        
        layoutParams = new LinearLayout.LayoutParams(viewWidth,viewHeight);

        setLayoutParams(layoutParams);
    }
    
    public void SetInfo(HandlerThread UpdateUIThread, String UserId)
    {
        mUpdateUIThread = UpdateUIThread;
        // The thread must already be started, since getLooper returns null otherwise and the
        // Handler needs a Looper.
        mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());        
        mUserId = UserId;
    }
    
    public void ShowUserInfo()
    {
        Drawable drawable = null;
        
        // With no user id, the local lookup is skipped and the fetch runs with a null id.
        if (mUserId != null)
            drawable = AccountIconManager.getLocalIcon(mainContext, mUserId);
        if (drawable != null)
        {
            mImageView.setImageDrawable(drawable);
        }
        else
        {
            // Reached only when no local icon was found; mUpdateUIHandler is null here unless
            // SetInfo was called.
            mUpdateUIHandler.post(new Runnable(){
                Drawable drawable;
                @Override
                public void run()
                {
                    drawable = AccountIconManager.getBonRackIcon(mainContext, mUserId);
                    // The fetch finishes on the background thread, but views must be changed on
                    // the UI thread, hence the second post.
                    mUIHandler.post(new Runnable(){

                        @Override
                        public void run()
                        {
                            if (drawable != null)
                            {
                                mImageView.setImageDrawable(drawable);
                            }            
                            else
                            {
                                // Used when the fetch returns no icon.
                                mImageView.setImageResource(R.drawable.ic_launcher);
                            }            
                        }
                        
                    });
                }
                
            });
            
        }            
    }
}
