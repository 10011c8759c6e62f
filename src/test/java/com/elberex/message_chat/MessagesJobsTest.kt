package com.elberex.message_chat

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.auth.inject
import com.elberex.auth.shows
import com.elberex.auth.signIn
import com.elberex.auth.waitFor
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.FullSyncService
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.testing.AppRunner
import com.elberex.testing.AppTest
import com.elberex.stubs.server.StubServer
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowStatFs
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * The Messages module from the drawer entry "Messages" (module 7 of the start seed) against the stand-in's
 * messages_feed seed, signed in as Anna (id 1). The core's blocking messages of the core_data seed come first and
 * are read through.
 */
class MessagesJobsTest : AppTest() {

    private fun open() {
        runner.signIn().openModule("Messages")
        runner.waitFor { find("count_message") != null || find("Welcome") != null }
        while (runner.find("count_message") != null) runner.tap("ok")
        runner.waitFor { find("Welcome") != null }
    }

    private val core get() = runner.server.seed("core_data")
    private val feed get() = runner.server.seed("messages_feed")

    /** The module opens on the messages tab, beside the feed and contacts tabs, its menu icon opening the drawer. */
    @Test
    fun moduleOpensOnTheMessagesTab() {
        open()
        assertNotNull(runner.screen(), runner.find("Welcome"))
        assertNotNull(runner.find("Feed"))
        assertNotNull(runner.find("Contact us"))
        runner.tap("navigation")
        assertNotNull(runner.screen(), runner.find("Log out"))
    }

    /** A tag chip asks for the messages of that tag only. */
    @Test
    fun tagChipFiltersTheList() {
        open()
        runner.tap("Safety")
        runner.waitFor { find("Welcome to the company channel.") == null }
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
        assertNull(runner.find("Welcome to the company channel."))
    }

    /** Past seven tags the chips end in "More", whose dialog lists them all; the tag picked there filters the list. */
    @Test
    fun moreTagsDialogFiltersTheList() {
        val tags = feed.getAsJsonArray("tags")
        val safety = tags.remove(1)
        (3..9).forEach { tags.add(JsonParser.parseString("{\"id\": $it, \"name\": \"Topic $it\"}")) }
        tags.add(safety)
        open()
        runner.tap(runner.app.getString(com.elberex.R.string.common_more_text))
        assertNotNull(runner.screen(), runner.dialog)
        runner.scrollTo("Safety").tap("Safety")
        runner.waitFor { find("Welcome to the company channel.") == null }
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
        assertNull(runner.find("Welcome to the company channel."))
    }

    /** A like on a card reaches the stand-in and is kept for Anna. */
    @Test
    fun likeOnAMessageIsKept() {
        open()
        runner.scrollTo("likes").tap("likes")
        runner.waitFor { core.getAsJsonObject("likes").has("1") }
        assertEquals(runner.screen(), 1, core.getAsJsonObject("likes").getAsJsonObject("1").get("1").asInt)
    }

    /** A message shown for the read timeout is marked read, and the mark is kept. */
    @Test
    fun shownMessageIsMarkedRead() {
        open()
        runner.advance(Duration.ofSeconds(4))
        runner.waitFor { core.getAsJsonObject("cleared").getAsJsonObject("1")?.getAsJsonObject("message")?.has("1") == true }
        assertTrue(runner.server.requests().toString(), core.getAsJsonObject("cleared").getAsJsonObject("1").getAsJsonObject("message").has("1"))
    }

    /** The article of a message is fetched and shown. */
    @Test
    fun articleOpens() {
        open()
        runner.scrollTo("Read the article").tap("Read the article")
        runner.waitFor { server.requests().contains("GET messages/2") }
        assertNotNull(runner.screen(), runner.find("share"))
    }

    /** Message comments: the comments of a message are shown and a posted one is kept, and shows in the open list. */
    @Test
    fun commentOnAMessageIsKept() {
        open()
        runner.scrollTo("comments").tap("comments")
        runner.waitFor { find("Glad to be here!") != null }
        runner.type("input", "Thanks for the welcome")
        runner.tap("send")
        val comments = feed.getAsJsonObject("message_comments").getAsJsonArray("1")
        assertEquals(runner.screen(), "Thanks for the welcome", comments.last().asJsonObject.get("text").asString)
        assertNotNull(runner.screen(), runner.find("Thanks for the welcome"))
    }

    /** Message comments: the message's comment count follows the comments sent, in the list fetched again. */
    @Test
    fun commentCountFollowsTheComments() {
        open()
        runner.scrollTo("comments").tap("comments").waitFor { find("Glad to be here!") != null }
        runner.type("input", "Thanks for the welcome").tap("send").back()
        runner.pull("swipe_layout").waitFor { (find("comments") as TextView).text.toString().trim() == "2" }
        assertEquals(runner.screen(), "2", (runner.scrollTo("comments").find("comments") as TextView).text.toString().trim())
    }

    /**
     * "You commented": once the user has commented a message, its comments count shows a green
     * mark, another's the plain blue one, in the list and in the article; another user's answer holds no mark.
     */
    @Test
    fun commentedMessageShowsItsMark() {
        open()
        runner.scrollTo("Discuss").tap("Discuss").type("input", "Hello all").tap("send").back()
        val mark = { view: android.view.View -> (view.findViewById<TextView>(com.elberex.R.id.comments).compoundDrawablesRelative[0].current as GradientDrawable).color?.defaultColor }
        runner.waitFor { find("Read the article")?.let { mark(it.parent as android.view.View) } == 0xFF43A047.toInt() }
        assertEquals(runner.screen(), 0xFF43A047.toInt(), mark(runner.scrollTo("Read the article").find("Read the article")!!.parent as android.view.View))
        assertEquals(runner.screen(), 0xFF1E88E5.toInt(), mark(runner.scroll("Read the article", up = true).find("Welcome")!!.rootView))
        runner.scrollTo("Read the article").tap("Read the article").waitFor { server.requests().contains("GET messages/2") }
        assertEquals(runner.screen(), 0xFF43A047.toInt(), mark(runner.find("share")!!.rootView))
        val boris = java.net.URL(runner.server.url() + "/v1/messages/2").openConnection()
        boris.setRequestProperty("Authorization", "Bearer " + runner.server.login(2).get("access_token").asString)
        assertEquals(0, JsonParser.parseString(boris.getInputStream().reader().readText()).asJsonObject.getAsJsonObject("success").getAsJsonObject("message").get("is_commented").asInt)
    }

    /** Message comments: a comment's long press copies its text; a swipe answers it, and the answer is kept as a reply to it. */
    @Test
    fun commentIsCopiedAndAnswered() {
        open()
        runner.scrollTo("comments").tap("comments").waitFor { find("Glad to be here!") != null }
        runner.press("Glad to be here!").tap("Copy")
        assertEquals("Glad to be here!", runner.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        runner.swipe("Glad to be here!", left = true).type("input", "Me too").tap("send")
        val reply = feed.getAsJsonObject("message_comments").getAsJsonArray("1").last().asJsonObject
        assertEquals(runner.screen(), 1, reply.getAsJsonObject("parent_comment").get("id").asInt)
    }

    /** The feed tab shows the posts; a vote in a survey is kept. */
    @Test
    fun feedVoteIsKept() {
        open()
        runner.tap("Feed")
        runner.waitFor { find("Park") != null }
        assertTrue(runner.server.requests().any { it.startsWith("GET news?page=1") })
        runner.tap("Park")
        runner.waitFor { feed.getAsJsonObject("state").has("1") }
        assertEquals(runner.screen(), 1, feed.getAsJsonObject("state").getAsJsonObject("1").getAsJsonObject("votes").get("2").asInt)
    }

    /** After a vote each answer's bar shows its share of all votes, with more than a hundred of them too. */
    @Test
    fun surveyBarShowsTheShareOfManyVotes() {
        feed.getAsJsonArray("news")[1].asJsonObject.getAsJsonObject("body").getAsJsonObject("survey").getAsJsonArray("answers")[0].asJsonObject.addProperty("count", 150)
        open()
        runner.tap("Feed").waitFor { find("Park") != null }
        runner.tap("Park")
        val bar = { (runner.find("Park")!!.parent as android.view.View).findViewById<ProgressBar>(com.elberex.R.id.progress) }
        runner.waitFor { bar().isShown && bar().max == 152 }
        assertEquals(runner.screen(), listOf(151, 152), listOf(bar().progress, bar().max))
    }

    /** A like on a post is kept, and the card counts it at once. */
    @Test
    fun feedLikeIsKept() {
        open()
        runner.tap("Feed")
        runner.waitFor { find("Choose a place") != null }
        val likes = runner.find("likes") as TextView
        val before = likes.text.toString().toIntOrNull() ?: 0
        runner.tap("likes")
        runner.waitFor { feed.getAsJsonObject("state").has("1") }
        assertTrue(runner.screen(), feed.getAsJsonObject("state").getAsJsonObject("1").getAsJsonObject("news_likes").has("2"))
        assertEquals(runner.screen(), (before + 1).toString(), likes.text.toString())
    }

    /** The contacts tab shows the company's support block; writing to support sends the message. */
    @Test
    fun contactsTabAndWriteToSupport() {
        supportBlock()
        open()
        runner.tap("Contact us")
        assertNotNull(runner.screen(), runner.find("+100200"))
        runner.tap("Write to support").tap("subject").tap("Report a bug").tap("button1")
        runner.type("message", "The app logs me out")
        runner.tap("send")
        val sent = runner.server.seed("small").getAsJsonArray("feedback").last().asJsonObject
        assertEquals(runner.screen(), "Report a bug", sent.get("subject").asString)
        assertTrue(sent.get("body").asString, sent.get("body").asString.contains("The app logs me out"))
    }

    /** Feedback the server refuses is not taken for sent: the error shows. */
    @Test
    fun refusedFeedbackShowsTheError() {
        supportBlock()
        runner.server.filter { call -> if (call.path == "feedback") throw StubServer.ApiError(1003, "Server error") else null }
        open()
        runner.tap("Contact us").tap("Write to support").tap("subject").tap("Report a bug").tap("button1")
        runner.type("message", "The app logs me out")
        runner.tap("send")
        assertTrue(runner.screen(), runner.shows(runner.app.getString(com.elberex.R.string.common_no_internet_error_text)))
    }

    /** Contacts tab: the hotline is dialled, and the support's Telegram account opens in the other app. */
    @Test
    fun contactRowsDialAndOpenTelegram() {
        runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("support", JsonParser.parseString(
            "{\"phone_account\":\"+100200\",\"support_mail\":null,\"faq_url\":null,\"telegram_account\":\"example_help\"}"))
        open()
        runner.tap("Contact us").tap("phone_field").tap("telegram_field")
        val opened = runner.outside.map { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.dataString ?: it.dataString }
        assertEquals(runner.screen(), listOf("tel:+100200", "tg://resolve?domain=example_help"), opened)
    }

    /** Pulling the list down asks the server again and shows what changed there. */
    @Test
    fun pullToRefreshShowsTheServersChange() {
        open()
        feed.getAsJsonArray("messages")[0].asJsonObject.addProperty("text", "The canteen opens at nine.")
        runner.pull("swipe_layout")
        runner.waitFor { find("The canteen opens at nine.") != null }
        assertNotNull(runner.screen(), runner.find("The canteen opens at nine."))
    }

    /** A tag added on the server shows after a pull in the one chip row above the messages. */
    @Test
    fun pulledNewTagKeepsOneChipRow() {
        open()
        feed.getAsJsonArray("tags").add(JsonParser.parseString("{\"id\": 3, \"name\": \"Sports\"}"))
        runner.pull("swipe_layout")
        runner.waitFor { find("Sports") != null }
        assertNotNull(runner.screen(), runner.find("Sports"))
        assertNull(runner.screen(), runner.find("tags_list#2"))
    }

    /** Offline, the list is served from the messages kept on the device (newest first there). */
    @Test
    fun offlineListComesFromTheCache() {
        open()
        assertNull(runner.find("The safety week starts on Monday."))
        runner.server.stop()
        runner.pull("swipe_layout")
        runner.waitFor { find("The safety week starts on Monday.") != null }
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
    }

    /** Offline, a list filtered by a tag is served from the cache with that tag's messages only. */
    @Test
    fun offlineTagFilteredListKeepsTheFilter() {
        open()
        runner.tap("Safety")
        runner.waitFor { find("Welcome to the company channel.") == null }
        runner.server.stop()
        runner.pull("swipe_layout")
        assertNotNull(runner.screen(), runner.find("The safety week starts on Monday."))
        assertTrue(runner.screen(), runCatching { runner.scrollTo("Welcome to the company channel.") }.isFailure)
    }

    /**
     * The article's like, with no likes yet shown by its heart's outline alone, is kept and its heart fills; its share
     * hands a web link of the message to another app.
     */
    @Test
    fun articleLikeAndShare() {
        open()
        val likes = runner.scrollTo("Read the article").tap("Read the article").find("likes") as TextView
        assertEquals(runner.screen(), "", likes.text.toString())
        assertNull((likes.compoundDrawablesRelative[0].current as GradientDrawable).color)
        runner.tap("likes")
        runner.waitFor { core.getAsJsonObject("likes").getAsJsonObject("1")?.has("2") == true }
        assertEquals(runner.screen(), 1, core.getAsJsonObject("likes").getAsJsonObject("1").get("2").asInt)
        assertNotNull(runner.screen(), (likes.compoundDrawablesRelative[0].current as GradientDrawable).color)
        runner.tap("share")
        val link = runner.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(link, link!!.endsWith("/messages/2-link"))
    }

    /** The article's support button opens the module's contacts tab with the company's support block. */
    @Test
    fun articleSupportOpensTheContacts() {
        supportBlock()
        open()
        runner.scrollTo("Read the article").tap("Read the article").tap("support")
        runner.waitFor { find("+100200") != null }
        assertNotNull(runner.screen(), runner.find("+100200"))
    }

    /** A manager's own post is edited and then deleted from its card's menu; the server keeps both. */
    @Test
    fun ownPostIsEditedAndDeleted() {
        feed.getAsJsonArray("news").add(JsonParser.parseString("{\"id\": 3, \"owner\": {\"id\": 1, \"name\": \"Anna Petrova\", \"avatar\": null}, \"created_at\": 1700003000, \"updated_at\": null, \"edited_at\": null, \"views\": 0, \"likes\": 0, \"comments\": 0, \"body\": {\"text\": \"Lunch at noon.\", \"images\": [], \"files\": [], \"survey\": null, \"settings\": {\"comments_enabled\": true, \"shared_to_underlying_managers\": false}}}"))
        open()
        runner.tap("Feed").waitFor { find("Lunch at noon.") != null }
        runner.tap("settings").tap("Edit the post")
        runner.waitFor { find("news_test_input") != null }
        runner.type("news_test_input", "Lunch at one.").publish()
        assertEquals(runner.screen(), "Lunch at one.", post(3)?.getAsJsonObject("body")?.get("text")?.asString)
        runner.waitFor { find("Lunch at one.") != null }.tap("settings")
        runner.tap("Delete")
        assertNull(runner.screen(), post(3))
    }

    /** A manager writes a post; the server keeps it under her name. */
    @Test
    fun createdPostIsKept() {
        open()
        runner.tap("Feed").tap("actions")
        runner.type("news_test_input", "Team lunch on Friday").publish()
        val created = feed.getAsJsonArray("news").last().asJsonObject
        assertEquals(runner.screen(), "Team lunch on Friday", created.getAsJsonObject("body").get("text").asString)
        assertEquals(1, created.getAsJsonObject("owner").get("id").asInt)
    }

    /** Feed comments: a comment sent on a post is kept, and shows in the open list. */
    @Test
    fun feedCommentIsKept() {
        open()
        runner.tap("Feed").waitFor { find("Choose a place") != null }
        runner.tap("comments")
        runner.type("input", "Count me in").tap("send")
        val comments = feed.getAsJsonObject("news_comments").getAsJsonArray("2")
        assertEquals(runner.screen(), "Count me in", comments.last().asJsonObject.getAsJsonObject("body").get("message").asString)
        assertNotNull(runner.screen(), runner.find("Count me in"))
        assertNotNull("one's own comment carries one's name\n" + runner.screen(), runner.find("Anna Petrova"))
    }

    /** Messages deeplinks: a web link to a message opens its article; one to a post's comments shows them. */
    @Test
    fun webLinksOpenTheMessageAndThePostComments() {
        runner.signIn().launch("https://learning.example.com/1/messages/2")
        runner.waitFor { server.requests().contains("GET messages/2") }
        assertNotNull(runner.screen(), runner.find("share"))
        runner.launch("https://learning.example.com/1/messages/feed?postId=1&target=comments&commentId=1")
        runner.waitFor { find("Well done, everyone.") != null }
        assertNotNull(runner.screen(), runner.find("Well done, everyone."))
    }

    /** Background sync: a blocking message acknowledged offline is unblocked on the server by the next sync. */
    @Test
    fun offlineUnblockIsSentBySync() {
        runner.signIn("gleb", "secret6") { find("Our code of conduct has changed.") != null }
        val manager = runner.app.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork
        val capabilities = manager.getNetworkCapabilities(network)
        shadowOf(manager).setNetworkCapabilities(network, null)
        runner.tap("ok")
        assertFalse(runner.server.requests().contains("POST messages/902/unblock"))
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        inject(FullSyncService::class.java).sync()
        runner.waitFor { server.requests().contains("POST messages/902/unblock") }
        assertTrue(core.getAsJsonObject("unblocked").getAsJsonObject("6").has("902"))
    }

    /** Create a post with a gallery image through the cropper: the image is uploaded first and the post keeps it. */
    @Test
    fun postImageIsCroppedAndUploaded() {
        open()
        runner.tap("Feed").tap("actions").tap("image_stub_background")
        runner.dialog!!.findViewById<ListView>(com.elberex.R.id.list).let { it.performItemClick(it.getChildAt(1), 1, 1) }
        val picked = File(runner.app.cacheDir, "office.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(runner.settle().activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        runner.settle().tap("submit")
        runner.type("news_test_input", "Our new office").publish()
        val images = feed.getAsJsonArray("news").last().asJsonObject.getAsJsonObject("body").getAsJsonArray("images")
        assertTrue(images.toString(), images[0].asJsonObject.get("url").asString.contains("/files/upload"))
    }

    /** Create a post with a photo from the camera app: the shot goes through the cropper, is uploaded and kept. */
    @Test
    fun postPhotoFromTheCameraIsUploaded() {
        shadowOf(runner.app).grantPermissions(android.Manifest.permission.CAMERA)
        open()
        runner.tap("Feed").tap("actions").tap("image_stub_background")
        runner.dialog!!.findViewById<ListView>(com.elberex.R.id.list).let { it.performItemClick(it.getChildAt(0), 0, 0) }
        val camera = runner.settle().outside.last()
        val shot = camera.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        runner.app.contentResolver.openOutputStream(shot)!!.use { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(runner.activity).receiveResult(camera, Activity.RESULT_OK, null)
        runner.settle().tap("submit")
        runner.type("news_test_input", "From the camera").publish()
        val images = feed.getAsJsonArray("news").last().asJsonObject.getAsJsonObject("body").getAsJsonArray("images")
        assertTrue(images.toString(), images[0].asJsonObject.get("url").asString.contains("/files/upload"))
    }

    /** Create a post with a document picked in another app: the document is uploaded and the post keeps it. */
    @Test
    fun postDocumentIsUploaded() {
        open()
        runner.tap("Feed").tap("actions").tap("add_document_fab")
        val picked = File(runner.app.cacheDir, "terms.pdf").also { it.writeText("%PDF-") }
        shadowOf(runner.activity).receiveResult(runner.outside.last(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        runner.settle().publish()
        val url = feed.getAsJsonArray("news").last().asJsonObject.getAsJsonObject("body").getAsJsonArray("files")[0].asJsonObject.get("url").asString
        assertEquals(runner.screen(), "JVBERi0=", feed.getAsJsonObject("files").get(url.substringAfterLast('/'))?.asString)
    }

    /** Create a post with a survey: the question and its answers are kept. */
    @Test
    fun postSurveyIsKept() {
        open()
        runner.tap("Feed").tap("actions").type("news_survey_question", "Lunch where?")
        runner.scrollTo("add_survey_answer").tap("add_survey_answer").tap("add_survey_answer").type("survey_answer_text#1", "Canteen").type("survey_answer_text#2", "Park")
        runner.publish()
        val survey = feed.getAsJsonArray("news").last().asJsonObject.getAsJsonObject("body").getAsJsonObject("survey")
        assertEquals(runner.screen(), "Lunch where?", survey.get("question").asString)
        assertEquals(listOf("Canteen", "Park"), survey.getAsJsonArray("answers").map { it.asJsonObject.get("text").asString })
    }

    /** Create a post for everyone below her, with comments off: the server keeps both settings. */
    @Test
    fun postAudienceAndCommentsAreKept() {
        open()
        runner.tap("Feed").tap("actions").scrollTo("newsfeed_all_below_radiobutton").tap("newsfeed_all_below_radiobutton").tap("settings_comments_switch")
        runner.scroll("news_test_input", up = true).type("news_test_input", "For everyone below").publish()
        val settings = feed.getAsJsonArray("news").last().asJsonObject.getAsJsonObject("body").getAsJsonObject("settings")
        assertTrue(settings.toString(), settings.get("shared_to_underlying_managers").asBoolean)
        assertFalse(settings.toString(), settings.get("comments_enabled").asBoolean)
    }

    /** A post's document is downloaded into the device's Downloads folder when there is room for it. */
    @Test
    fun postDocumentIsDownloaded() {
        feed.add("files", JsonParser.parseString("{\"terms.pdf\": \"JVBERi0=\"}"))
        feed.getAsJsonArray("news").add(JsonParser.parseString("{\"id\": 3, \"owner\": {\"id\": 2, \"name\": \"Boris Ivanov\", \"avatar\": null}, \"created_at\": 1700003000, \"updated_at\": null, \"edited_at\": null, \"views\": 0, \"likes\": 0, \"comments\": 0, \"body\": {\"text\": null, \"images\": [], \"files\": [{\"url\": \"${runner.server.url()}/v1/files/terms.pdf\", \"size\": 5}], \"survey\": null, \"settings\": {\"comments_enabled\": true, \"shared_to_underlying_managers\": false}}}"))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000)
        open()
        runner.tap("Feed").waitFor { find("terms.pdf") != null }.tap("terms.pdf")
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        runner.waitFor { downloads.walk().any { it.name == "terms.pdf" } }
        assertEquals(runner.screen(), 5L, downloads.walk().first { it.name == "terms.pdf" }.length())
    }

    /** A post with nothing in it, or a survey question with no answers, is refused before anything is sent. */
    @Test
    fun emptyPostAndAnswerlessSurveyAreRefused() {
        open()
        runner.tap("Feed").tap("actions").publish()
        val empty = runner.app.getString(com.elberex.R.string.messages_contact_us_empty_msg_error_text)
        runner.waitFor { ShadowToast.showedToast(empty) || shows(empty) }
        assertTrue(runner.screen(), ShadowToast.showedToast(empty) || runner.shows(empty))
        runner.type("news_survey_question", "Lunch?").publish()
        val answerless = runner.app.getString(com.elberex.R.string.messages_newsfeed_edit_survey_item_error)
        runner.waitFor { ShadowToast.showedToast(answerless) || shows(answerless) }
        assertTrue(runner.screen(), ShadowToast.showedToast(answerless) || runner.shows(answerless))
        assertFalse(runner.server.requests().contains("POST news"))
    }

    /**
     * Survey errors and limits: an answer with no question outlines the question's field in red, then an
     * empty answer's, as the screen is drawn (no field box covers it); in her own post's editor, whose survey
     * can't be changed, the answers' remove buttons are greyed.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun surveyErrorsAndLockedAnswersShow() {
        feed.getAsJsonArray("news").add(JsonParser.parseString("{\"id\": 3, \"owner\": {\"id\": 1, \"name\": \"Anna Petrova\", \"avatar\": null}, \"created_at\": 1700003000, \"updated_at\": null, \"edited_at\": null, \"views\": 0, \"likes\": 0, \"comments\": 0, \"body\": {\"text\": \"Lunch?\", \"images\": [], \"files\": [], \"survey\": {\"question\": \"Where?\", \"answers\": [{\"id\": 1, \"text\": \"Park\", \"count\": 0}]}, \"settings\": {\"comments_enabled\": true, \"shared_to_underlying_managers\": false}}}"))
        open()
        // the field as drawn, inside its right edge
        val fill = { target: String -> runner.find(target)!!.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) }.getPixel(it.width - 8, it.height / 2) } }
        val remove = { ((runner.find("remove_answer_button") as ImageView).drawable.current as GradientDrawable).color?.defaultColor }
        runner.tap("Feed").waitFor { find("Lunch?") != null }.tap("settings").tap("Edit the post")
        assertEquals(runner.screen(), 0xFFE0E0E0.toInt(), runner.scrollTo("remove_answer_button").let { remove() })
        runner.back().tap("actions").type("news_test_input", "Lunch").scrollTo("add_survey_answer").tap("add_survey_answer")
        assertEquals(runner.screen(), 0xFF616161.toInt(), remove())
        assertEquals(runner.screen(), 0, fill("news_survey_question_layout"))
        runner.publish()
        assertEquals(runner.screen(), 0xFFFFEBEE.toInt(), fill("news_survey_question_layout"))
        assertEquals(runner.screen(), 0, fill("survey_answer_text_layout"))
        runner.type("news_survey_question", "Where?").publish()
        assertEquals(runner.screen(), 0xFFFFEBEE.toInt(), fill("survey_answer_text_layout"))
        assertFalse(runner.server.requests().contains("POST news"))
    }

    /** Offline, a tag filter and an article, which need the server, are refused with the no-network notice. */
    @Test
    fun offlineTagFilterAndArticleAreRefused() {
        open()
        val manager = runner.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        runner.tap("Safety")
        assertTrue(runner.screen(), runner.shows(runner.app.getString(com.elberex.R.string.common_no_network)))
        assertNotNull(runner.find("Welcome to the company channel."))
        runner.scrollTo("Read the article").tap("Read the article")
        assertFalse(runner.server.requests().contains("GET messages/2"))
    }

    /** A web link to the support page opens the module on its contacts tab. */
    @Test
    fun supportLinkOpensTheContactsTab() {
        supportBlock()
        runner.signIn().launch("https://learning.example.com/1/messages/support")
        runner.waitFor { find("+100200") != null }
        assertNotNull(runner.screen(), runner.find("+100200"))
    }

    /** A "message" push becomes a notification that opens the messages list. */
    @Test
    fun messagePushOpensTheList() {
        runner.signIn()
        shadowOf(runner.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Class.forName("com.elberex.mobileservice.gms.messaging.FirebaseCloudMessagingService").asSubclass(FirebaseMessagingService::class.java)
        val push = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", "message").putExtra("type_id", "80").putExtra("title", "HR").putExtra("body", "Hello from HR")
        Robolectric.buildService(service, push).create().startCommand(0, 1)
        runner.settle()
        shadowOf(runner.app.getSystemService(NotificationManager::class.java)).getNotification(80).contentIntent.send()
        runner.waitFor { find("Welcome") != null }
        assertNotNull(runner.screen(), runner.find("Welcome"))
    }

    /** Data drop: the messages kept on the device and the unsent support draft are forgotten. */
    @Test
    fun dataDropForgetsTheCachedMessagesAndTheDraft() {
        supportBlock()
        open()
        runner.tap("Contact us").tap("Write to support").type("message", "Half written").back()
        val draft = inject(ContactUsStore::class.java)
        assertEquals(runner.screen(), "Half written", draft.getLastMessage())
        inject(AppEventBus::class.java).fireEvent(CoreEvents.DataDrop())
        runner.settle()
        assertNull(draft.getLastMessage())
        assertTrue(inject(MessagesProvider::class.java).getPage(0, 20).isEmpty())
    }

    /** The company's support block: a hotline and a support address. */
    private fun supportBlock() = runner.server.seed("start").getAsJsonObject("companies").getAsJsonObject("1").add("support",
        JsonParser.parseString("{\"phone_account\":\"+100200\",\"support_mail\":\"help@example.com\",\"faq_url\":null,\"telegram_account\":null}"))

    /** Publish, at the foot of the post editor, scrolled to as a user does. */
    private fun AppRunner.publish() = scrollTo("publish_button").tap("publish_button")

    private fun post(id: Int) = feed.getAsJsonArray("news").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
}
