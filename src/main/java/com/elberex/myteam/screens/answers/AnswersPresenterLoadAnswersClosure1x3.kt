/*
 * Handles the result of loading answers by handing each component found in the ComponentData to
 * the matching setter on the presenter's view. A component type that is absent, or stored under a
 * different class, leaves its setter uncalled.
 */
package com.elberex.myteam.screens.answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Source

// Shows the loaded material and its answers on the presenter's view.
internal class AnswersPresenterLoadAnswersClosure1x3(private val presenter: AnswersPresenter) :
	suspend (ComponentData, Source) -> Unit {
	/**
	 * An ImageComponent with a non-null image wins. The placeholder from ImageErrorComponent is
	 * shown only when that image is missing, so the placeholder the interactor always adds acts as
	 * a fallback.
	 */
	override suspend fun invoke(data: ComponentData, source: Source) {
		(data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
			presenter.view.setMaterialName(title)
		}
		
		(data.data[AttemptsComponent::class.java] as? AttemptsComponent)?.let { component ->
			presenter.view.setAttempts(component.current, component.total)
		}
		
		(data.data[ProgressComponent::class.java] as? ProgressComponent)?.let { component ->
			presenter.view.setPercentPassed(component.count.toInt())
		}
		
		(data.data[StatusComponent::class.java] as? StatusComponent)?.let { component ->
			if(component.statusMaterials.any { it == StatusMaterial.SUCCESS }) {
				// Passed as soon as any entry is SUCCESS. Otherwise the material is shown as
				// failed, and that includes an empty status list.
				presenter.view.setPassed()
				
			} else {
				presenter.view.setFailed()
			}
		}
		
		(data.data[ImageComponent::class.java] as? ImageComponent)?.image?.let { image ->
			presenter.view.setImage(image)
		} ?: (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let { component ->
			presenter.view.setImagePlaceholder(component.drawableRes)
		}
		
		(data.data[StringDateComponent::class.java] as? StringDateComponent)?.let { component ->
			presenter.view.setLastActive(component.date)
		}
		
		(data.data[ListComponent::class.java] as? ListComponent)?.let { component ->
			val items: List<ComponentData> = presenter.interactor.splitByStatus(component.items)
			
			// The answer items are regrouped by status through the interactor before the view gets
			// them.
			presenter.view.setItems(items)
		}
		
		// The reward button is updated on every call, whatever the data contains.
		if(presenter.interactor.isAchievementsAvailable()) {
			presenter.view.showRewardButton()
			
		} else {
			presenter.view.hideRewardButton()
		}
		
		(data.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.let { component ->
			presenter.view.setTitle(component.title)
		}
	}
}
