/*
 * Holds only a string key constant; it has no instance state or methods.
 */
package com.elberex.rating.screens.rewards;

public class RewardsAndroidScreen {
    public static final String REWARDS_ITEM_NEW_COUNT = "rewards_item_new_count";
}
