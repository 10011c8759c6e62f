/*
 * Routes navigation for the events section. Deeplinks are parsed into a category and an optional
 * event id and buffered as screens: the main screen always goes first as root, with a details
 * screen forwarded on top when an id is present. Navigation objects are translated into screen
 * classes plus arguments. Anything this router does not recognise falls through to BaseRouter.
 */
package com.elberex.events

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.events.data.models.EventTab
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsParser
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.EventsMainScreen
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class EventsRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    companion object {
        /**
         * Any category other than Available or Completed, including null, maps to the Assigned
         * tab, so this helper never produces a null tab.
         */
        fun toEventMainScreen(tab: EventCategory?) = ToEventMainScreen(
                tab = when (tab) {
                    EventCategory.Available -> ToEventMainScreen.Tab.Available()
                    EventCategory.Completed -> ToEventMainScreen.Tab.Completed()
                    else -> ToEventMainScreen.Tab.Assigned()
                }
        )

        fun toEventDetailsScreen(id: Int) = ToEventDetailsScreen(id)
    }

    private val parser = EventsParser()

    class ToEventsFilterScreen(
            val filter: FilterController<UnionFilter>
    ) : LegacyNavigation()

    class ToEventMainScreen(
            val tab: Tab?
    ) : LegacyNavigation() {

        sealed class Tab {

            class Available : Tab()
            class Completed : Tab()
            class Assigned : Tab()
        }
    }

    class ToEventDetailsScreen(
            val id: Int
    ) : LegacyNavigation()

    /**
     * Handles incoming module arguments in the base router.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        // Makes sure the events feature is set up before the arguments are handled
        BaseApp.application.assembly.getInstance(EventsFeatureApi::class.java)

        super.handleArguments(arguments)

    }

    override fun start(deeplink: Deeplink?) {
        // The deeplink is buffered in order: the home screen first, then the details screen.
        // Because the home screen is set as root, reversing the order would drop the details
        // screen.
        val deepLink = deeplink?.also { deeplink ->
            val parsedData = parser.parse(deeplink)
            addScreenToBuffer {
                startHomeScreen(category = parsedData.category)
            }
            // Example: a parsed category of Completed with event id 42 buffers the main screen on
            // the Completed tab, then details for event 42.
            parsedData.eventId?.let { eventId ->
                addScreenToBuffer {
                    navigate(toEventDetailsScreen(eventId))
                }
            }
        }

        // Without a deeplink, only the home screen is buffered with a null category, which opens
        // the Assigned tab.
        deepLink ?: addScreenToBuffer { startHomeScreen(category = null) }
    }

    private fun startHomeScreen(category: EventCategory?) {
        navigate(toEventMainScreen(category))
    }

    /**
     * Maps route objects to screens. The main screen replaces the stack through setRoot, whereas
     * details and filter screens are pushed with forward.
     */
    override fun navigate(navigation: Navigation) = when (navigation) {
        is ToEventMainScreen -> {
            val tab = when (navigation.tab) {
                is ToEventMainScreen.Tab.Assigned -> EventTab.Assigned
                is ToEventMainScreen.Tab.Available -> EventTab.Available
                is ToEventMainScreen.Tab.Completed -> EventTab.Completed
                // Kept for a null tab, which EventsMainScreen.Arguments accepts as-is.
                null -> null
            }
            setRoot(EventsMainScreen::class.java, EventsMainScreen.Arguments(tab))
        }
        is ToEventDetailsScreen -> {
            forward(
                    EventDetailsScreen::class.java,
                    EventDetailsScreen.Arguments(navigation.id)
            )
        }
        is ToEventsFilterScreen -> {
            // Passes the caller's filter controller straight to the shared filter screen, so
            // changes made there reach that controller.
            forward(FilterScreen::class.java, FilterScreenArguments(filter = navigation.filter))
        }
        else -> super.navigate(navigation)
    }

    /**
     * This router supplies no screen router state of its own.
     */
    override fun createState(): ScreenRouterState? = null
}
