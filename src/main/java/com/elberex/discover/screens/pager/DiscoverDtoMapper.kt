/*
 * Converts one discover DTO into a ComponentData assembled from components. Id, parent id,
 * timestamp, likes, views and order are always added; every other component is added only when its
 * field is non-null, positive or a true flag. The duration text comes from a string provider that
 * is looked up lazily.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.core.toBoolean
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverDTO

class DiscoverDtoMapper : Mapper<DiscoverDTO, ComponentData> {

    /**
     * Resolved from the application assembly on first access, so mapping objects with no positive
     * duration never performs the lookup.
     */
    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DiscoverStringProvider::class.java
        )
    }

    override fun map(from: DiscoverDTO): ComponentData = ComponentData {
        +IdComponent(from.id)
        from.name
            ?.let { +TitleComponent(it) }
        from.image
            ?.let { +ImageComponent(it) }
        // A null, zero or negative duration adds no TimeComponent.
        from.duration
            ?.takeIf { it > 0 }
            ?.let { +TimeComponent(stringProvider.getDurationString(it)) }
        +ParentIdComponent(from.categoryId)
        +TimestampComponent(from.updatedAt)
        +LikeComponent(from.isLiked, from.likes)
        +ViewsComponent(from.isViewed, from.views)
        // Added only when commenting is allowed; the first value is the total minus the new count,
        // e.g. countComments 10 and countNewComments 3 give 7 and 3.
        from.allowCommenting
            .takeIf { it.toBoolean() }
            ?.let {
                +CommentsCountComponent(
                    from.countComments - from.countNewComments,
                    from.countNewComments
                )
            }
        from.description
            ?.let { +DescriptionComponent(it) }
        // Flags become marker components: when toBoolean gives false, takeIf returns null and
        // nothing is added.
        from.isCommented
            .takeIf { it.toBoolean() }
            ?.let { +IsCommentedComponent }
        from.isFavorite
            .takeIf { it.toBoolean() }
            ?.let { +IsFavoriteComponent }
        from.isNew
            .takeIf { it.toBoolean() }
            ?.let { +IsNewComponent }
        from.tags
            ?.let { +TagsComponent(it) }
        +OrderComponent(from.order)
    }

}
