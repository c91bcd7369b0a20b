/*
 * Holds two mutable flags, isEnabled and isShow, and both default to false.
 */
package settings

class ToggleOptions(
    var isEnabled: Boolean = false,
    var isShow: Boolean = false,
)
