// Small working replacement of the few Anko calls this app makes (Anko is not served):
// alert dialogs with their buttons, doAsync on a background thread, and Int.withAlpha.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AlertBuilder(val ctx: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        positiveButton(ctx.getString(buttonTextResource), onClicked)

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) =
        negativeButton(ctx.getString(buttonTextResource), onClicked)

    fun show(): DialogInterface = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null) =
    AlertBuilder(this).apply {
        builder.setMessage(message)
        title?.let { builder.setTitle(it) }
        init?.invoke(this)
    }

fun Context.alert(messageResource: Int, titleResource: Int? = null, init: (AlertBuilder.() -> Unit)? = null) =
    alert(getString(messageResource), titleResource?.let { getString(it) }, init)

private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

/**
 * Unlike Anko, the task gets no async context or exception handler; an exception only stays in the
 * returned Future.
 */
fun <T> T.doAsync(task: () -> Unit): Future<*> = backgroundExecutor.submit(task)

/** The same colour with its alpha channel set to [alpha] (0..255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha shl 24)
