package com.elberex.core.data

 /**
  * Result category of a material; None stands for no result type.
  */
 enum class ResultType {
    // Test Materials
    Test,
    // Feedback
    Survey,
    None,
    Events,
    LearningItems
}
