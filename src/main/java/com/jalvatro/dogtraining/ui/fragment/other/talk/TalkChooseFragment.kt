/*
 * Shows a list of topics passed in through arguments and reports which row the user tapped.
 * newInstance stores the list under the "list" key, createView inflates the layout, initData reads
 * that key into an adapter of plain text rows, and initListener sends the tapped position to the
 * registered callback and then calls dismiss(). The callback receives an index, not a bean, so the
 * caller must map it back into the same list it passed in.
 */
package com.jalvatro.dogtraining.ui.fragment.other.talk

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.jalvatro.dogtraining.R
import com.jalvatro.dogtraining.data.bean.SocialTalkBean.ListBean
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment

import com.jalvatro.dogtraining.util.DensityUtil

import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.decoration.SpacesItemDecoration

class TalkChooseFragment : SheetFragment() {

    lateinit var root: View
    lateinit var rv: ByRecyclerView
    lateinit var adapter: BaseByRecyclerViewAdapter<ListBean, BaseByViewHolder<ListBean>>
    /**
     * Stays null until setOnItemSelectListener is called, and a tap with no listener still
     * dismisses.
     */
    private var itemSelectListener: ((Int) -> Unit)? = null

    override fun initData() {
        // The sheet takes two thirds of the screen height
        root.layoutParams.height = ScreenUtils.getScreenHeight() * 2 / 3
        rv.layoutManager = LinearLayoutManager(activity)
        // If arguments or the "list" entry is missing, the adapter is given null.
        adapter = object : BaseByRecyclerViewAdapter<ListBean, BaseByViewHolder<ListBean>>(
            arguments?.getParcelableArrayList("list")
        ) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseByViewHolder<ListBean> {
                // Each row is a bare TextView built in code, full width and 46dp tall, so no row
                // layout is inflated.
                val textView = TextView(activity)
                textView.textSize = 14.6f
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.setTextColor(resources.getColor(R.color.text_color_normal))
                textView.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 46f))
                return object : BaseByViewHolder<ListBean>(textView) {
                    @SuppressLint("SetTextI18n")
                    override fun onBindingView(holder: BaseByViewHolder<ListBean>, bean: ListBean, position: Int) {
                        (holder.itemView as TextView).text = "# ${bean.title} #"
                    }
                }
            }
        }
        rv.adapter = adapter
        // Adds a divider decoration using line_color with a 0.5dp height.
        SpacesItemDecoration(activity, LinearLayoutManager.VERTICAL)
            .setNoShowDivider(0, 0)
            .setParam(R.color.line_color, DensityUtil.dp2px(activity, 0.5f), 0f, 0f).let { rv.addItemDecoration(it) }
    }

    override fun initListener() {
        // The callback runs before dismiss(), so it can still act while the sheet is showing.
        rv.setOnItemClickListener { _, position ->
            itemSelectListener?.invoke(position)
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnItemSelectListener(listener: (Int) -> Unit) {
        itemSelectListener = listener
    }

    /**
     * root and rv are assigned here, before initData and initListener touch them; using either
     * earlier throws because they are lateinit.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        root = inflater.inflate(R.layout.talk_choose_layout, container, false)
        // The !! throws if the inflated layout has no tcl_rv view.
        rv = root.findViewById(R.id.tcl_rv)!!
        return root
    }

    companion object {
        const val TAG = "TalkChooseFragment"

        /**
         * The list goes into the arguments Bundle, which Android restores when it recreates the
         * fragment. A constructor parameter would be lost then.
         */
        fun newInstance(list: ArrayList<ListBean>): TalkChooseFragment {
            TalkChooseFragment().apply {
                Bundle().let {
                    it.putParcelableArrayList("list", list)
                    arguments = it
                }
                // Returns from inside apply, so the function gives back the fragment with its
                // arguments set.
                return this
            }
        }
    }
}
