/*
 * Declares builder functions that describe a screen as nested calls. Each ViewGroupDsl extension
 * creates the matching DSL object from its arguments and passes it to initView together with the
 * caller's init block. Most builders take only an init lambda that defaults to an empty block. A
 * few also take text, maxLines, status, id or orientation and forward them to the DSL constructor.
 * The frame builder on a plain ViewGroup skips initView and builds at once, while scroll defines
 * its container inline by overriding build.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView

import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.InflatebleViewDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl
import com.elberex.viewdsl.views.TextViewDsl
import com.elberex.viewdsl.views.TitleHighViewDsl
import com.elberex.viewdsl.views.TitleTextCaptionDsl
import com.elberex.viewdsl.views.TitleTextHighViewDsl
import com.elberex.viewdsl.views.TitleTextViewDsl

/**
 * Each builder here returns whatever initView returns for its DSL type. Constructor arguments are
 * set before init can reach the object, so init may overwrite them.
 */
fun ViewGroupDsl.button(
    text: String? = null,
    init: ButtonDsl.() -> Unit = {},
) = initView(
    ButtonDsl(text),
    init,
)

fun ViewGroupDsl.materialIcon(
    init: ElberexImageViewDsl.() -> Unit = {},
) = initView(
    ElberexImageViewDsl(),
    init,
)

fun ViewGroupDsl.materialIconFile(
    init: ElberexImageFileViewDsl.() -> Unit = {},
) = initView(
    ElberexImageFileViewDsl(),
    init,
)

/**
 * Unlike include, the layout resource is fixed here, so callers cannot choose what gets inflated.
 */
fun ViewGroupDsl.materialIconSquare(
    init: InflatebleViewDsl.() -> Unit = {},
) = initView(
    InflatebleViewDsl(R.layout.dsl_material_image_squad),
    init,
)

fun ViewGroupDsl.include(
    @LayoutRes layoutId: Int,
    init: InflatebleViewDsl.() -> Unit = {},
) = initView(
    InflatebleViewDsl(layoutId),
    init,
)

/**
 * maxLines defaults to -1 and is passed unchanged to the DSL constructor; text and titleTextHigh
 * use the same default.
 */
fun ViewGroupDsl.statusText(
    text: String? = null,
    maxLines: Int = -1,
    init: StatusTextViewDsl.() -> Unit = {},
) = initView(
    StatusTextViewDsl(text, maxLines),
    init,
)

/**
 * Without an explicit status, the indicator is created with COMPLETED.
 */
fun ViewGroupDsl.indicator(
    status: IndicatorComponentView.Status = IndicatorComponentView.Status.COMPLETED,
    init: IndicatorViewDsl.() -> Unit = {},
) = initView(
    IndicatorViewDsl(status),
    init,
)

fun ViewGroupDsl.text(
    text: String? = null,
    maxLines: Int = -1,
    init: TextViewDsl.() -> Unit = {},
) = initView(
    TextViewDsl(text, maxLines),
    init,
)

fun ViewGroupDsl.date(
    text: String? = null,
    init: DateViewDsl.() -> Unit = {},
) = initView(
    DateViewDsl(text),
    init,
)

fun ViewGroupDsl.recyclerView(
    init: RecyclerViewDsl.() -> Unit = {},
) = initView(
    RecyclerViewDsl(),
    init,
)

fun ViewGroupDsl.time(
    text: String? = null,
    init: TimeViewDsl.() -> Unit = {},
) = initView(
    TimeViewDsl(text),
    init,
)

fun ViewGroupDsl.title(
    text: String? = null,
    init: TitleTextViewDsl.() -> Unit = {},
) = initView(
    TitleTextViewDsl(text),
    init,
)

fun ViewGroupDsl.titleCaption(
    text: String? = null,
    init: TitleTextCaptionDsl.() -> Unit = {},
) = initView(
    TitleTextCaptionDsl(text),
    init,
)

fun ViewGroupDsl.titleHigh(
    text: String? = null,
    init: TitleTextHighViewDsl.() -> Unit = {},
) = initView(
    TitleTextHighViewDsl(text),
    init,
)

fun ViewGroupDsl.titleTextHigh(
    text: String? = null,
    maxLines: Int = -1,
    init: TitleHighViewDsl.() -> Unit = {},
) = initView(
    TitleHighViewDsl(text, maxLines),
    init,
)

fun ViewGroupDsl.comment(
    init: CommentViewDsl.() -> Unit = {},
) = initView(
    CommentViewDsl(),
    init,
)

fun ViewGroupDsl.countBadge(
    init: CountBadgeViewDsl.() -> Unit = {},
) = initView(
    CountBadgeViewDsl(),
    init,
)

fun ViewGroupDsl.favoriteButton(
    init: FavoriteButton.() -> Unit = {},
) = initView(
    FavoriteButton(),
    init,
)

fun ViewGroupDsl.iconBadge(
    init: IsNewBadgeViewDsl.() -> Unit = {},
) = initView(
    IsNewBadgeViewDsl(),
    init,
)

fun ViewGroupDsl.progress(
    init: DownloadProgressViewDsl.() -> Unit = {},
) = initView(
    DownloadProgressViewDsl(),
    init,
)

fun ViewGroupDsl.htmlIndicator(
    init: HtmlIndicatorViewDsl.() -> Unit = {},
) = initView(
    HtmlIndicatorViewDsl(),
    init,
)

fun ViewGroupDsl.downloadButtons(
    init: DownloadButtonsViewDsl.() -> Unit = {},
) = initView(
    DownloadButtonsViewDsl(),
    init,
)

fun ViewGroupDsl.downloadView(
    init: DownloadViewDsl.() -> Unit = {},
) = initView(
    DownloadViewDsl(),
    init,
)

fun ViewGroupDsl.verticalArrow(
    init: VerticalArrowViewDsl.() -> Unit = {},
) = initView(
    VerticalArrowViewDsl(),
    init,
)

fun ViewGroupDsl.frame(
    init: FrameGroupDsl.() -> Unit = {},
) = initView(
    FrameGroupDsl(),
    init,
)

/**
 * id defaults to -1 and orientation to horizontal; pass LinearLayout.VERTICAL for a column.
 */
fun ViewGroupDsl.linearLayout(
    id: Int = -1,
    orientation: Int = LinearLayout.HORIZONTAL,
    init: LinearLayoutDsl.() -> Unit = {},
) = initView(
    LinearLayoutDsl(id, orientation),
    init,
)

fun ViewGroupDsl.showFullDescription(
    init: ShowFullDescriptionDsl.() -> Unit = {},
) = initView(
    ShowFullDescriptionDsl(),
    init,
)

fun ViewGroupDsl.input(
    init: EditTextDsl.() -> Unit = {},
) = initView(
    EditTextDsl(),
    init,
)

/**
 * This builder works on a real ViewGroup rather than a DSL node: init is applied to a new
 * FrameGroupDsl first, then buildWithAttrs builds it against this group. The cast throws
 * ClassCastException if the built view is not a ViewGroup.
 */
fun ViewGroup.frame(
    init: FrameGroupDsl.() -> Unit = {},
): ViewGroup = FrameGroupDsl()
    .apply(init)
    .buildWithAttrs(this) as ViewGroup

fun ViewGroupDsl.line(
    init: LineViewDsl.() -> Unit = {},
) = initView(
    LineViewDsl(),
    init,
)

fun ViewGroupDsl.scroll(
    init: ViewGroupDsl.() -> Unit = {},
) = initView(
    object : ViewGroupDsl() {
        // Children are placed into the inner frame, which scrolls inside the NestedScrollView
        override fun build(parent: ViewGroup): View {
            // NestedScrollView accepts only one direct child, so a FrameLayout sits in between to
            // hold any number of children.
            val result = NestedScrollView(parent.context)
            val child = FrameLayout(parent.context)
            // The frame is attached to the scroll view before the scroll view is added to parent.
            result.addView(child)
            parent.addView(result)
            // The frame, not the scroll view, is the build result; the scroll view is reachable
            // only through parent.
            return child
        }
    },
    init,
)
