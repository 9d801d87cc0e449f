/*
 * Extension that sets a click listener running a no-argument block and drops the clicked View.
 */
package com.viewkit.ext

import android.view.View

fun View.click(block: () -> Unit) = setOnClickListener { block() }
