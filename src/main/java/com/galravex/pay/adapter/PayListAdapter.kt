/*
 * Shows a list of payment options in a RecyclerView, each row with an icon, a main title, an
 * optional subtitle and a "more" label that can hide the rest of the row until it is tapped.
 * Callers pass a list to setData and a listener through setListener or the public field.
 * onBindViewHolder then reads each bean's pay_way to choose the icon, and sends taps on the icon
 * to the listener with the row position and pay_way. The layout, view ids and drawables are all
 * looked up by string name at runtime through ProxyUtils.
 */
package com.galravex.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayListBean

/**
 * The context is kept for inflating rows and for every by-name resource lookup, including those
 * made from the inner view holder.
 */
class PayListAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setData is first called; getItemCount reports 0 while it is null.
     */
    private var mData: List<PayListBean>? = null
    /**
     * Public, so it can be assigned directly or through setListener; every call goes through ?.,
     * so a null listener means taps on the icon do nothing.
     */
    var onClickInterface: OnClickInterface? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false gives the row layout params from the parent while
        // leaving the RecyclerView to attach it.
        val itemView = LayoutInflater.from(context)
            .inflate(ProxyUtils.getLayout(context, "gamesdk_pay_list_item"), parent, false)
        return PayListViewHolder(itemView)
    }


    /**
     * The three branches differ only in the drawable name. Any other pay_way skips every
     * assignment, so a recycled holder keeps the text, visibility and click handlers from its
     * previous binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (null == mData || mData!!.isEmpty()) {
            return
        }
        val bean = mData!![position]
        when (bean.pay_way) {
            1, 5 -> {
                if (holder is PayListViewHolder) {
                    // A folding value of exactly 1 collapses the row: the group is INVISIBLE, so
                    // it keeps its space, and "more" is shown. Any other value, for example 0,
                    // shows the group and removes "more" with GONE.
                    if (bean.folding == 1) {
                        holder.game_group.visibility = View.INVISIBLE
                        holder.game_tv_pay_more.visibility = View.VISIBLE
                    } else {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    holder.game_img_pay_icon.setImageResource(
                        ProxyUtils.getDrawable(
                            context,
                            "xqhy_icon_ali"
                        )
                    )
                    holder.game_tv_pay_name.text = bean.main_title
                    // A null or "" subtitle hides the TextView; the text is still assigned on the
                    // next line either way.
                    if (bean.sub_title.isNullOrEmpty()) {
                        holder.game_tv_pay_title.visibility = View.GONE
                    } else {
                        holder.game_tv_pay_title.visibility = View.VISIBLE
                    }
                    holder.game_tv_pay_title.text = bean.sub_title
                    // Expanding changes only this holder's views and not the bean. A later rebind
                    // of a bean with folding 1 collapses the row again.
                    holder.game_tv_pay_more.setOnClickListener {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    // The position is captured at bind time, and only the icon is clickable, not
                    // the whole row.
                    holder.game_img_pay_icon.setOnClickListener {
                        onClickInterface?.onClick(position, bean.pay_way)
                    }
                }
            }
            // Same handling as pay_way 1 and 5, with a different drawable name.
            2, 6 -> {
                if (holder is PayListViewHolder) {
                    if (bean.folding == 1) {
                        holder.game_group.visibility = View.INVISIBLE
                        holder.game_tv_pay_more.visibility = View.VISIBLE
                    } else {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    holder.game_img_pay_icon.setImageResource(
                        ProxyUtils.getDrawable(
                            context,
                            "xqhy_icon_wxchat"
                        )
                    )
                    holder.game_tv_pay_name.text = bean.main_title
                    if (bean.sub_title.isNullOrEmpty()) {
                        holder.game_tv_pay_title.visibility = View.GONE
                    } else {
                        holder.game_tv_pay_title.visibility = View.VISIBLE
                    }
                    holder.game_tv_pay_title.text = bean.sub_title
                    holder.game_tv_pay_more.setOnClickListener {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    holder.game_img_pay_icon.setOnClickListener {
                        onClickInterface?.onClick(position, bean.pay_way)
                    }
                }
            }
            // Same handling again for pay_way 12, with its own drawable.
            12 -> {
                if (holder is PayListViewHolder) {
                    if (bean.folding == 1) {
                        holder.game_group.visibility = View.INVISIBLE
                        holder.game_tv_pay_more.visibility = View.VISIBLE
                    } else {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    holder.game_img_pay_icon.setImageResource(
                        ProxyUtils.getDrawable(
                            context,
                            "hb_logo"
                        )
                    )
                    holder.game_tv_pay_name.text = bean.main_title
                    if (bean.sub_title.isNullOrEmpty()) {
                        holder.game_tv_pay_title.visibility = View.GONE
                    } else {
                        holder.game_tv_pay_title.visibility = View.VISIBLE
                    }
                    holder.game_tv_pay_title.text = bean.sub_title
                    holder.game_tv_pay_more.setOnClickListener {
                        holder.game_group.visibility = View.VISIBLE
                        holder.game_tv_pay_more.visibility = View.GONE
                    }
                    holder.game_img_pay_icon.setOnClickListener {
                        onClickInterface?.onClick(position, bean.pay_way)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        if (mData == null) {
            return 0
        }
        return mData!!.size
    }

    /**
     * Replaces the whole list and redraws every row. The list reference is kept, so later changes
     * to that list show only after another notify.
     */
    fun setData(data: List<PayListBean>) {
        mData = data
        notifyDataSetChanged()
    }

    fun setListener(onClickInterface: OnClickInterface?) {
        this.onClickInterface = onClickInterface
    }


    /**
     * Receives the adapter position as of the last bind and the bean's pay_way code.
     */
    interface OnClickInterface {
        fun onClick(position: Int, payWay: Int)
    }

    /**
     * Declared inner so the init block can reach the adapter's context for the id lookups.
     */
    inner class PayListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var game_img_pay_icon: ImageView
        lateinit var game_tv_pay_name: TextView
        lateinit var game_tv_pay_title: TextView
        lateinit var game_tv_pay_more: TextView
        lateinit var game_group: Group

        /**
         * Each view is looked up once, when the holder is created, which sets every lateinit field
         * before any bind reads it.
         */
        init {
            game_img_pay_icon =
                itemView.findViewById(ProxyUtils.getControl(context, "img_pay_icon"))
            game_tv_pay_name =
                itemView.findViewById(ProxyUtils.getControl(context, "tv_pay_name"))
            game_tv_pay_title =
                itemView.findViewById(ProxyUtils.getControl(context, "tv_pay_title"))
            game_tv_pay_more =
                itemView.findViewById(ProxyUtils.getControl(context, "tv_pay_more"))
            game_group =
                itemView.findViewById(ProxyUtils.getControl(context, "game_group"))

        }
    }
}
