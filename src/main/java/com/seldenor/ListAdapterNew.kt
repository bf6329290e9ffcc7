/*
 * Adapts a list of ArrayClassNew pairs to an Android list view, with one TextView row per entry.
 * Each row shows the entry's value, while the key stays available through getItem.
 */
package com.seldenor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.seldenor.common.ArrayClassNew

/** List rows showing each item's value. [a] and [b] are accepted for the callers and not used. */
class ListAdapterNew(
    private val activity: Activity,
    private val list: ArrayList<ArrayClassNew>,
    a: Int,
    b: Int,
) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): ArrayClassNew = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is; a new one is inflated from list_item_country, whose root
        // must be a TextView or the cast throws.
        val row = (convertView
            ?: LayoutInflater.from(activity).inflate(R.layout.list_item_country, parent, false)) as TextView
        row.text = list[position].value
        return row
    }
}
