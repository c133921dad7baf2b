/*
 * Shows one process-wide floating ball as a PopupWindow over the current activity's decor view. A
 * FloatPopupItem menu opens beside the ball on the side where it is docked. show() rebuilds the
 * ball and the menu, and reapplies the stored button data. hide() dismisses both and forgets the
 * activity. The ball, the menu and the drag listener share the side and height fields, and hide()
 * leaves them alone, so the next show() puts the ball where it was last dropped.
 */
package com.galravex.login.widget.floatview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMSizeUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoadSDKDataBean
import kotlin.math.abs

/**
 * 悬浮球：显示在游戏页面上，点击在它所在的一侧打开/关闭悬浮菜单（FloatPopupItem），
 * 拖动后停靠在较近的左边或右边
 */
class FloatPopup private constructor() : FloatPopupItem.OnItemClickListener {
    private var mActivity: Activity? = null
    private var mBall: PopupWindow? = null
    private var mItem: FloatPopupItem? = null
    /**
     * Kept across hide(), so the menu built by a later show() gets the same button visibility.
     */
    private var mButtons: LoadSDKDataBean.ButtonDataBean? = null
    private var mOnRight = false
    private var mY = 0

    /**
     * hide() runs first, so showing on a second activity dismisses the first activity's popups.
     * The menu must exist before setButtonShow runs, or its visibility is not applied.
     */
    fun show(activity: Activity) {
        hide()
        mActivity = activity
        val ball = ImageView(activity)
        ball.setImageResource(ProxyUtils.getDrawable(activity, "xqhy_icon_float"))
        ball.setOnClickListener { switchItem() }
        ball.setOnTouchListener(DragListener())
        mBall = PopupWindow(ball, mFloatIconSize, mFloatIconSize)
        mItem = FloatPopupItem(activity).also { it.setOnItemClickListener(this) }
        setButtonShow(mButtons)
        showBall()
    }

    /**
     * Clearing mActivity also makes any post still pending from showBall do nothing.
     */
    fun hide() {
        mItem?.dismiss()
        mBall?.dismiss()
        mItem = null
        mBall = null
        mActivity = null
    }

    /**
     * 礼包、客服按钮：有地址时显示
     */
    fun setButtonShow(buttons: LoadSDKDataBean.ButtonDataBean?) {
        mButtons = buttons
        // A null bean or an empty URL hides the button. When no menu exists yet, only the stored
        // bean changes.
        mItem?.setGiftBagVisibility(!buttons?.gift_url.isNullOrEmpty())
        mItem?.setServiceVisibility(!buttons?.contact_url.isNullOrEmpty())
    }

    /**
     * With RIGHT, the popup's x offset counts from the right edge, so the same offsets mirror for
     * both sides.
     */
    private fun gravity() = Gravity.TOP or if (mOnRight) Gravity.RIGHT else Gravity.LEFT

    /**
     * The ball waits until the activity's window can hold it.
     */
    private fun showBall() {
        val activity = mActivity ?: return
        val decorView = activity.window.decorView
        decorView.post {
            // Skips the show if hide(), or a show() on another activity, ran before this post
            // executed.
            if (mActivity === activity) {
                mBall?.showAtLocation(decorView, gravity(), 0, mY)
            }
        }
    }

    private fun switchItem() {
        val item = mItem ?: return
        val activity = mActivity ?: return
        if (item.isShowing) {
            item.dismiss()
        } else {
            // Offset by one icon width, so the menu sits next to the ball at the same height on
            // either side.
            item.showAtLocation(activity.window.decorView, gravity(), mFloatIconSize, mY)
        }
    }

    override fun onClickAccount() {
        val activity = mActivity ?: return
        mItem?.dismiss()
        SDKLoginManager.openLogin(activity)
    }

    override fun onClickGiftBag() {
        openUrl(mButtons?.gift_url)
    }

    override fun onClickService() {
        openUrl(mButtons?.contact_url)
    }

    override fun onClickHide() {
        hide()
    }

    private fun openUrl(url: String?) {
        val activity = mActivity ?: return
        if (url.isNullOrEmpty()) return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * A tap opens the menu; a drag moves the ball to where it is let go, at the nearer side.
     */
    private inner class DragListener : View.OnTouchListener {
        private var mDownX = 0f
        private var mDownY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = event.rawX
                    mDownY = event.rawY
                }
                // Counts as a tap when the x move plus the y move is under half the icon size.
                // With a 150 px icon, 40+30=70 is a tap and 50+30=80 is a drag. This listener
                // consumes every event, so clicks happen only through this performClick.
                MotionEvent.ACTION_UP -> if (abs(event.rawX - mDownX) + abs(event.rawY - mDownY) < mFloatIconSize / 2) {
                    v.performClick()
                } else {
                    val decorView = mActivity?.window?.decorView ?: return true
                    // Docks right when released past the middle: with width 1080, a release at x
                    // 600 docks right.
                    mOnRight = event.rawX > decorView.width / 2
                    // Centres the ball on the finger vertically, clamped at 0. For example, rawY
                    // 40 with a 150 px icon gives -35, which becomes 0.
                    mY = (event.rawY - mFloatIconSize / 2).toInt().coerceAtLeast(0)
                    // Both popups close and only the ball is shown again at the new place, so the
                    // menu stays closed after a drag.
                    mItem?.dismiss()
                    mBall?.dismiss()
                    showBall()
                }
            }
            return true
        }
    }

    companion object {
        //悬浮球大小（px），悬浮菜单的高度与之相同
        @JvmField
        var mFloatIconSize = GMSizeUtils.dp2px(50)

        private val sInstance by lazy { FloatPopup() }

        @JvmStatic
        fun getInstance(): FloatPopup = sInstance
    }
}
