/*
 * Component wrapping the QuestionImage of a test question or answer option.
 */
package com.elberex.core.data

import com.elberex.core.data.common.QuestionImage

class QuestionImageComponent(val image: QuestionImage)
