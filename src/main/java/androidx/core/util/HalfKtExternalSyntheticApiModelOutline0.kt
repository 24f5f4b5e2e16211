/*
 * Static helpers cast untyped objects to platform listener, receiver and consumer interfaces, and
 * create a PrecomputedText parameter builder from a paint; null passes through every cast.
 */
package androidx.core.util

import android.graphics.ImageDecoder
import android.os.OutcomeReceiver
import android.text.PrecomputedText
import android.text.TextPaint
import java.util.function.Consumer

object HalfKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun toOnHeaderDecodedListener(o: Any?): ImageDecoder.OnHeaderDecodedListener? {
        // A non-null object of any other type throws ClassCastException.
        return o as ImageDecoder.OnHeaderDecodedListener?
    }

    @JvmStatic
    fun toOutcomeReceiver(o: Any?): OutcomeReceiver<*, *>? {
        // Only the raw interface is checked here; the type arguments are not.
        return o as OutcomeReceiver<*, *>?
    }

    @JvmStatic
    fun newParamsBuilder(paint: TextPaint): PrecomputedText.Params.Builder {
        return PrecomputedText.Params.Builder(paint)
    }

    @JvmStatic
    fun toConsumer(o: Any?): Consumer<*>? {
        return o as Consumer<*>?
    }
}
