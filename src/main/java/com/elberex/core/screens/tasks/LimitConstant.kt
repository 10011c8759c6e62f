/*
 * Shared lookup tables for task attachments. They hold groups of file extensions by kind, size
 * limits in bytes, and period names.
 */
package com.elberex.core.screens.tasks

/**
 * The lists are mutable ArrayLists held in a companion, so any change a caller makes is seen by
 * every other caller.
 */
internal class LimitConstant {
    companion object {
        /**
         * Extensions are stored lowercase and without the dot. Some overlap: "pdf" appears in
         * three lists, and "xls" appears in both the general document list and the table list.
         */
        val supportedExtensionImageJpgJpegPng = arrayListOf(
                "jpg",
                "jpeg",
                "png"
        )
        val supportedExtensionDocumentPdf = arrayListOf(
                "pdf"
        )

        /**
         * This list holds other image formats and does not repeat jpg, jpeg or png.
         */
        val supportedExtensionImage = arrayListOf(
                "bmp",
                "gif",
                "svg",
                "tiff",
                "psd",
                "ai",
                "eps",
                "indd"
        )

        val supportedExtensionVideo = arrayListOf(
                "mp4",
                "m4v",
                "webm",
                "flv",
                "ogg",
                "ogv",
                "gifv",
                "avi",
                "mov",
                "wmv"
        )

        val supportedExtensionAudio = arrayListOf(
                "mp3",
                "wav",
                "flac",
                "m4a",
                "m4b",
                "raw",
                "voc"
        )
        val supportedExtensionDocument = arrayListOf(
                "pdf",
                "txt",
                "html",
                "csv",
                "doc",
                "docx",
                "docm",
                "xls",
                "xlsx",
                "xlsm",
                "ppt",
                "pps",
                "pptx",
                "pptm",
                "ppsx",
                "ppsm",
                "sldx",
                "sldm",
                "odt",
                "ods",
                "odp",
                "odg",
                "one",
                "xml",
                "xps"
        )
        /**
         * Narrower groups that are subsets of supportedExtensionDocument.
         */
        val supportedExtensionsOfTables = arrayListOf(
                "xls",
                "xlsx"
        )
        val supportedExtensionsOfDocuments = arrayListOf(
                "pdf",
                "txt",
                "doc",
                "docx"
        )
        val supportedExtensionsOfPresentation = arrayListOf(
                "ppt",
                "pps",
                "pptx",
                "ppsx"
        )

        /**
         * 16 × 1024 × 1024 = 16,777,216 bytes (16 MiB).
         */
        const val imageSizeLimit =
                (1024 * 1024 * 16)

        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes (100 MiB), which still fits in an Int.
         */
        const val fileSizeLimit =
                (1024 * 1024 * 100)

        /**
         * Period names kept as plain strings, with "none" alongside month, week and day.
         */
        const val NONE = "none"
        const val MONTH = "month"
        const val WEEK = "week"
        const val DAY = "day"
    }
}
