/*
 * Shows a short text in a full-screen dialog overlay, inside a bubble whose layered background is
 * repainted with a horizontal gradient. newInstance packs the text, direction and offsets into the
 * arguments Bundle. onViewCreated reads them back, builds the styled text, measures it, shifts the
 * bubble sideways, then pins the arrow to the top or bottom and swaps in the gradient bitmap.
 * calculateViewSize writes textWidth, textHeight and edgePadding, which adjustTooltipPosition and
 * addGradient read afterwards, so measuring must come first. A touch anywhere on the view
 * dismisses the dialog.
 */
package com.velvera.toolkit.tooltips

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.velvera.toolkit.R

import kotlin.math.abs

/**
 * This is a [DialogFragment] created as overlay view to be displayed on the top of the [Activity]
 * and to show information in a pop up tooltip..
 *
 * */
class Tooltip : DialogFragment() {

    enum class Direction {
        UP,
        DOWN
    }

    /**
     * Start margin given to the text and arrow; it stays 0 when the horizontal offset is smaller
     * than the text width.
     */
    private var moveX = 0
    /**
     * Written by calculateViewSize; addGradient uses these as the bitmap size, so they must be
     * measured before any bitmap is built.
     */
    private var textWidth = 0
    private var textHeight = 0
    /**
     * Full display width in pixels, read once when the fragment is constructed and used as the
     * wrap limit when measuring.
     */
    private val parentWidth = Resources.getSystem().displayMetrics.widthPixels
    private var edgePadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Allows us to get vector from drawables
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // STYLE_NO_FRAME drops the dialog's own frame, so only the layout styled by TooltipTheme
        // is drawn.
        setStyle(STYLE_NO_FRAME, R.style.TooltipTheme)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog!!.setCancelable(true)
        val view = inflater.inflate(R.layout.view_tooltip, container)
        // Any touch on the root view closes the tooltip, and returning true consumes the event.
        view.setOnTouchListener { _, _ ->
            dismiss()
            true
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            val marginY = arguments.getInt(TOOLTIP_ANCHOR_Y, 0)
            val marginX = arguments.getInt(TOOLTIP_ANCHOR_X, 0)
            val tooltipText = arguments.getString(TOOLTIP_TEXT)
            // The arguments are expected to be the ones written by newInstance, so direction and
            // text are always present.
            val direction = arguments.getSerializable(TOOLTIP_DIRECTION) as Direction
            val tooltipPrefix = view.context.getString(R.string.tooltip_prefix)

            val tooltipTextView = view.findViewById<TextView>(R.id.tooltipTextView)
            tooltipTextView.text =
                BFTooltipStringBuilder().setSpan(view.context, tooltipPrefix, tooltipText!!)

            // get the view size
            calculateViewSize(tooltipTextView)

            val tooltipContainer = view.findViewById<ConstraintLayout>(R.id.tooltipContainer)
            val frameLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val arrowImageView = view.findViewById<AppCompatImageView>(R.id.arrow)
            val set = ConstraintSet()
            set.clone(tooltipContainer)
            // calculate and adjust the tooltip horizontal position
            val arrowMarginX = adjustTooltipPosition(marginX, tooltipTextView, arrowImageView)

            // UP offsets the container from the top and pins the arrow container to the top edge.
            // DOWN mirrors this from the bottom, insets a different layer and also changes the
            // text's vertical padding.
            if (direction == Direction.UP) {
                frameLayoutParams.topMargin = marginY
                tooltipContainer.layoutParams = frameLayoutParams
                set.clear(R.id.arrow, ConstraintSet.BOTTOM)
                set.connect(
                    R.id.arrowContainer,
                    ConstraintSet.TOP,
                    R.id.tooltipContainer,
                    ConstraintSet.TOP
                )
                set.applyTo(tooltipContainer)
                val drawable =
                    ContextCompat.getDrawable(view.context, R.drawable.tooltip_text_box_up) as LayerDrawable
                // This insets layer 0 of the up drawable from the right by arrowMarginX, so that
                // layer follows the horizontal shift computed above.
                drawable.setLayerInset(0, 0, 0, arrowMarginX, 0)
                arrowImageView.setImageDrawable(
                    BitmapDrawable(
                        resources,
                        addGradient(drawable)
                    )
                )
            } else {
                frameLayoutParams.bottomMargin = marginY
                tooltipContainer.layoutParams = frameLayoutParams
                set.clear(R.id.arrow, ConstraintSet.TOP)
                set.connect(
                    R.id.arrowContainer,
                    ConstraintSet.BOTTOM,
                    R.id.tooltipContainer,
                    ConstraintSet.BOTTOM
                )
                set.applyTo(tooltipContainer)
                val drawable =
                    ContextCompat.getDrawable(view.context, R.drawable.tooltip_text_box_down) as LayerDrawable
                // The down drawable keeps the matching layer at index 1, so the inset targets that
                // index instead.
                drawable.setLayerInset(1, 0, 0, arrowMarginX, 0)
                arrowImageView.setImageDrawable(
                    BitmapDrawable(
                        resources,
                        addGradient(drawable)
                    )
                )
                // These vertical paddings apply only in the DOWN case; UP keeps the layout's own
                // padding.
                val topPadding =
                    resources.getDimensionPixelOffset(R.dimen.tooltip_down_top_padding)
                val bottomPadding =
                    resources.getDimensionPixelOffset(R.dimen.tooltip_down_bottom_padding)
                tooltipTextView.setPadding(
                    tooltipTextView.paddingLeft, topPadding,
                    tooltipTextView.paddingRight, bottomPadding
                )
            }
        }
    }

    /**
     * calculates the tooltip size dynamically in case the tooltip text is more than one line to be
     * able to set the correct gradient background
     * **/
    private fun calculateViewSize(tooltipTextView: TextView) {
        edgePadding = resources.getDimensionPixelOffset(R.dimen.padding_large)
        // Width is AT_MOST the display width minus padding_large, so long text wraps there. Height
        // is UNSPECIFIED, so multi-line text reports its full height. For example, with a 1080 px
        // display and 48 px padding, the text wraps at 1032 px.
        tooltipTextView.measure(
            View.MeasureSpec.makeMeasureSpec(parentWidth - edgePadding, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED
            )
        )
        textWidth = tooltipTextView.measuredWidth
        textHeight = tooltipTextView.measuredHeight
    }

    /**
     * converts the drawable to a bitmap and adds gradient background to it
     * **/
    private fun addGradient(drawable: Drawable?): Bitmap {
        // The drawable is stretched to exactly the measured text size.
        val bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas)

        val p = Paint()
        val shader: Shader = LinearGradient(
            0.0f, 0.0f, textWidth.toFloat(),
            0.0f, ContextCompat.getColor(
                requireContext(),
                R.color.tooltip_gradient_start_color
            ), ContextCompat.getColor(
                requireContext(),
                R.color.tooltip_gradient_end_color
            ), Shader.TileMode.CLAMP
        )
        p.shader = shader
        // SRC_IN keeps the gradient only where the drawable already painted pixels, so the
        // bubble's shape is tinted from the start colour on the left to the end colour at
        // textWidth. CLAMP holds the end colours beyond that range.
        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, textWidth.toFloat(), textHeight.toFloat(), p)
        return bitmap
    }

    /**
     * adjust the tooltip horizontal position so it gets fully displayed on the parent view
     * **/
    private fun adjustTooltipPosition(
        marginX: Int,
        tooltipTextView: TextView,
        arrowView: AppCompatImageView
    ): Int {
        // An offset smaller than the text width is returned as is, and no margins are changed.
        if (abs(marginX) < textWidth) return marginX

        val imagePadding = resources.getDimensionPixelOffset(R.dimen.padding_small)
        var arrowMarginX = marginX
        if (marginX < 0) {
            // Worked example: with marginX = -500, textWidth = 300, edgePadding = 48 and
            // imagePadding = 16, moveX = 500 - 300 + 48 + 16 = 264, and arrowMarginX = -500 + 264
            // = -236.
            moveX = Math.abs(marginX) - textWidth + edgePadding + imagePadding
            arrowMarginX = 0 - abs(marginX) + moveX
        } else if (marginX > 0) {
            // Mirror case: with marginX = 500 and the same sizes, moveX = -264, and arrowMarginX =
            // 500 + 264 = 764.
            moveX = 0 - (marginX - textWidth + edgePadding + imagePadding)
            arrowMarginX -= moveX
        }
        val parms = tooltipTextView.layoutParams as LinearLayout.LayoutParams
        // setMargins sets the left margin to moveX. The existing end margin is passed in as the
        // right value.
        parms.setMargins(moveX, parms.topMargin, parms.marginEnd, parms.bottomMargin)
        tooltipTextView.layoutParams = parms

        val imageParams = arrowView.layoutParams as LinearLayout.LayoutParams
        // The arrow gets the same shift plus imagePadding, so it sits that much further in than
        // the text.
        imageParams.setMargins(
            moveX + imagePadding,
            imageParams.topMargin,
            imageParams.marginEnd,
            imageParams.bottomMargin
        )
        arrowView.layoutParams = imageParams

        return arrowMarginX
    }

    /**
     * adds the fragment with a transaction committed allowing state loss
     * **/
    override fun show(manager: FragmentManager, tag: String) {
        // Committing while allowing state loss lets the tooltip be added even after the host has
        // saved its state, but that add may not survive a state restore.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Default tag that callers can pass to show.
         */
        const val TAG = "Tooltip"
        private const val TOOLTIP_ANCHOR_X = "tooltip_anchor_x"
        private const val TOOLTIP_ANCHOR_Y = "tooltip_anchor_y"
        private const val TOOLTIP_TEXT = "tooltip_text"
        private const val TOOLTIP_DIRECTION = "tooltip_direction"

        /** [newInstance] creates the new instance of the [Tooltip]
         * @param tooltipText will display as tooltip
         * @param direction defines whether your tooltip should display on top or below of the view
         * @param y vertical margin of the tooltip
         * @param x help you to place the tooltip in specific horizontal position*/
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            tooltipText: String,
            direction: Direction,
            y: Int,
            x: Int = 0
        ): Tooltip {
            val fragment = Tooltip()
            val args = Bundle()
            args.putInt(TOOLTIP_ANCHOR_X, x)
            args.putInt(TOOLTIP_ANCHOR_Y, y)
            args.putString(TOOLTIP_TEXT, tooltipText)
            // Direction is an enum and therefore Serializable, which is why it can travel in the
            // Bundle and be cast back in onViewCreated.
            args.putSerializable(TOOLTIP_DIRECTION, direction)
            fragment.arguments = args
            return fragment
        }
    }
}
