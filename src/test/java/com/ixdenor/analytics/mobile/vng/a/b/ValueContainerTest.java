package com.ixdenor.analytics.mobile.vng.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ValueContainerTest {

    @Test
    public void equalityHashAndStringFollowTheHeldValue() {
        a<String> song = new a<>("song");
        assertEquals(song, new a<>(new String("song")));
        assertEquals("song".hashCode(), song.hashCode());
        assertEquals("Optional[song]", song.toString());
        assertNotEquals(song, new a<>("other"));
        assertNotEquals(song, "song");

        assertEquals(a.a, new a<>());
        assertNotEquals(song, a.a);
        assertNotEquals(a.a, song);
        assertEquals(0, a.a.hashCode());
        assertEquals("Optional.empty", a.a.toString());
        assertThrows(NullPointerException.class, () -> new a<>(null));
    }
}
