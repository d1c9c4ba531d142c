/*
 * Wraps a spinner-style ProgressDialog for an Activity. The constructor builds the dialog at once,
 * so the icon, title and message setters can be called right away. DialogShowSwitch never touches
 * the dialog directly. It posts a show or cancel to the given Handler, so the change runs on that
 * Handler's thread, in the order the calls were posted.
 */
package widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

// ---------------------------------------------------------
//                    進度 對話框 - UI
public class UIProgressDialog {

    //設定 使用者介面Handler參數。
    private Handler mUIHandler;

    //設定 自定義ProgressDialog參數。
    private ProgressDialog mCustomrogressDialog;

    //設定 活動-活動。
    private Activity mActivity;



    //Constructor
    public UIProgressDialog(Activity activity ,Handler UIHandler) {
        //設定使用者介面進度-對話框Handler。
        mUIHandler = UIHandler;

        //設定活動-活動。
        mActivity = activity;

        //建立一個進度對話框。
        BuildProgressDialog();
    }

    //建立一個進度對話框。
    public void BuildProgressDialog() {
        //新增一個自定義progress-Dialog。
        mCustomrogressDialog = new ProgressDialog(mActivity);

        //設定樣子為轉圈圈。
        mCustomrogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    //設定對話-圖-icon。
    public void SettingDialogIcon(int DrawableInt) {
        //設定對話框的-載入圖-Icon。
        mCustomrogressDialog.setIcon(DrawableInt);
    }

    //設定對話-標題-title。
    public void SettingDialogTitle(String Title) {
        //設定對話框的-內容-標題。
        mCustomrogressDialog.setTitle(Title);
    }

    //設定對話-訊息-message。
    public void SettingDialogMessage(String Message) {
        //設定對話框的-內容-訊息。
        mCustomrogressDialog.setMessage(Message);
    }

    //設定對話-開關。
    public void DialogShowSwitch(final boolean SwitchBool) {

        //交由UI Handler執行。
        mUIHandler.post(new Runnable() {
            // SwitchBool is final so the posted Runnable can read it later. cancel() also
            // dismisses the dialog and fires any cancel listener that has been set.
            @Override
            public void run() {
                //當開關打開時。
                if (SwitchBool) {
                    //將對話框置於前景(UI)。
                    mCustomrogressDialog.show();
                }
                //當開關關閉時。
                else {
                    //取消對話框。
                    mCustomrogressDialog.cancel();
                }
            }
        });
    }


}
