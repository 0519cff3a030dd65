package com.velvera.toolkit.bottomnav.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velvera.toolkit.R

/**
 * A custom BottomNavigationView that can show a badge over the icon of one of the items.
 */
open class TooltipBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr) {

    companion object {
        private const val NO_BADGE_POSITION = -1
    }

    private val badgePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val badgeRadius: Float = resources.getDimension(R.dimen.tooltip_dot_radius)

    private var badgePosition: Int = NO_BADGE_POSITION

    /**
     * Shader coordinates are in canvas space, not relative to the circle. MIRROR reflects the
     * gradient every badgeRadius pixels beyond the (0,0) to (radius, radius) span.
     */
    init {
        badgePaint.shader = LinearGradient(
            0f,
            0f,
            badgeRadius,
            badgeRadius,
            ContextCompat.getColor(context, R.color.tooltip_gradient_start_color),
            ContextCompat.getColor(context, R.color.tooltip_gradient_end_color),
            Shader.TileMode.MIRROR
        )
    }

    fun showBadge(@IntRange(from = 0) itemPosition: Int) {
        badgePosition = itemPosition
        // Forces onDraw to run again so the badge moves to the new item. Positions past the item
        // count draw nothing.
        invalidate()
    }

    fun clearBadge() {
        badgePosition = NO_BADGE_POSITION
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only non-negative positions draw. NO_BADGE_POSITION (-1) is the cleared state.
        if (badgePosition > NO_BADGE_POSITION) {
            // The menu container is the first child of this view.
            val navContainer = (getChildAt(0) ?: return) as ViewGroup

            // Get the menu item we are drawing the badge for at badgePosition.
            val navItemContainer = (navContainer.getChildAt(badgePosition) ?: return) as ViewGroup
            // A missing child skips the badge silently. A non-ViewGroup child throws
            // ClassCastException.
            val navItemImage = navItemContainer.getChildAt(0) ?: return

            // right = nav.left + item.right - view.left: get right edge of the menu item in pixels.
            // subtract off radius to compute x center of badge.
            val badgeCenterX: Float = navContainer.left + navItemContainer.right - navItemImage.left - badgeRadius
            // Aligns the badge's top with the icon's top. For example, icon top 12 and radius 4
            // give centerY 16.
            val badgeCenterY: Float = navItemImage.top.toFloat() + badgeRadius

            canvas.drawCircle(badgeCenterX, badgeCenterY, badgeRadius, badgePaint)
        }
    }
}
