/*
 * Models a fill-in-the-gaps question whose checks look at its gaps rather than at the items passed
 * up to the base class, which also always gets a null description. Each Gap wraps an Input, either
 * a choice among variants or free text compared against accepted variants. The question is correct
 * only when every gap is correct, and answered only when every gap is answered, so an empty gap
 * list makes both checks true.
 */
package com.elberex.certification.data

import com.elberex.certification.data.answers.InputAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.common_api.data.model.ImageModel

class FillGapQuestion(
    id: Int,
    title: String?,
    val image: ImageModel?,
    answers: List<Item>,
    val gaps: List<Gap>,
    recommendation: String,
    score: Int?
) : Question<Item>(id, title, null, answers, recommendation, score) {

    override fun isCorrect(): Boolean {
        return gaps.all { it.isCorrect() }
    }

    override fun isAnswered(): Boolean {
        return gaps.all { it.isAnswered() }
    }

    class Gap(
        val blankId: String,
        val answer: Input
    ) : InputAnswer {

        override fun clear() {
            when (answer) {
                is Input.Choose -> {
                    answer.selectedId = null
                }
                is Input.Text -> {
                    // Text values cannot be null, so clearing sets an empty string, which
                    // isAnswered then reads as unanswered.
                    answer.value = ""
                }
            }
        }

        override fun isCorrect(): Boolean {
            return when (answer) {
                is Input.Choose -> {
                    // A null selection or an id that no variant has both end in false.
                    answer.variant.find {
                        it.id == answer.selectedId
                    }?.isCorrect ?: false
                }
                is Input.Text -> {
                    // Any matching accepted variant counts as correct, and the variant ids play no
                    // part here.
                    answer.selectedVariant != null
                }
            }
        }

        override fun isAnswered(): Boolean {
            return when(answer) {
                is Input.Choose -> answer.selectedId != null
                is Input.Text -> answer.value.isNotEmpty()
            }
        }

        sealed class Input {

            class Choose(
                val variant: List<Variant>,
                var selectedId: Int?
            ) : Input() {

                class Variant(
                    val id: Int,
                    val text: String,
                    val isCorrect: Boolean
                )

            }

            class Text(
                var value: String,
                val variant: List<Variant>,
                val ignoreCase: Boolean
            ) : Input() {

                /**
                 * Both sides are trimmed before comparing, so "  Paris " matches a variant "paris"
                 * when ignoreCase is true but matches nothing when it is false.
                 */
                val selectedVariant get() = value.trim().let { value ->
                    variant.find { variant ->
                        variant.text.trim().equals(value, ignoreCase)
                    }
                }

                class Variant(
                    val id: Int,
                    val text: String
                )

            }

        }

    }

}
