/*
 * Builds a rich push notification template only when isTemplateSupported accepts the payload;
 * otherwise buildTemplate returns false without building anything.
 */
package com.moengage.garbeto

import android.content.Context

import androidx.annotation.Keep

import com.moengage.pushbase.model.NotificationMetaData
import com.moengage.pushbase.richnotification.RichNotificationHandler

import k.n.i.c.a
import k.n.j.e_2
import k.n.j.g.d

@Keep
class GarbeToHandlerImpl : RichNotificationHandler {

    override fun buildTemplate(context: Context, metaData: NotificationMetaData): Boolean {
        val payload = metaData.payload
        val templateStatus: Boolean = if (isTemplateSupported(payload)) {
            e_2.e_4.a()
            d().b(context, metaData)
        } else {
            false
        }
        return templateStatus
    }

    override fun isTemplateSupported(payload: a): Boolean {
        // A payload whose o flag is false is rejected without calling the support check on the
        // next line.
        return if (payload.o) {
            e_2.e_4.a().a(payload)
        } else {
            false
        }
    }
}
