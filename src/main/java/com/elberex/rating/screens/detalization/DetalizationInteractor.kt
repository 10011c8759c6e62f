/*
 * Supplies the detalization screen with network state, the current user, rating badge data and
 * new-reward marks. getRatingBadgeUser loads a user's header and category-grouped materials. Only
 * when the requested id matches the stored user does it count badges carrying an IsNewComponent
 * and save that count in appStore, before passing the result on. sendRewardIsNew marks the rewards
 * of a module as new through the is-new repository.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.dataset.Pair
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.data.models.RatingMaterialModel
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class DetalizationInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService,
    private val userStorage: UserStorage,
    internal val appStore: KeyValueStore,
    private val isNewProvider: IsNewEntityRepository,
    private val eventBus: AppEventBus
) : Interactor() {

    /**
     * Получаем информацию о текущем подключении
     * @return: true – интернет подключен, false – нет подключение к интернету
     * */
    val isOnline: Boolean
        get() = contextInteractor.isOnline

    /**
     * Получаем пользователя
     * */
    fun getUser(): User {
        return userStorage.getUser()
    }

    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, MutableMap<Category, MutableList<RatingMaterialModel>>>> {
        return apiService
            .getRatingBadgeUser(userId)
            .map {
                // For the current user, store how many badges are marked as new
                if (userId == getUser().id) {
                    // Each badge adds one if its component map has an IsNewComponent key; for
                    // example, five badges with two marked store 2, and a user with no marked
                    // badges stores 0.
                    val count = it.left.rewardsBean.badgesData.count { data ->
                        data.data.containsKey(IsNewComponent::class.java)
                    }
                    appStore.setInt("rewards_item_new_count", count)
                }
                // The pair is emitted unchanged, so subscribers get the same data whether or not
                // the count was stored.
                it
            }
    }

    suspend fun sendRewardIsNew(
        moduleId: Int,
        items: List<Reward>
    ) {
        // Items are sent one by one in list order, all tagged "reward"; rewards with a null
        // assignment id are skipped without error.
        items.forEach { item ->
            item.assignmentId?.let { assignmentId ->
                isNewProvider.addIsNew(
                    moduleId,
                    assignmentId,
                    "reward"
                )
            }
        }
    }

    /**
     * Reads the user from storage on each call, so it follows whatever user is stored at that
     * moment.
     */
    fun isCurrentUser(id: Int) = getUser().id == id
}
