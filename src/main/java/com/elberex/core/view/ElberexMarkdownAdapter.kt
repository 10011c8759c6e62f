/*
 * Hands every Markwon call to a wrapped adapter that shows each markdown block in its own text
 * view. After each bind, it makes a block clickable only when its text holds an image span.
 */
package com.elberex.core.view

import android.text.Spanned
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import io.noties.markwon.Markwon
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.recycler.MarkwonAdapter
import org.commonmark.node.Node

/**
 * Shows markdown as a list of blocks, one text view each; tapping a block that holds an image
 * reports the image's address.
 */
class ElberexMarkdownAdapter(private val listener: OnImageClickListener) : MarkwonAdapter() {

    interface OnImageClickListener {
        fun onImageClick(url: String)
    }

    /**
     * This wrapped adapter does the real work. The layout's root must be the TextView, because
     * onBindViewHolder casts itemView to it.
     */
    private val blocks: MarkwonAdapter = MarkwonAdapter.createTextViewIsRoot(R.layout.item_markdown_text)

    override fun setMarkdown(markwon: Markwon, markdown: String) = blocks.setMarkdown(markwon, markdown)

    override fun setParsedMarkdown(markwon: Markwon, document: Node) = blocks.setParsedMarkdown(markwon, document)

    override fun setParsedMarkdown(markwon: Markwon, nodes: MutableList<Node>) = blocks.setParsedMarkdown(markwon, nodes)

    override fun getNodeViewType(node: Class<out Node>): Int = blocks.getNodeViewType(node)

    override fun getItemViewType(position: Int): Int = blocks.getItemViewType(position)

    override fun getItemId(position: Int): Long = blocks.getItemId(position)

    override fun getItemCount(): Int = blocks.itemCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = blocks.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        blocks.onBindViewHolder(holder, position)
        val text = (holder.itemView as? TextView)?.text as? Spanned
        // Only the first image span in a block is reported, so a block with two images reports the
        // earlier one.
        val image = text?.getSpans(0, text.length, AsyncDrawableSpan::class.java)?.firstOrNull()
        if (image != null) {
            holder.itemView.setOnClickListener { listener.onImageClick(image.drawable.destination) }
        } else {
            // Rows are recycled, so a holder that last showed an image must lose its listener
            // here. setOnClickListener had also made the view clickable, which is why clickability
            // is reset explicitly.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }
}
