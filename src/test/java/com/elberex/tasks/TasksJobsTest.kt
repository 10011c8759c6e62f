package com.elberex.tasks

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.auth.screenJob
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.app.BaseApp
import com.elberex.tasks.data.db.tables.Option
import com.elberex.tasks.data.db.tables.TaskFieldListPersister
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking

/** The tasks jobs from the drawer, signed in as Anna, against the stand-in's tasks seed. */
class TasksJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("Tasks")
    }

    /** How many times the tasks' list has been asked for. */
    private fun listCalls() = runner.server.requests().count { it == "POST tasks?page=1&per-page=20" }

    /** Tasks home: both tabs, the tasks by category and the "needs improvement" widget. */
    @Test
    fun homeListsTheTasksByCategory() {
        assertTrue(runner.server.requests().contains("POST tasks?page=1&per-page=20"))
        assertTrue(runner.server.requests().contains("GET tasks/refinement-count-widget"))
        listOf("History", "Needs improvement", "Onboarding", "Introduce yourself", "Sales", "Weekly report")
            .forEach { assertNotNull(runner.screen(), runner.scrollTo(it).find(it)) }
    }

    /** Do a task: the answers typed into the form are sent and kept by the server, the last one sent while its field has the focus. */
    @Test
    fun doingATaskSendsTheAnswers() {
        runner.tap("Introduce yourself").typeInField(0, "Anna from sales").type("input#2", "anna@example.com")
        runner.tap("send_button")
        assertTrue(runner.screen(), runner.server.requests().contains("POST tasks/1/answers"))
        val sent = runner.taskAnswers.last()
        assertEquals(103, sent.get("id").asInt)
        val value = { id: Int -> sent.getAsJsonArray("answers").first { it.asJsonObject.get("id").asInt == id }.asJsonObject.get("value").asString }
        assertEquals("Anna from sales", value(11))
        assertEquals("anna@example.com", value(12))
    }

    /** History tab and answer details: an accepted answer shows its status, values and the reviewer's comment, and no reviewer's input. */
    @Test
    fun historyOpensTheAnswerDetails() {
        runner.tap("History")
        assertTrue(runner.server.requests().contains("POST tasks/answers?page=1&per-page=20"))
        runner.tap("Introduce yourself")
        assertTrue(runner.server.requests().contains("GET tasks/answers/102"))
        listOf("Accepted", "anna@example.com", "complete_again_button", "Thanks, that is the right address", "Maria Manager")
            .forEach { assertNotNull(runner.screen(), runner.find(it)) }
        assertNull(runner.screen(), runner.find("reviewer_comment"))
    }

    /** Tasks home: pulled down, the list asks the server for the tasks again. */
    @Test
    fun tasksPullRefreshes() {
        val asked = listCalls()
        runner.pull("swipe_layout")
        assertTrue(runner.screen(), listCalls() > asked)
    }

    /** Answer details left with back stop the work they have running. */
    @Test
    fun leftAnswerDetailsStopTheirWork() {
        runner.tap("History").tap("Introduce yourself")
        val job = runner.screenJob()
        runner.back()
        assertTrue(job.isCancelled)
    }

    /** History tab: pulled down, the history asks the server for the answers again. */
    @Test
    fun historyPullRefreshes() {
        runner.tap("History")
        val asked = runner.server.requests().count { it == "POST tasks/answers?page=1&per-page=20" }
        runner.pull("swipe_layout")
        assertTrue(runner.screen(), runner.server.requests().count { it == "POST tasks/answers?page=1&per-page=20" } > asked)
    }

    /** Answer details: the photo of an accepted answer opens full screen. */
    @Test
    fun answerPhotoOpensFullScreen() {
        runner.tap("History").scroll("list")
        (runner.find("list") as RecyclerView).let { it.getChildAt(it.childCount - 1).performClick() }
        runner.settle()
        assertTrue(runner.server.requests().contains("GET tasks/answers/100"))
        var row = runner.find("item_image")!!
        while (row.parent !is RecyclerView) row = row.parent as android.view.View
        row.performClick()
        assertNotNull(runner.settle().screen(), runner.find("full_image"))
    }

    /** Answer details: a photo the user sent and the seeded one open from History, the viewer holding each image the server sent. */
    @Test
    fun sentAndSeededPhotosOpenInTheViewer() {
        ShadowStatFs.registerStats(runner.app.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        runner.scrollTo("Weekly report").tap("Weekly report").tap("click").tap("Choose file")
        val picked = File(runner.app.cacheDir, "report.png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(runner.activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(runner.app, "com.elberex.provider", picked)))
        runner.settle().tap("send_button").tap("back").tap("History").tap("Weekly report")
        fun viewerHoldsThePhoto(): Boolean {
            var row = runner.find("item_image")!!
            while (row.parent !is RecyclerView) row = row.parent as android.view.View
            row.performClick()
            return (runner.waitFor { (find("full_image") as? ImageView)?.drawable != null }.find("full_image") as? ImageView)?.drawable != null
        }
        assertTrue(runner.screen(), viewerHoldsThePhoto())
        runner.tap("image_close").back().scrollTo("22:13").tap("22:13")
        assertTrue(runner.screen(), viewerHoldsThePhoto())
    }

    /** A file field that can't be kept: with no room on the device, the file asked for outlines its row in red. */
    @Test
    fun fileFieldWithNoRoomIsOutlined() {
        runner.scrollTo("Weekly report").tap("Weekly report")
        val fill = { ((runner.find("click")!!.parent as View).background?.current as? GradientDrawable)?.color?.defaultColor }
        assertNull(runner.screen(), fill())
        runner.tap("click").tap("Choose file")
        val picked = File(runner.app.cacheDir, "report.png").also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(runner.activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(runner.app, "com.elberex.provider", picked)))
        runner.settle()
        assertEquals(runner.screen(), 0xFFFFEBEE.toInt(), fill())
    }

    /** Do a task: a file from a provider that reports no size, as many do, is attached and sent. */
    @Test
    fun fileWithoutASizeIsSent() {
        ShadowStatFs.registerStats(runner.app.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", File(runner.app.cacheDir, "report.png"))
        Robolectric.setupContentProvider(NoSizeProvider::class.java, "com.example.documents")
        runner.scrollTo("Weekly report").tap("Weekly report").tap("click").tap("Choose file")
        shadowOf(runner.activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.example.documents/report.png")))
        runner.settle().tap("send_button")
        assertTrue(runner.screen() + runner.server.requests(), runner.server.requests().contains("POST file/upload"))
    }

    /** A documents app's provider: a file's name and contents, with no size. */
    class NoSizeProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.lastPathSegment, null)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Answer details: a choice field of more options than fit offers "Show all", which shows the fourth. */
    @Test
    fun answerChoiceFieldShowsAllItsOptions() {
        runner.tap("History").scrollTo("22:13").tap("22:13")
        assertNull(runner.screen(), runner.find("Empty"))
        runner.tap("Show all")
        listOf("Empty", "Hide").forEach { assertNotNull(runner.screen(), runner.find(it)) }
    }

    /** History filter: a category picked in the filter reloads the history with that category's answers only. */
    @Test
    fun historyFilterNarrowsTheAnswers() {
        runner.tap("History").tap("filter").tap("Sales").tap("done_btn")
        assertNotNull(runner.screen(), runner.find("Shelf check"))
        assertNull(runner.screen(), runner.find("Introduce yourself"))
    }

    /** History filter: with a category picked, an answer opened and left again is no new filter, so the categories are not fetched again. */
    @Test
    fun historyFilterIsNotCountedAgainOnReturn() {
        fun categoryCalls() = runner.server.requests().count { it.startsWith("POST categories") }
        runner.tap("History").tap("filter").tap("Sales").tap("done_btn").waitFor { find("Shelf check") != null && find("Introduce yourself") == null }
        val asked = categoryCalls()
        runner.scrollTo("22:13").tap("22:13").waitFor { server.requests().contains("GET tasks/answers/100") }
        runner.back().waitFor { find("22:13") != null }
        assertEquals(runner.screen() + runner.server.requests(), asked, categoryCalls())
    }

    /**
     * Improve a returned answer: opening it clears its new status; the form comes prefilled with the reviewer's
     * comment and is sent with PUT, the unchanged photo with the token it is kept under.
     */
    @Test
    fun returnedAnswerIsImprovedWithPut() {
        runner.tap("History").tap("Shelf check")
        assertNotNull(runner.screen(), runner.find("Which gaps?"))
        runner.tap("send_button")
        assertTrue(runner.screen() + runner.server.requests(), runner.server.requests().contains("PUT tasks/2/answers/101"))
        val answer = runner.taskAnswers.first { it.get("id").asInt == 101 }
        assertEquals("checking", answer.get("status").asString)
        assertEquals(0, answer.get("new_status").asInt)
        assertEquals("files/tasks/shelf.png", answer.getAsJsonArray("answers").first { it.asJsonObject.get("id").asInt == 23 }.asJsonObject.get("value").asString)
    }

    /** Drafts: a task left half done is saved as a draft, shown on the list and resumed from it. */
    @Test
    fun leftTaskIsKeptAsADraftAndResumed() {
        runner.tap("Introduce yourself").type("input", "Anna draft").tap("elberex_edit_input#2").back()
        runner.tap("button1")
        assertNotNull(runner.screen(), runner.find("Continue (1)"))
        runner.tap("Introduce yourself")
        assertTrue(runner.screen(), runner.screen().contains("[Anna draft]"))
    }

    /**
     * Drafts: a draft the user declines to keep on leaving is deleted. The delete runs in the background while the
     * list shows again, so the list is pulled once the stored drafts are gone.
     */
    @Test
    fun declinedDraftIsDeleted() {
        runner.tap("Introduce yourself").typeInField(0, "Anna draft").back()
        val drafts = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java)
        runner.tap("button2").waitFor { runBlocking { drafts.getDraftList() }.isEmpty() }.pull("swipe_layout")
        assertNull(runner.screen(), runner.find("Continue (1)"))
    }

    /** Drafts: after a send, the task done again starts a new draft, which leaving keeps. */
    @Test
    fun draftOfATaskDoneAgainIsKept() {
        runner.tap("Introduce yourself").typeInField(0, "Anna from sales").type("input#2", "anna@example.com")
        runner.tap("send_button").tap("retry").typeInField(0, "Anna again").back()
        runner.tap("button1")
        assertNotNull(runner.screen(), runner.find("Continue (1)"))
    }

    /** Drafts: a draft picked from the task's own draft list opens with its values (its mark blue in the list) and is kept on leaving. */
    @Test
    fun draftPickedInTheTaskOpensWithItsValues() {
        runner.tap("Introduce yourself").typeInField(0, "Anna draft").back()
        runner.tap("button1").scrollTo("continue_text").tap("continue_text")
        (runner.find("list") as RecyclerView).getChildAt(0).performClick()
        assertTrue(runner.settle().screen(), runner.screen().contains("[Anna draft]"))
        val mark = (runner.tap("select").find("list") as RecyclerView).getChildAt(0).let { (it as CheckedTextView).checkMarkDrawable.current }
        assertEquals(runner.screen(), 0xFF1E88E5.toInt(), (mark as GradientDrawable).color!!.defaultColor)
        runner.back().back()
        (runner.find("list") as RecyclerView).scrollToPosition(0)
        assertNotNull(runner.settle().screen(), runner.find("Continue (1)"))
    }

    /** Favourite: the star on a task keeps it among the user's favourites on the server. */
    @Test
    fun taskIsMadeAFavourite() {
        runner.tap("Introduce yourself").tap("favorite")
        assertTrue(runner.server.requests().contains("POST favorites"))
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(favorites.toString(), favorites.any { it.asJsonObject.get("entity_id").asInt == 1 })
    }

    /** Favourite: a favourite task stays one when the list is fetched again and the task reopens. */
    @Test
    fun favouriteTaskStaysFavourite() {
        // the form shows once the task's new draft is made, which leaving deletes again
        runner.tap("Introduce yourself").waitFor { find("Your name") != null }.tap("favorite").back()
        val asked = listCalls()
        // the row is tapped once the refresh's answer has filled the list again, as a finger waits for the spinner
        runner.pull("swipe_layout").waitFor { listCalls() > asked && !(find("swipe_layout") as SwipeRefreshLayout).isRefreshing }
        runner.tap("Introduce yourself").waitFor { find("toolbar") != null }
        assertTrue(runner.screen(), (runner.find("toolbar") as Toolbar).menu.findItem(com.elberex.R.id.favorite).isChecked)
    }

    /** Do a task: the task shows its points; a choice shown as a drop-down opens its options in the drop-down dialog. */
    @Test
    fun dropDownFieldOpensItsOptions() {
        runner.scrollTo("Shelf check").tap("Shelf check")
        assertNotNull(runner.screen(), runner.find("10 points"))
        runner.scrollTo("What is missing?").tap("elberex_edit_input")
        assertNotNull(runner.screen(), runner.find("Price tags"))
        assertNotNull(runner.screen(), runner.find("Goods"))
    }

    /** A field's options are stored in one column: an answer holding ";" reads back whole, and a row stored before reads as it did. */
    @Test
    fun optionAnswersHoldingTheSeparatorReadBack() {
        val persister = TaskFieldListPersister.singleton
        fun read(stored: Any?) = (persister.sqlArgToJava(null, stored, 0) as List<*>).map { (it as Option).run { "$id $answer" } }
        val options = listOf(Option(4, "Price tags; labels"), Option(5, "Goods;shelves;"), Option(6, "Empty"))
        assertEquals(listOf("4 Price tags; labels", "5 Goods;shelves;", "6 Empty"), read(persister.javaToSqlArg(null, options)))
        assertEquals(listOf("4 Price tags", "5 Goods"), read("4 Price tags;5 Goods"))
    }

    /** "Needs improvement": the widget opens the list of answers returned for rework, which its arrow leaves. */
    @Test
    fun improvementWidgetListsTheReturnedAnswers() {
        runner.tap("Needs improvement")
        assertTrue(runner.server.requests().contains("POST tasks/answers?page=1&per-page=20"))
        assertNull(runner.screen(), runner.find("Weekly report"))
        assertNotNull(runner.screen(), runner.find("Shelf check"))
        runner.tap("navigation")
        assertNotNull(runner.screen(), runner.find("Introduce yourself"))
    }

    /** Deeplinks: a web link to a task, opened while the app runs, opens the task's form. */
    @Test
    fun taskLinkOpensTheTask() {
        runner.launch("https://learning.example.com/1/tasks/1")
        listOf("send_button", "First working day").forEach { assertNotNull(runner.screen(), runner.scrollTo(it).find(it)) }
    }
}
