/*
 * Declares an empty class that has no members and no behavior.
 */
package com.elberex.certification.data.answers

class FileItemExternalSyntheticBackport0
