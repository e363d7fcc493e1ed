/*
 * Builds the popup menu of the floating icon as a PopupWindow holding a vertical column of
 * icon-and-label items. getInstance hands out one shared window, and dismissing it clears that
 * instance so the next call builds a fresh one with the context then given. setMenuView decides
 * the items from a Configure switch and passes them to initData, which creates the views and sets
 * them as content; a click on an item reports its index and label to the registered
 * OnPopupClickListener and then dismisses the window.
 */
package com.xy.floatview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callevex.sdk.Configure;

import java.util.ArrayList;
import java.util.List;

public class MenuViewPopupWindow extends PopupWindow {

    private Context context;

    private static  MenuViewPopupWindow instance;




    /**
     * Double-checked under the class lock; the context passed is used only when no instance
     * exists, so later callers get the window built with the first context until it is dismissed.
     */
    public static MenuViewPopupWindow getInstance(Context context){
        if (instance==null){
            synchronized (MenuViewPopupWindow.class){
                if (instance==null){
                    instance=new MenuViewPopupWindow(context);
                }}}
        return  instance;

    }

    public MenuViewPopupWindow(Context context) {
        this.context = context;

        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the window dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                instance=null;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With clipping off the window may be placed partly beyond the screen edges.
            setClippingEnabled(false);
        }

    }


    public  MenuViewPopupWindow setMenuView(List<String> itemData, List<Integer> itemResourceIds){
        List<String> mItemData = new ArrayList<>();
        List<Integer> mItemResourceIds = new ArrayList<>();



        // Items come only from the "isAbout" switch; with it off the list stays empty and initData
        // sets no content view.
        if(Configure.isOpen(context,"isAbout")){
            mItemData.add("关于我们");
            mItemResourceIds.add(FloatUtils.getId(context,"popup_about","drawable"));
        }



        initData(mItemData,mItemResourceIds);

        return this;
    }

    /**
     * 动态创建菜单子项
     */
    private void initData(final List<String> itemData, List<Integer> itemResourceIds) {
        if (itemData==null||itemData.size()==0){
            return;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        for (int i=0;i< itemData.size();i++){
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            //为LinearLayout添加子控件
            ImageView imageView = new ImageView(context);
            // itemResourceIds is read at the same index as itemData, so it must hold at least as
            // many entries.
            imageView.setBackgroundResource(itemResourceIds.get(i));
            layout.addView(imageView);
            // The ImageView has layout params only after addView, which gives it LinearLayout
            // params from its parent, so the cast must follow addView.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width=FloatUtils.dip2px(context,40);
            layoutParams.height=FloatUtils.dip2px(context,40);
            layoutParams.topMargin = FloatUtils.dip2px(context,5);
            layoutParams.bottomMargin = FloatUtils.dip2px(context,5);
            imageView.setLayoutParams(layoutParams);



            TextView textView = new TextView(context);
            textView.setText(itemData.get(i));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(10);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);

            // The anonymous listener needs a final copy of the loop index.
            final int finalI = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPopupClickListener!=null){
                        onPopupClickListener.OnPopupClick(finalI,itemData.get(finalI));
                    }
                    // Dismissing after every click also clears the shared instance through the
                    // dismiss listener.
                    dismiss();
                }
            });


            linearLayout.addView(layout,new LinearLayout.LayoutParams(FloatUtils.dip2px(context,50), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //为PopupWindow设置布局控件
        setContentView(linearLayout);

    }




    OnPopupClickListener onPopupClickListener;


    // 自定义接口，菜单项的单击事件监听
    public interface OnPopupClickListener{
        void OnPopupClick(int position,String itemName);
    }


    public   MenuViewPopupWindow setOnPopupClickListener(OnPopupClickListener onPopupClickListener) {
        this.onPopupClickListener = onPopupClickListener;
        return this;
    }

}
