/*
 * Constants for list scopes, filter codes and event type codes. JvmName fixes the Java-facing
 * class name as EventsApiServiceKt.
 */
@file:JvmName("EventsApiServiceKt")

package com.elberex.events.data.api

const val scopeAll = "all"

const val scopeEvents = "events"
const val scopeMyEvents = "my_events"
const val scopePlans = "plans"
const val scopeEvaluations = "my_evaluations"

const val typeRequired = 1

/**
 * The filter and type codes are separate numberings: filterOnline is 3, while typeOnline is 2.
 */
const val filterRequired = 1
const val filterNotRequired = 2
const val filterOnline = 3
const val filterOffline = 4
const val filterZoom = 5

const val typeOffline = 1
const val typeOnline = 2
const val typeZoom = 3
