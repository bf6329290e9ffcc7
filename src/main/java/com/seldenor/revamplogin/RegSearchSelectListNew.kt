/*
 * Fragment showing a list backed by the adapter held in AppState, reporting the tapped entry to
 * its host activity through a callback interface.
 */
package com.seldenor.revamplogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.seldenor.AppState
import com.seldenor.R
import com.seldenor.common.ArrayClassNew

/** The drawer's pick list: shows AppState's list adapter; a tap hands the country to the activity. */
class RegSearchSelectListNew : Fragment() {

    /**
     * The host activity implements this, because the click handler casts the activity to it.
     */
    interface RegSearchListInterfaceNew {
        fun getUserSelectedVal(acn: ArrayClassNew?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The layout's root is the ListView itself, so it is cast and returned directly.
        val listView = inflater.inflate(R.layout.fragment_reg_search_select_list, container, false) as ListView
        listView.adapter = AppState.getInstance().Search_Array_List_Adpter_New
        // The tapped row's position indexes AppState.countrycodeArray, so that array and the
        // adapter must keep the same order. The cast throws ClassCastException if the activity
        // lacks the interface.
        listView.setOnItemClickListener { _, _, position, _ ->
            (activity as RegSearchListInterfaceNew).getUserSelectedVal(AppState.countrycodeArray[position])
        }
        return listView
    }
}
