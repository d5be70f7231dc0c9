/*
 * A confirm dialog with an optional title and an optional cancel button. It is configured through
 * constructors and chained setters, and its views are bound by resource name in onCreate. initView
 * reads the stored values once, so the setters only take effect if they are called before the
 * dialog is first shown. Taps go to OnCloseListener with confirm true or false. The cancel button
 * also dismisses the dialog, while the confirm button leaves closing to the listener.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.Utils;
import com.lorlenix.wygamesdk.utils.ViewMagageUtils;

/**
 * 自定义
 *
 */

public class CommonDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    /**
     * Applied with setCancelable at the end of initView, so it controls whether back press
     * cancels. Outside touches are blocked in onCreate regardless of this flag.
     */
    private boolean mCancelAble = true;//是否可取消
    private boolean mShowHead = true;//是否显示等边的标题

    private String title;//标题
    private String content;//消息内容
    private String positiveName;//确定按钮名称
    private String negativeName;//取消按钮名称
    private TextView contentTxt;
    private TextView cancelTxt;
    private TextView titleTxt;
    private TextView submitTxt;
    private View middleView;
    /**
     * May be null. Cancel then still dismisses, but confirm does nothing.
     */
    private OnCloseListener listener;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommonDialog(Context context, int themeResId, String content) {
        super(context,themeResId);
        mContext = context;
        this.content = content;
    }

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context,themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog(Context context, boolean mCancelAble, int themeResId, String content, OnCloseListener listener) {
        super(context,themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
        this.mCancelAble = mCancelAble;
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Returns this so calls can chain. A null or empty title hides the title view.
     */
    public CommonDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String name){
        positiveName = name;
        return this;
    }

    public CommonDialog setNegativeButton(String name){
        negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("wy_dialog_common", "layout"));
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        contentTxt = (TextView) findViewById(Utils.getIdentifier("wy_common_dialog_msg", "id"));
        titleTxt = (TextView) findViewById(Utils.getIdentifier("wy_common_dialog_title", "id"));
        submitTxt = (TextView) findViewById(Utils.getIdentifier("wy_common_dialog_sure", "id"));
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(Utils.getIdentifier("wy_common_dialog_cancel", "id"));
        cancelTxt.setOnClickListener(this);
        middleView = findViewById(Utils.getIdentifier("wy_common_dialog_view", "id"));

        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A message under 20 characters is centered; for example, a 12-character message is
        // centered. Longer text keeps the layout's gravity and scrolls inside the view.
        if(content.length() < 20){
            //内容较短时居中显示
            contentTxt.setGravity(Gravity.CENTER);
        }
        contentTxt.setText(content);
        if(!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);

        }
        // With no negative label, both the cancel button and the middle view are hidden, leaving
        // only the confirm button.
        if(!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }else{
            cancelTxt.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }else{
            //不显示标题
            titleTxt.setVisibility(View.GONE);
        }
        setCancelable(mCancelAble);

        ViewMagageUtils.themeColor(cancelTxt);
        ViewMagageUtils.themeColor(submitTxt);
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each tap, the same way initView looks them up.
        if(view.getId() == Utils.getIdentifier("wy_common_dialog_cancel", "id") ){
            if(listener != null){
                listener.onClick(this,false);
            }
            dismiss();
        }else if(view.getId() == Utils.getIdentifier("wy_common_dialog_sure", "id")){
            if(listener != null){
                listener.onClick(this,true);
            }
        }
    }
    /**
     * @desc 点击接口
     */
    public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm);
    }
}
