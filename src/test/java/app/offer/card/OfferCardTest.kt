/*
 * Checks that OfferCard fills its fields from push data whose keys carry the gcm.n. prefix that
 * the card helper adds. The JSON argument array becomes an array of strings and the count becomes
 * an Int. link_android and sound2 win over link and sound when both are present.
 */
package app.offer.card

import android.net.Uri
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import push.PushMessage

@RunWith(RobolectricTestRunner::class)
class OfferCardTest {
    private fun card(vararg data: Pair<String, String>) = OfferCard(PushMessage(data.associate { "gcm.n." + it.first to it.second }))

    @Test
    fun pushMessageFillsTheSlots() {
        val c = card("title" to "T", "title_loc_key" to "k", "title_loc_args" to "[\"a\",1]", "body" to "B",
            "sound2" to "s2", "sound" to "s", "link_android" to "a:x", "link" to "w:y", "notification_count" to "3")
        assertEquals(listOf("T", "k", listOf("a", "1"), "B", null, "s2", Uri.parse("a:x"), 3),
            listOf(c.context, c.rootView, (c.destinationText as Array<*>).toList(), c.timerText,
                c.ratingText, c.productNameText, c.link, c.locale))
        // Without sound2 or link_android the plain sound and link are used, and with no link at
        // all link is null.
        val plain = card("sound" to "s", "link" to "w:y")
        assertEquals(listOf("s", Uri.parse("w:y"), null), listOf(plain.productNameText, plain.link, card().link))
    }
}
