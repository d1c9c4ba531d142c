/*
 * Shows one comment on a runway post as a list row: the commenter's icon and name, the comment
 * text and its time. setData stores the comment record, and ShowData sizes the icon from mWidth
 * and queues the stored text and time on the UI thread. It also posts the name lookup and a fresh
 * fetch of the comment to a background HandlerThread, whose results are posted back to the UI
 * thread. That background thread is built on demand and ended once the queued work of the last
 * ShowData has run.
 */
package com.zalratix.BonRack.widget;

import Database.Data.Data;
import Database.Data.RunwayPostCommentData;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratix.BonRack.GlobalAccessSingleton;
import com.zalratix.BonRack.R;
import com.zalratix.BonRack.Runway.RunwayDataManager;

import library.DBFormatTime;

public class PostCommentListView extends CustomAdapterView {
    private Context mContext;
    private View mView;
    private Fragment mFrag;

    private HandlerThread mUpdateUIThread;
    private Handler       mUpdateUIHandler;
    private int           mShowCount = 0;     // ShowData calls, so the thread ends after the last one's work

    private RunwayPostCommentData   mCommentData;
    private CustomUserLayout        mCommentUserIcon;
    private TextView                mCommentUserName;
    private TextView                mComment_CommentContext;
    private TextView                mComment_CommentTime;

    private int                     mWidth = 0;
    private String                  mUserId;
    private String                  mUserName;
    /**
     * Bound to the looper of the thread that builds the view; all text and name updates are posted
     * through it.
     */
    private Handler                 mUIHandler = new Handler();

    public PostCommentListView(Context context){
        super(context);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
    }

    public PostCommentListView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        BuildHandlerThread();
        BuildUIView();
        setUI();
    }

    /**
     * Builds the thread and its handler only when missing, so ShowData can call it every time.
     */
    private void BuildHandlerThread(){
        if( mUpdateUIThread == null ) {
            mUpdateUIThread = new HandlerThread("com.zalratix.BonRack.widget.PostCommentListView.SyncData");
            mUpdateUIThread.start();
        }
        if( mUpdateUIHandler == null )
            mUpdateUIHandler = new Handler(mUpdateUIThread.getLooper());
    }

    // Once the work posted by the last ShowData is done, and no newer ShowData came on the UI
    // thread meanwhile, the thread ends; ShowData builds a new one.
    private void QuitHandlerThreadWhenDone(){
        // Example: two ShowData calls tag markers 1 and 2. Marker 1 reaches the UI thread when
        // mShowCount is already 2 and leaves the thread running, and marker 2 quits it. Each
        // marker runs after every task posted earlier on the single background looper, so their UI
        // posts are queued ahead of its own.
        final int ShowCount = ++mShowCount;
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if( ShowCount == mShowCount ) {
                            mUpdateUIThread.quit();
                            mUpdateUIThread = null;
                            mUpdateUIHandler = null;
                        }
                    }
                });
            }
        });
    }

    private void BuildUIView(){
        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_list_comment, this);
    }

    @Override
    public void setFrag(Fragment frag){
        mFrag = frag;
        setUI();
        BuildListener();
    }

    private void BuildListener(){

    }

    @Override
    public View setUI(){
        if( mCommentUserIcon == null )
            mCommentUserIcon = (CustomUserLayout) mView.findViewById(R.id.Comment_UserIcon);
        if( mCommentUserName == null )
            mCommentUserName = (TextView) mView.findViewById(R.id.Comment_UserName);
        if( mComment_CommentContext == null )
            mComment_CommentContext = (TextView)mView.findViewById(R.id.Comment_Context);
        if( mComment_CommentTime == null )
            mComment_CommentTime = (TextView)mView.findViewById(R.id.Comment_CommentTime);
        return mView;
    }

    @Override
    public void setTag(int position){
        if( mCommentUserIcon != null )
            mCommentUserIcon.setTag(position);
        // The TextViews take the int boxed as an Integer through View.setTag(Object).
        if( mCommentUserName != null )
            mCommentUserName.setTag(position);
        if( mComment_CommentContext != null )
            mComment_CommentContext.setTag(position);
        if( mComment_CommentTime != null )
            mComment_CommentTime.setTag(position);
    }

    @Override
    public void SetLayoutSize(int Width,int GridNumber){
        // mWidth keeps the full Width, not the cell width, for sizing the icon. The cell is Width
        // / GridNumber less 10, so 720 and 2 give 350, and the height wraps its content.
        mWidth = Width;
        final int LayoutWidth  = Width / GridNumber - 10;
        final int LayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutWidth,LayoutHeight );

        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(Data data){
        mCommentData = (RunwayPostCommentData) data;
        mUserId = mCommentData.UserId;
    }

    /**
     * Needs setData and the children found by setUI to have run first.
     */
    @Override
    public void ShowData(int EditMode){
        // Made again if it ended after the last ShowData's work (QuitHandlerThreadWhenDone).
        BuildHandlerThread();
        // The icon is an eighth of mWidth, for example 720 gives 90, and a 0 mWidth gives a 0
        // icon.
        final int mUserIconWidth = (int)(mWidth / 8f );

        ShowUserIcon(mUserIconWidth);
        ShowUserName();
        ShowCommentContext();
        ShowCommentTime();
        QuitHandlerThreadWhenDone();
    }

    private void ShowUserIcon(int IconWidth){
        // The same params object goes to SetLayoutSize and then, with margins and centring added,
        // to setLayoutParams.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(IconWidth,IconWidth);
        mCommentUserIcon.SetLayoutSize(IconWidth, mLayoutParams);

        mCommentUserIcon.SetInfo(mUpdateUIThread,mCommentData.UserId);
        mCommentUserIcon.ShowUserInfo();

        mLayoutParams.leftMargin = 5;
        mLayoutParams.rightMargin = 5;
        mLayoutParams.topMargin = 5;
        mLayoutParams.bottomMargin = 5;
        mLayoutParams.gravity = Gravity.CENTER;
        mCommentUserIcon.setLayoutParams(mLayoutParams);
    }

    private void ShowUserName(){
        // The name lookup by user id runs on the background thread, and only setText is posted
        // back to the UI thread.
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserName = GlobalAccessSingleton.getInstance().glAWSDBAccessUserInfo.queryUserNameFromUID(mUserId);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCommentUserName.setText(mUserName);
                    }
                });
            }
        });
    }

    private void ShowCommentContext(){
        // The stored text is shown first, and the fresh fetch below may replace it.
        UpdateTextViewUI(mComment_CommentContext,mCommentData.CommentText);

        // The row may be bound to another comment while this one is fetched: the worker reads
        // only this comment, and the UI thread takes the copy only if the row still shows it.
        final RunwayPostCommentData ShownData = mCommentData;
        mUpdateUIHandler.post(new Runnable() {
            @Override
            public void run() {
                final RunwayPostCommentData CommentData = RunwayDataManager.GetRunwayPostCommentFromDynamoDB(ShownData.RunwayId,ShownData.CommentTime);
                if( CommentData != null ) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if( mCommentData == ShownData ) {
                                mCommentData = CommentData;
                                UpdateTextViewUI(mComment_CommentContext, mCommentData.CommentText);
                            }
                        }
                    });
                    // The fetched record is written locally from the background thread even if the
                    // row has moved on; a null fetch leaves both the text and the local record
                    // unchanged.
                    RunwayDataManager.ModifyRunwayCommentToLocal(CommentData);
                }
            }
        });
    }

    private void ShowCommentTime(){
        UpdateTextViewUI(mComment_CommentTime, DBFormatTime.getTimeWithoutSeconds( mCommentData.CommentTime ));
    }

    private void UpdateTextViewUI(TextView TextViewUI,String Value){
        // init copies the view and text into the Runnable's own fields and returns it, so each
        // post shows the values given at the call. Because the update is posted, setText runs
        // after the current work even when this is called on the UI thread.
        mUIHandler.post(new Runnable() {
            TextView TextContextUI;
            String TextContext;

            @Override
            public void run() {
                TextContextUI.setText(TextContext);
            }

            public Runnable init(TextView TextViewUI, String Value){
                TextContextUI = TextViewUI;
                TextContext   = Value;
                return this;
            }
        }.init(TextViewUI, Value));
    }
}
