/*
 * Adds builder extension functions on ViewGroupDsl that each create one container description and
 * pass it, with the caller's block, to initView, returning whatever initView returns; every block
 * defaults to empty. The standalone materialItem builds a MaterialContainerViewDsl directly
 * against a parent view group instead of going through a ViewGroupDsl.
 */
package com.elberex.viewdsl

import android.view.ViewGroup
import com.elberex.viewdsl.containers.AnswerContainerViewDsl
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.containers.DateViewGroupDsl
import com.elberex.viewdsl.containers.HeaderContainerDsl
import com.elberex.viewdsl.containers.HorizontaContainerDsl
import com.elberex.viewdsl.containers.MaterialContainerViewDsl
import com.elberex.viewdsl.containers.TitleBadgeDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

fun ViewGroupDsl.horizontalView(
    init: HorizontaContainerDsl.() -> Unit = {}
) = initView(HorizontaContainerDsl(), init)

fun ViewGroupDsl.materialView(
    init: MaterialContainerViewDsl.() -> Unit = {}
) = initView(MaterialContainerViewDsl(), init)

fun ViewGroupDsl.answerFileView(
    init: AnswerFileContainerViewDsl.() -> Unit = {}
) = initView(AnswerFileContainerViewDsl(), init)

fun ViewGroupDsl.statusWithIndicator(
    init: StatusWithIndicatorGroupDsl.() -> Unit = {}
) = initView(StatusWithIndicatorGroupDsl(), init)

fun ViewGroupDsl.dateView(
    init: DateViewGroupDsl.() -> Unit = {}
) = initView(DateViewGroupDsl(), init)

fun ViewGroupDsl.answerView(
    init: AnswerContainerViewDsl.() -> Unit = {}
) = initView(AnswerContainerViewDsl(), init)

fun ViewGroupDsl.titleBadge(
    init: TitleBadgeDsl.() -> Unit = {}
) = initView(TitleBadgeDsl(), init)

fun ViewGroupDsl.headerView(
    init: HeaderContainerDsl.() -> Unit = {}
) = initView(HeaderContainerDsl(), init)


/**
 * Runs the block before building so its settings reach buildWithAttrs; the result is cast to
 * ViewGroup, which throws ClassCastException if the built view is not one.
 */
fun materialItem(
    parent: ViewGroup,
    init: MaterialContainerViewDsl.() -> Unit
): ViewGroup {
    val dsl = MaterialContainerViewDsl()
    dsl.init()
    return dsl.buildWithAttrs(parent) as ViewGroup
}
