package com.elberex.profile

import com.elberex.testing.AppRunner
import android.os.storage.StorageManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/** Adds a PDF material showing [file] (one of the files the stand-in serves) to the program's first section; its size. */
fun AppRunner.givePdf(programId: Int, file: String): Long {
    val pdf = served(file)
    giveMaterial(programId, "\"type\": \"pdf\", \"pdf\": $pdf")
    return pdf.get("size").asLong
}

/** Adds a video material to the program's first section, its SD and HD files two of the files the stand-in serves. */
fun AppRunner.giveVideo(programId: Int, sd: String, hd: String) =
    giveMaterial(programId, "\"type\": \"video\", \"video\": {\"sd\": ${served(sd)}, \"hd\": ${served(hd)}, \"duration\": 60}")

/** A file the stand-in serves, as the server describes a material's file. */
private fun AppRunner.served(file: String): JsonObject {
    val url = server.url() + "/v1/files/materials/" + file
    return JsonParser.parseString("{\"url\": \"$url\", \"size\": ${java.net.URL(url).readBytes().size}}").asJsonObject
}

private fun AppRunner.giveMaterial(programId: Int, content: String) {
    val data = server.seed("learningprograms")
    val id = 1000 * programId + data.getAsJsonArray("materials").size()
    data.getAsJsonArray("programs").map { it.asJsonObject }.first { it.get("id").asInt == programId }
        .getAsJsonArray("sections")[0].asJsonObject.getAsJsonArray("materials")
        .add(JsonParser.parseString("{\"id\": $id, \"name\": \"Manual\", \"order\": 9, \"is_required\": 0}"))
    data.getAsJsonArray("materials").add(JsonParser.parseString(
        "{\"id\": $id, \"name\": \"Manual\", $content, \"updated_at\": 100, \"is_rating\": 0, " +
            "\"link\": {\"value\": \"\", \"title\": null}, \"custom_settings\": {}, \"duration\": 0, \"image\": {}}"))
}

/** The device's shared storage as one primary volume with 4 GB free of 8 GB (the host reports none). */
fun AppRunner.giveStorage(): AppRunner {
    val path = app.getExternalFilesDir(null)!!
    val volume = StorageVolumeBuilder("primary", path, "Internal", android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build()
    shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
    return this
}
