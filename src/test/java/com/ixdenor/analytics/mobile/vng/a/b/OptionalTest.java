/*
 * Checks that Optional's equality, hash and text depend only on the held value, with the empty
 * instance hashing to 0, and that constructing one with null throws NullPointerException.
 */
package com.ixdenor.analytics.mobile.vng.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class OptionalTest {

    @Test
    public void equalityHashAndStringFollowTheHeldValue() {
        Optional<String> song = new Optional<>("song");
        // A separate String instance with the same characters, so equality must go by equals
        // rather than identity.
        assertEquals(song, new Optional<>(new String("song")));
        assertEquals("song".hashCode(), song.hashCode());
        assertEquals("Optional[song]", song.toString());
        assertNotEquals(song, new Optional<>("other"));
        assertNotEquals(song, "song");

        assertEquals(Optional.EMPTY, new Optional<>());
        assertNotEquals(song, Optional.EMPTY);
        assertNotEquals(Optional.EMPTY, song);
        assertEquals(0, Optional.EMPTY.hashCode());
        assertEquals("Optional.empty", Optional.EMPTY.toString());
        assertThrows(NullPointerException.class, () -> new Optional<>(null));
    }
}
