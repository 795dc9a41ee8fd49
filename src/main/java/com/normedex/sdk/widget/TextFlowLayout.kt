/*
 * Compound ConstraintLayout that inflates a title, a Flow helper and a root container, then lays
 * out clickable text chips. addText inflates one TextView per non-empty string, gives it a
 * generated id and its tag, then adds it to root before registering it with the Flow. A single
 * shared click listener passes the clicked text and tag to the registered OnTextClickListener.
 * clearTexts detaches every chip from both the Flow and root.
 */
package com.normedex.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.normedex.lib.utils.Log
import com.normedex.sdk.R

class TextFlowLayout : ConstraintLayout {

    companion object {
        const val TAG = "TextFlowLayout"
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Log.info(TAG, " ")
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The body runs after the property initializers declared below, so these lateinit assignments
     * are not overwritten.
     */
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.litv_widget_flow_text_layout, this)
        flow = findViewById(R.id.litv_widget_flow_layout_flow)
        root = findViewById(R.id.litv_widget_flow_layout_root)
        titleTextView = findViewById(R.id.litv_widget_flow_layout_title)
    }

    private lateinit var flow: Flow
    private lateinit var titleTextView: TextView
    private lateinit var root: ConstraintLayout
    private var textViews: ArrayList<TextView> = arrayListOf()
    private var textList: ArrayList<String> = arrayListOf()
    private var onTextClickListener: OnTextClickListener? = null
    private val clickListener = TextItemClickListener(this)

    fun addText(text: String, tag: Any) {
        // Empty strings produce no chip and leave both lists unchanged.
        if (text.isEmpty()) {
            return
        }
        textList.add(text)
        val textView = inflate(context, R.layout.litv_widget_flow_text_item, null) as TextView
        // The Flow tracks its referenced views by id, so each chip needs a unique one.
        textView.id = View.generateViewId()
        textView.setOnClickListener(clickListener)
        textView.text = text
        textView.tag = tag
        textViews.add(textView)
        // The chip must be a child of root before the Flow can position it.
        root.addView(textView)
        flow.addView(textView)
    }

    fun clearTexts() {
        textViews.forEach {
            // Each view is dropped from the Flow's references and removed from root.
            flow.removeView(it)
            root.removeView(it)
        }
        textViews.clear()
        textList.clear()
    }

    /**
     * Every chip shares this one instance, which reads the layout's current listener at click
     * time, so a listener set after the chips were added still receives clicks.
     */
    class TextItemClickListener(private val layout: TextFlowLayout) : OnClickListener {
        override fun onClick(clickV: View?) {
            clickV?.let {
                if (it is TextView) {
                    val clickText = it.text ?: return
                    // A view without a tag is ignored. Chips created by addText always carry one,
                    // because the tag parameter is non-null.
                    val clickTag = it.tag ?: return
                    layout.onTextClickListener?.onTextClick(clickText as String, clickTag)
                }
            }
        }
    }

    fun setOnTextClickListener(listener: OnTextClickListener) {
        this.onTextClickListener = listener
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }

    interface OnTextClickListener {
        fun onTextClick(text: String, tag: Any)
    }

}
