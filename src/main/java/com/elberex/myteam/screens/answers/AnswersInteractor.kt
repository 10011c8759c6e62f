/*
 * Builds the answers screen data for one employee's material from two API calls. The first call
 * loads the employee's materials, and the entry whose id equals materialId is converted into a
 * ComponentData that always gets an image placeholder. The second call loads the answers, and each
 * answer becomes a nested ComponentData. The user name and the answer list are appended last. The
 * other methods report whether the device is online, report whether achievements are available,
 * and split items by status, all through services taken from the application assembly.
 */
package com.elberex.myteam.screens.answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamAnswerStatusStringProvider
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class AnswersInteractor : Interactor() {
	private val contentIconProvider by lazy {
		BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
	}
	
	private val apiService: MyTeamApiService by lazy {
		BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
	}
	
	private val contextService: MyTeamContextService by lazy {
		BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
	}

	private val moduleAvailabilityProvider by lazy {
		BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
	}
	
	/**
	 * Unlike the other services, this one is created when the interactor is constructed rather
	 * than on first use, so the assembly must already supply MyTeamStringProvider at that moment.
	 */
	private val statusStringProvider = MyTeamAnswerStatusStringProvider(
		BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java))
	
	private val myTeamConverter: MyTeamConverter by lazy {
		BaseApp.getApplication().assembly.getInstance(MyTeamConverter::class.java)
	}
	
	suspend fun getQuestions(contentType: String?, materialId: Int, userId: Int, managerId: Int): ComponentData {
		val response = apiService.getEmployeeMaterials(userId, managerId)
		
		// An empty ComponentData is used when success is null or no material has the given id, and
		// the placeholder icon is added in either case.
		val data = (response.success
			?.materials
			?.find { it.id == materialId }
			?.let(myTeamConverter::mapUserMaterial)
			?: ComponentData())
			.apply { +ImageErrorComponent(contentIconProvider.getIconSecondary("tests")) }
		
		// A null contentType is sent as an empty string.
		val questionsResponse = apiService.getAnswers(contentType.orEmpty(), materialId, userId, managerId)
		
		// An error on the answers call throws a CodeException with its code, so nothing is
		// returned. The first call is only read through success and never aborts here.
		if (questionsResponse.error != null) {
			throw CodeException(questionsResponse.error!!.code)
			
		}
		
		// An answer with text "correct" maps to SUCCESS and one with "not_correct" maps to
		// FAILURE. Any other status, null included, maps to NONE. A null question text gives an
		// empty title, and a null order adds no OrderComponent.
		val list = questionsResponse.success.map { question ->
			ComponentData {
				+TitleComponent(question.question ?: "")
				+IdComponent(question.id)
				
				question.order?.let { order ->
					+OrderComponent(order)
				}
				
				+StatusComponent(when(question.status){
					"correct" ->  StatusMaterial.SUCCESS
					"not_correct" ->  StatusMaterial.FAILURE
					else ->  StatusMaterial.NONE
				})
			}
		}
		
		// This reads the first response's success again; when no material was found it still takes
		// the user name from it, with an empty string when the success part, user or name is null.
		data += CategoryTitleComponent(response.success?.user?.name ?: "")
		data += ListComponent(list)
		
		return data
	}
	
	fun isOnline() = contextService.isOnline
	
	fun isAchievementsAvailable() = moduleAvailabilityProvider.isModuleAvailable("achievements")
	
	/**
	 * Delegates to the converter and passes the answer status string provider along.
	 */
	fun splitByStatus(source: List<ComponentData>): List<ComponentData> =
		myTeamConverter.splitByStatus(source, statusStringProvider = statusStringProvider)
}
