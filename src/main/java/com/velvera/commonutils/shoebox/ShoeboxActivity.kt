/*
 * Debug screen listing stored analytics receipts in a RecyclerView backed by ShoeboxAdapter. In
 * onCreate it subscribes to ShoeboxReceiptManager as an observer and requests the current
 * receipts, and both paths feed onUpdateEvents; onDestroy unsubscribes. The toolbar menu fetches
 * receipt categories to build a filter dialog, clears receipts, or navigates back, and filter
 * choices are passed back to the manager.
 */
package com.velvera.commonutils.shoebox

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velvera.commonutils.R

/**
 * Entry point in the Shoebox debug tool. Users can view all analytics events that have passed through Shoebox
 *
 */
class ShoeboxActivity : AppCompatActivity(), ShoeboxReceiptManager.ShoeboxObserver {
    private val adapter = ShoeboxAdapter()
    /**
     * Nullable because it is assigned from getInstance() only in onCreate; every use goes through
     * a safe call.
     */
    private var shoeboxReceiptManager: ShoeboxReceiptManager? = null
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shoebox)

        // Use the layout's toolbar as the action bar
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setDisplayShowCustomEnabled(false)
        }

        shoeboxReceiptManager = ShoeboxReceiptManager.getInstance()
        recyclerView = findViewById(R.id.receiptsRecyclerView)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, linearLayoutManager.orientation))
        // Disable change animations on item change
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        shoeboxReceiptManager?.apply {
            // Subscribing before the first fetch lets later pushes from the manager reach
            // onUpdateEvents; the matching unsubscribe is in onDestroy.
            subscribe(this@ShoeboxActivity)
            getReceipts(object : ShoeboxCallback<List<ShoeboxReceiptItemCellModel>> {
                override fun onDataAvailable(data: List<ShoeboxReceiptItemCellModel>) {
                    this@ShoeboxActivity.onUpdateEvents(data)
                }
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_shoebox, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Filter and clear start their work and then fall through to super; only home returns true
        // directly.
        when (item.itemId) {
            R.id.menu_shoebox_filter -> {
                shoeboxReceiptManager?.getReceiptCategories(object : ShoeboxCallback<ShoeboxReceiptManager.ReceiptCategories> {
                    override fun onDataAvailable(data: ShoeboxReceiptManager.ReceiptCategories) {
                        this@ShoeboxActivity.showFilterDialog(data)
                    }
                })
            }
            R.id.menu_shoebox_clear -> {
                shoeboxReceiptManager?.clear(this@ShoeboxActivity)
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        shoeboxReceiptManager?.unsubscribe(this)
        super.onDestroy()
    }

    override fun onUpdateEvents(events: List<ShoeboxReceiptItemCellModel>) {
        adapter.updateEvents(events)
    }

    private fun showFilterDialog(receiptCategories: ShoeboxReceiptManager.ReceiptCategories) =
        if (!isFinishing) {
            ShoeboxFilterDialog(this).getDialog(
                data = receiptCategories,
                onFiltersSelected = this::onFilterSelected
            ).show()
        } else Unit

    private fun onFilterSelected(service: String?, event: String?) {
        // service and event may each be null and are passed to the manager unchanged.
        shoeboxReceiptManager?.filter(this, service, event)
    }
}
