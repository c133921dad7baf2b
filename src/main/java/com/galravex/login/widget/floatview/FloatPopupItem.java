/*
 * Shows a popup row of four square icons (account, gift bag, customer service, hide) and forwards
 * each icon's click to one OnItemClickListener. The constructor builds the row in a
 * RelativeLayout, chaining each icon to the one before it. showAtLocation then re-anchors that
 * chain to the left or right edge, depending on the gravity it is given, before showing the
 * window. The gift bag and service icons start hidden, and the two visibility setters switch them
 * on or off later.
 */
package com.galravex.login.widget.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSizeUtils;

public class FloatPopupItem extends PopupWindow {
    /**
     * Width and height of every icon, converted to pixels once for each instance.
     */
    private final int mMenuIconSize = GMSizeUtils.dp2px(46);
    private final int mMenuTopSpace = GMSizeUtils.dp2px(4);
    /**
     * Used as the left and right margin of every icon, so neighbouring icons sit 4dp apart and
     * each icon takes 50dp of row width.
     */
    private final int mMenuIconSpace = GMSizeUtils.dp2px(2);

    private RelativeLayout relativeLayout;
    private OnItemClickListener mClickListener;
    private ImageView mIvAccount;//账户
    private ImageView mGiftBag;//礼包
    private ImageView mIvService;//客服
    private ImageView mIvHide;//隐藏

    public FloatPopupItem(Context context) {
        relativeLayout = new RelativeLayout(context);
        //添加账户按钮
        mIvAccount = new ImageView(context);
        mIvAccount.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_account"));
        // The RIGHT_OF and LEFT_OF rules point at these generated ids; a sibling with no id cannot
        // serve as an anchor.
        mIvAccount.setId(View.generateViewId());
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        // Head of the chain: the account icon starts pinned to the left edge, and showAtLocation
        // may move it to the right edge.
        accountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountParams.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        mIvAccount.setLayoutParams(accountParams);
        relativeLayout.addView(mIvAccount);
        //添加礼包按钮
        mGiftBag = new ImageView(context);
        mGiftBag.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gift_bag"));
        mGiftBag.setId(View.generateViewId());
        RelativeLayout.LayoutParams giftBagParams = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        giftBagParams.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        // Each later icon is placed beside the one added before it, giving the order account, gift
        // bag, service, hide.
        giftBagParams.addRule(RelativeLayout.RIGHT_OF, mIvAccount.getId());
        giftBagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mGiftBag.setLayoutParams(giftBagParams);
        relativeLayout.addView(mGiftBag);
        //添加客服按钮
        mIvService = new ImageView(context);
        mIvService.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gamesdkservice"));
        mIvService.setId(View.generateViewId());
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        serviceParams.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        serviceParams.addRule(RelativeLayout.RIGHT_OF, mGiftBag.getId());
        serviceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvService.setLayoutParams(serviceParams);
        relativeLayout.addView(mIvService);
        //添加隐藏按钮
        mIvHide = new ImageView(context);
        mIvHide.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gamesdk_exit"));
        mIvHide.setId(View.generateViewId());
        RelativeLayout.LayoutParams hideParams = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        hideParams.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        hideParams.addRule(RelativeLayout.RIGHT_OF, mIvService.getId());
        hideParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvHide.setLayoutParams(hideParams);
        relativeLayout.addView(mIvHide);

        // The width wraps the visible icons, so hiding the gift bag or service icon makes the
        // popup narrower; the height is taken from FloatPopup's icon size.
        setContentView(relativeLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(FloatPopup.mFloatIconSize);

        mIvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives before setOnItemClickListener has been called is dropped.
                if (mClickListener != null) {
                    mClickListener.onClickAccount();
                }
            }
        });
        mGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickGiftBag();
                }
            }
        });
        mIvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClickService();
                }
            }
        });
        mIvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClickHide();
                }
            }
        });

        //默认为关闭
        setGiftBagVisibility(false);
        // Both optional icons start GONE, so a new popup shows only account and hide;
        // RelativeLayout resolves a rule anchored on a GONE sibling to that sibling's own anchor,
        // so the hide icon then sits right after account.
        setServiceVisibility(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // PopupWindow.showAtLocation returns without doing anything while the window is already
        // showing, so dismissing first lets a repeat call take the new position and rules.
        if (isShowing()) {
            dismiss();
        }
        RelativeLayout.LayoutParams accountParams = (RelativeLayout.LayoutParams) mIvAccount.getLayoutParams();
        RelativeLayout.LayoutParams giftBagParams = (RelativeLayout.LayoutParams) mGiftBag.getLayoutParams();
        RelativeLayout.LayoutParams serviceParams = (RelativeLayout.LayoutParams) mIvService.getLayoutParams();
        RelativeLayout.LayoutParams hideParams = (RelativeLayout.LayoutParams) mIvHide.getLayoutParams();
        // Gravity is compared exactly, so a value built with START or END, or with extra flags,
        // matches neither branch and keeps the rules left from the previous call.
        if (gravity == (Gravity.TOP | Gravity.LEFT)) {
            // The opposite rule is removed first; otherwise the icon would keep both rules and be
            // constrained from both sides instead of sitting beside one anchor.
            accountParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            accountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            giftBagParams.removeRule(RelativeLayout.LEFT_OF);
            giftBagParams.addRule(RelativeLayout.RIGHT_OF, mIvAccount.getId());

            serviceParams.removeRule(RelativeLayout.LEFT_OF);
            serviceParams.addRule(RelativeLayout.RIGHT_OF, mGiftBag.getId());

            hideParams.removeRule(RelativeLayout.LEFT_OF);
            hideParams.addRule(RelativeLayout.RIGHT_OF, mIvService.getId());

        } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
            // Mirrored layout: the account icon is pinned to the right edge and the others chain
            // leftward, so reading from the right edge the order is account, gift bag, service,
            // hide.
            accountParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            accountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            giftBagParams.removeRule(RelativeLayout.RIGHT_OF);
            giftBagParams.addRule(RelativeLayout.LEFT_OF, mIvAccount.getId());

            serviceParams.removeRule(RelativeLayout.RIGHT_OF);
            serviceParams.addRule(RelativeLayout.LEFT_OF, mGiftBag.getId());

            hideParams.removeRule(RelativeLayout.RIGHT_OF);
            hideParams.addRule(RelativeLayout.LEFT_OF, mIvService.getId());
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置礼包按钮的可见性
     */
    public void setGiftBagVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the icon gives up its 50dp and the wrap-content popup
        // shrinks.
        if (mGiftBag != null) {
            if (visible) {
                mGiftBag.setVisibility(View.VISIBLE);
            } else {
                mGiftBag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置客服按钮的可见性
     */
    public void setServiceVisibility(boolean visible) {
        // Same GONE handling as the gift bag icon, so a hidden service icon takes no space and the
        // hide icon closes up behind it.
        if (mIvService != null) {
            if (visible) {
                mIvService.setVisibility(View.VISIBLE);
            } else {
                mIvService.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the popup's owner; each method is called from the matching icon's click
     * listener on the UI thread.
     */
    interface OnItemClickListener {
        //跳转到账户页面
        void onClickAccount();

        //跳转到礼包页面
        void onClickGiftBag();

        //跳转到客服页面
        void onClickService();

        //隐藏浮窗
        void onClickHide();
    }
}
