/*
 * Models one input field: shared attributes sit on FieldModel, while the sealed Type variant
 * (Text, File or Chooser) holds settings for that kind of input.
 */
package com.elberex.tasks.data.model

data class FieldModel(
        val id: Int,
        val type: Type,
        val order: Int,
        val name: String,
        val hint: String,
        val isRequired: Boolean
) {

    /**
     * Because Type is sealed, a when over it can cover Text, File and Chooser exhaustively without
     * an else branch.
     */
    sealed class Type {
        data class Text(
                val id: Int,
                val format: Format,
                val scan: Boolean
        ) : Type() {
            enum class Format { Text, Number, Date, Phone, Email }
        }

        data class File(
                val id: Int,
                val format: Format,
                val geolocation: Boolean,
                val cameraOnly: Boolean
        ) : Type() {
            enum class Format { Image, All }
        }

        data class Chooser(
                val id: Int,
                val options: List<Option>,
                val multiple: Boolean,
                val dropDown: Boolean,
                val hasComment: Boolean
        ) : Type() {
            /**
             * Each option has its own id, separate from the Chooser's id.
             */
            data class Option(val id: Int, val text: String)
        }
    }
}
