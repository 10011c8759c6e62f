/*
 * Component carrying one non-null comment string, fixed at construction time.
 */
package com.elberex.core.data

class CommentComponent(val comment: String)
