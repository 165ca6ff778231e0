/*
 * Checks a rain drop and a rain bubble one update at a time: each is still alive after its first
 * step and dead after its second.
 */
package com.quanovan.rainsimulator

import com.quanovan.rainsimulator.model.RainBubble
import com.quanovan.rainsimulator.model.RainDrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RainTest {

    @Test
    fun dropFallsAlongTheWindAndDiesWhenItsEndReachesItsLimit() {
        val drop = RainDrop(100f, 0f, 0.5f, 20f, 100f, "#ffffff")
        // The first step takes y from 0 to 40 and x from 100 to 120.
        drop.update(40f, 1080f)
        assertEquals(40f, drop.y)
        assertEquals(120f, drop.x)
        assertTrue(drop.alive)
        drop.update(40f, 1080f)
        assertFalse(drop.alive)
    }

    @Test
    fun bubbleWidensFromItsCentreAndDiesAtItsLength() {
        val bubble = RainBubble(50f, 50f, 300f, 2f, 8, "#ffffff")
        // Each end moves 2 out from centre 50.
        bubble.update()
        assertEquals(48f, bubble.x1)
        assertEquals(52f, bubble.x2)
        assertTrue(bubble.alive)
        bubble.update()
        assertFalse(bubble.alive)
    }
}
