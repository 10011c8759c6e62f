/*
 * Routes navigation inside the Discover section, using the base Router taken from the application
 * assembly. On start, the pager screen is always queued as root. When a deeplink carries a video
 * id, the details screen is queued as well, and the comments screen goes on top when a comment id
 * is also present. The other methods push single screens forward with arguments built from their
 * parameters.
 */
package com.elberex.discover

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.discover.deeplinks.DiscoverParser
import com.elberex.discover.screens.comments.DiscoverCommentsScreen
import com.elberex.discover.screens.details.DiscoverMaterialDetailsArguments
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

@Suppress("UNCHECKED_CAST")
class DiscoverRouter : BaseRouter(BaseApp.getApplication().assembly.getInstance(Router::class.java) as Router<Screen<*, *, *, *, *>>) {

	private val parser = DiscoverParser()

	override fun start(deeplink: Deeplink?) {
		if (deeplink != null) {
			val res = parser.parse(deeplink)
			// The home screen is queued first, so the screens opened from the link sit above the
			// pager root.
			addScreenToBuffer { startHomeScreen() }
			res.videoId?.toInt()?.let { id ->
				addScreenToBuffer {
					val arguments = DiscoverMaterialDetailsArguments(id, 0)
					// A comment id of -1 means no particular comment to scroll to
					val commentArguments = CommentsArguments(
						"discover",
						id,
						res.commentId?.takeIf { cId -> cId.toInt() != "-1".toInt() }
					)
					removeStack(
						StackItem(MaterialDetailsScreen::class.java, arguments),
						StackItem(DiscoverCommentsScreen::class.java, commentArguments)
					)
					forward(MaterialDetailsScreen::class.java, arguments)
					// The comments screen opens for any numeric comment id, even -1. For "-1" its
					// arguments carry a null comment id, and for "42" they carry that id.
					res.commentId?.toInt()?.let { forward(DiscoverCommentsScreen::class.java, commentArguments) }
				}
			}
		} else {
			addScreenToBuffer { startHomeScreen() }
		}
	}

	override fun createState(): ScreenRouterState? = null

	fun startHomeScreen() {
		setRoot(DiscoverPagerScreen::class.java)
	}

	fun startMaterialDetailsScreen(
		materialId: Int = 0,
		categoryId: Int = 0
	) {
		forward(MaterialDetailsScreen::class.java, DiscoverMaterialDetailsArguments(materialId, categoryId))
	}

	fun startImageScreen(image: Image?) {
		// A null image still forwards FullImageScreen, with null arguments.
		forward(FullImageScreen::class.java, image?.let { FullScreenImageArguments(image) })
	}

	fun startCommentsScreen(id: Int?) {
		forward(
			DiscoverCommentsScreen::class.java,
			id?.let { CommentsArguments("discover", it) }
		)
	}
}
