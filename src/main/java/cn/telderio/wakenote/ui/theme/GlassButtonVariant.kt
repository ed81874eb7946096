/*
 * Defines four distinct button styles; declaration order sets each ordinal.
 */
package cn.telderio.wakenote.ui.theme

enum class GlassButtonVariant {
    Primary,
    Secondary,
    Tertiary,
    Destructive
}
