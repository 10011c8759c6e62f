package com.elberex.core.screens.rewards_cmn

import com.elberex.core.data.Reward

/**
 * Hears taps on rewards in a list; updateItem asks the list to redraw after a reward changed.
 */
interface OnRewardClickListener {
    fun onRewardItemClick(position: Int, reward: Reward) {}
    fun updateItem() {}
}
