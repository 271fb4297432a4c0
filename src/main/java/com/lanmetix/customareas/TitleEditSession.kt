/*
 * Pairs the name of the area being edited with its TitleEditState.
 */
package com.lanmetix.customareas

data class TitleEditSession(
    val areaName: String,
    val state: TitleEditState
)
