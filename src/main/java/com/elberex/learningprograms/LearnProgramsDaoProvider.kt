/*
 * Supplies the learning programs module database to the base DAO provider, along with the list of
 * table classes it manages. The list includes category and tag tables from the categories module.
 * It also offers one lookup that reads a program's name by id through the base provider's DAOs.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.categories.data.db.CategoryTable
import com.elberex.categories.data.db.TagTable
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningItemStatisticTable
import com.elberex.learningprograms.data.db.tables.LearningItemTable
import com.elberex.learningprograms.data.db.tables.LearningNodeTable
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.screens.android.di.AppContext
import java.sql.SQLException
import javax.inject.Inject

/**
 * The database name learn_programs_module, a null argument and the number 57 are passed to the
 * base provider unchanged, together with the application context.
 */
class LearnProgramsDaoProvider @Inject constructor(@AppContext context: Context)
    : BaseDaoProvider(context, "learn_programs_module", null, 57) {
    /**
     * Builds a new array of the 25 table classes on each call. It mixes this module's program,
     * material, statistic, review and learning item tables with the category and tag tables from
     * the categories module.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            LearningProgram::class.java,
            LearningProgramsIsNewBean::class.java,
            LearningProgramMaterial::class.java,
            ProgramMaterialOfflineStatistic::class.java,
            LearningProgramMaterialStatistic::class.java,
            MaterialScormStatistic::class.java,
            LearningProgramSection::class.java,
            ProgramMaterialTestQuestion::class.java,
            LearningProgramTestAttempt::class.java,
            ProgramMaterialVideoSettings::class.java,
            InteractionOfflineStatistic::class.java,
            MaterialCheckedBean::class.java,
            LearningProgramStatistic::class.java,
            ProgramMaterialQuestionSection::class.java,
            ProgramMaterialLongreadPage::class.java,
            ProgramReview::class.java,
            ProgramOfflineReview::class.java,
            LongreadPageStatistic::class.java,
            LongreadPageOfflineStatistic::class.java,
            CategoryTable::class.java,
            ProgramMaterialLongreadLastPageWatch::class.java,
            LearningItemTable::class.java,
            LearningNodeTable::class.java,
            LearningItemStatisticTable::class.java,
            TagTable::class.java,
        )
    }

    /**
     * Looks up the first LearningProgram row whose id column equals the given id and returns its
     * name. The result is null when no row matches or when the row's name is null. It is also null
     * when the query throws an SQLException, which is printed rather than passed on to the caller.
     */
    fun getLearningProgramName(idLearnProgram: Int): String? {
        return try {
            val dao = getDao(LearningProgram::class.java)
            // queryForFirst returns null instead of throwing when no row matches, so the safe call
            // on the next line handles a missing program. That case is not treated as an error and
            // is not printed.
            val program = dao.queryBuilder().where().eq("id", idLearnProgram).queryForFirst()
            program?.name
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }
}
