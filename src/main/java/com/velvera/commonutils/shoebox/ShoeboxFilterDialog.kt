/*
 * Lets the user pick at most one service and one event type from two radio groups filled from a
 * ReceiptCategories, then passes both picks to a callback. The constructor inflates the layout and
 * finds the views. getDialog fills the groups, wires their listeners and returns the dialog so the
 * caller can show it. Each group's listener writes its pick into a field. The OK button reads both
 * fields, passes them on and then dismisses.
 */
package com.velvera.commonutils.shoebox

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import com.velvera.commonutils.R

class ShoeboxFilterDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.Theme_AppCompat_Light_Dialog_Alert):
        Dialog(context, themeResId) {

    private val okButton:Button
    private val serviceGroup: RadioGroup
    private val eventsGroup: RadioGroup
    /**
     * One params instance is shared by every radio button added to either group.
     */
    private val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    private var filterService:String? = null
    private var filterEvent:String? = null
    init{
        setContentView(R.layout.dialog_shoebox_filter)
        okButton = findViewById<Button>(R.id.okButton)!!
        serviceGroup = findViewById<RadioGroup>(R.id.servicesGroup)!!
        eventsGroup = findViewById<RadioGroup>(R.id.eventsGroup)!!
        setTitle(R.string.shoebox_filter_dialog_title)
    }

    fun getDialog(data: ShoeboxReceiptManager.ReceiptCategories, onFiltersSelected: (String?, String?) -> Unit): ShoeboxFilterDialog {

        filterService = null
        filterEvent = null

        data.serviceTypes.forEachIndexed { i, s ->
            val button = RadioButton(context)
            // The button id is the list index, so the checked-change listener can read the label
            // back with data.serviceTypes[checkedId].
            button.id = i
            button.text = s
            serviceGroup.addView(button, layoutParams)
        }

        data.eventTypes.forEachIndexed { i, s ->
            val button = RadioButton(context)
            button.id = i
            button.text = s
            eventsGroup.addView(button, layoutParams)
        }

        serviceGroup.setOnCheckedChangeListener { _, checkedId ->
            filterService = if(checkedId >=0){
                data.serviceTypes[checkedId]
            }else{
                null
            }
        }

        eventsGroup.setOnCheckedChangeListener { _, checkedId ->
            filterEvent = if(checkedId >=0){
                data.eventTypes[checkedId]
            }else{
                null
            }
        }

        okButton.setOnClickListener {
            onFiltersSelected(filterService,filterEvent)
            dismiss()
        }

        return this
    }
}
