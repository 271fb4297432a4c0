/*
 * Says whether a title session edits the title or the subtitle.
 */
package com.lanmetix.customareas

enum class TitleEditState {
    TITLE,
    SUBTITLE,
}
