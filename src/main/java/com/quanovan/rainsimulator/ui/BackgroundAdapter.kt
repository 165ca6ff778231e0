/*
 * Keeps the options it was last given and binds one ImageView row to each. Each row's tap handler
 * depends on the option bound to that row.
 */
package com.quanovan.rainsimulator.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quanovan.rainsimulator.R
import com.quanovan.rainsimulator.model.BackgroundOption

/**
 * Shows each background's icon, a locked one faded. A tap on a free option goes to onItemSelected,
 * on a locked one to onUnlockItem.
 */
class BackgroundAdapter(
    private val onItemSelected: (BackgroundOption) -> Unit,
    private val onUnlockItem: (BackgroundOption) -> Unit
) : RecyclerView.Adapter<BackgroundAdapter.ViewHolder>() {

    private var items: List<BackgroundOption> = emptyList()

    class ViewHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    /**
     * Keeps the given list itself and rebinds every row, since no item-level changes are worked
     * out.
     */
    fun setItems(options: List<BackgroundOption>) {
        items = options
        notifyDataSetChanged()
    }

    /**
     * item_background's root has to be an ImageView, or the cast throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_background, parent, false) as ImageView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = items[position]
        holder.icon.setImageResource(option.icon)
        holder.icon.contentDescription = option.name
        // Locked rows are drawn at 30% opacity.
        holder.icon.alpha = if (option.locked) 0.3f else 1f
        holder.icon.setOnClickListener {
            if (option.locked) onUnlockItem(option) else onItemSelected(option)
        }
    }

    override fun getItemCount() = items.size
}
