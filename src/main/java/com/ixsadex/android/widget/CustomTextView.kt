package com.ixsadex.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView used by the forecast layouts for dates and temperatures.
 */
class CustomTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    /**
     * The layout inflater calls this constructor, so it must stay for the view to be used in XML
     * layouts.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
