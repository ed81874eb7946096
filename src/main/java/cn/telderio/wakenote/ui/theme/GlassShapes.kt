/*
 * Shared rounded corner shapes, with radii given in dp or in percent.
 */
package cn.telderio.wakenote.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object GlassShapes {
    val pillSmall = RoundedCornerShape(12.dp)
    val card = RoundedCornerShape(20.dp)
    val panel = RoundedCornerShape(28.dp)
    /**
     * An Int radius of 50 is a percentage, so the short side rounds fully into a pill, or a circle
     * when the bounds are square.
     */
    val capsule = RoundedCornerShape(50)
    val circle = RoundedCornerShape(50)
}
