package com.elberex.gift_store.data.dtos;

/**
 * The answer of the store conditions call: {"success": {"conditions": "..."}}.
 */
public class ConditionResponse {
    public Conditions success;

    public static class Conditions {
        public String conditions;
    }
}
