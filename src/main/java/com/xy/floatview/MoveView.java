/*
 * A BuoyView whose tap callback opens MenuViewPopupWindow below the button, with the listener set
 * through OnPopupClick. The callback object has to exist before the view does, so the private
 * constructor links it back to the view once super returns.
 */
package com.xy.floatview;

import android.content.Context;

import com.callevex.cross.BuoyView;

/** The float menu's button: drags and snaps like BuoyView; a tap opens MenuViewPopupWindow. */
public class MoveView extends BuoyView {
    private MenuViewPopupWindow.OnPopupClickListener listener;

    public MoveView(Context context) {
        this(context, new Tap());
    }

    private MoveView(Context context, Tap tap) {
        super(context, tap);
        // Set right after super, so a tap reported during the BuoyView constructor would still
        // find view null.
        tap.view = this;
    }

    public void OnPopupClick(MenuViewPopupWindow.OnPopupClickListener listener) {
        this.listener = listener;
    }

    // BuoyView 的点击回调在构造时传入，那时还拿不到 this
    private static class Tap implements OnClickLitser {
        MoveView view;

        @Override
        public void onClick(boolean isright) {
            // The listener stays null when OnPopupClick was never called.
            MenuViewPopupWindow.getInstance(view.getContext()).setMenuView(null, null)
                    .setOnPopupClickListener(view.listener).showAsDropDown(view);
        }

        @Override
        public void onState(boolean state, boolean right) {
        }
    }
}
