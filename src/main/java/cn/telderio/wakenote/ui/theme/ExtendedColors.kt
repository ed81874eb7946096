/*
 * Groups theme colors into one immutable value: glass-effect tones, an elevated surface, success
 * and warning tones, one color per category, and a flag marking the palette as dark.
 */
package cn.telderio.wakenote.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, copy() can replace single slots and keep the rest.
 */
data class ExtendedColors(
    val glassSurface: Color,
    val glassSurfaceStrong: Color,
    val glassBorder: Color,
    val glassHighlight: Color,
    val glassShadow: Color,
    val surfaceElevated: Color,
    val success: Color,
    val warning: Color,
    val categoryTrafficViolation: Color,
    val categoryVerification: Color,
    val categoryBank: Color,
    val categoryPayment: Color,
    val categoryDelivery: Color,
    val categoryPromotion: Color,
    val categoryNotice: Color,
    val categoryOther: Color,
    val isDark: Boolean
)
