/*
 * Lists entity kinds: first those that also have ContentType keys, then file and material formats,
 * then Unsupported.
 */
package com.elberex.core.data

enum class EntityType {
    Team,
    Info,
    InfoMaterial,
    Discover,
    Gift,
    Competency,
    Test,
    Interview,
    Event,
    Task,
    LearningProgram,
    LearningTrack,
    Message,
    FeedMessage,
    Reward,

    Pdf,
    Scorm,
    Html,
    Link,
    Video,
    LongRead,
    Certificate,
    Table,
    Document,
    Presentation,
    Image,
    File,

    Unsupported
}
