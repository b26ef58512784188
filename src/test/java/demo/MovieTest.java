/*
 * Unit test of Movie without persistence: it checks the constructor values, that actors start
 * null, and how repeated adds are counted.
 */
package demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class MovieTest {
    @Test
    void buildsAMovieWithActorsInMemory()
    {
        Movie movie = new Movie("m1", "Heat", 1995);
        assertEquals("m1", movie.getId());
        assertEquals("Heat", movie.getTitle());
        assertEquals(1995, movie.getYear());
        assertNull(movie.getActors());

        Actor pacino = new Actor("pacino");
        movie.addActor(pacino);
        movie.addActor(new Actor("deniro"));
        // Adding the same instance a second time does not grow the count past two.
        movie.addActor(pacino);
        assertEquals(2, movie.getActors().size());
    }
}
