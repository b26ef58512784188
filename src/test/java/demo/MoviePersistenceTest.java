/*
 * Integration tests against the "movies" persistence unit, all sharing one factory opened before
 * the first test and closed after the last. Each test stores its own movie through store, with an
 * id unique to that test, so rows left in the shared store by other tests never collide. Each then
 * reads the movie back through a separate entity manager. The tests cover lookup, a narrowed
 * OpenJPA fetch plan, dirty tracking, detach and merge, and removal. A last test checks the
 * argument rules of the pc-prefixed state methods.
 */
package demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.openjpa.persistence.OpenJPAPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MoviePersistenceTest {
    private static EntityManagerFactory emf;

    @BeforeAll
    static void open()
    {
        emf = Persistence.createEntityManagerFactory("movies");
    }

    @AfterAll
    static void close()
    {
        emf.close();
    }

    // Stores a movie with two new actors, each id prefixed by the movie's.
    private static void store(String id, String title, int year)
    {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Movie movie = new Movie(id, title, year);
        for (String name : new String[]{"a", "b"})
        {
            // For id "find" this yields "find-a" and "find-b", the set that actorIds results are
            // later compared with.
            Actor actor = new Actor(id + "-" + name);
            em.persist(actor);
            movie.addActor(actor);
        }
        em.persist(movie);
        em.getTransaction().commit();
        em.close();
    }

    private static Set<String> actorIds(Movie movie)
    {
        // Collecting to a set makes the comparison independent of the order and the collection
        // type that getActors returns.
        return (movie.getActors().stream().map(Actor::getId).collect(Collectors.toSet()));
    }

    @Test
    void storesAndFindsAMovieWithItsActors()
    {
        store("find", "Alien", 1979);
        EntityManager em = emf.createEntityManager();
        Movie movie = em.find(Movie.class, "find");
        // find returns null rather than throwing for an id that was never stored.
        assertNull(em.find(Movie.class, "unknown"));
        // The assertions run after close, so they pass only if find loaded the title, year and
        // actors before the movie was detached.
        em.close();
        assertEquals("find", movie.getId());
        assertEquals("Alien", movie.getTitle());
        assertEquals(1979, movie.getYear());
        assertEquals(Set.of("find-a", "find-b"), actorIds(movie));
    }

    @Test
    void loadsOnlyTheTitle()
    {
        store("title", "Vertigo", 1958);
        EntityManager em = emf.createEntityManager();
        // Dropping the default group and adding OnlyTitle restricts find to the fields of that
        // group.
        OpenJPAPersistence.cast(em).getFetchPlan().removeFetchGroup("default").addFetchGroup("OnlyTitle");
        Movie movie = em.find(Movie.class, "title");
        // Once the manager closes the movie is detached, so the fields that were not loaded keep
        // Java defaults: year 0 and actors null.
        em.close();
        assertEquals("Vertigo", movie.getTitle());
        assertEquals(0, movie.getYear());
        assertNull(movie.getActors());
    }

    @Test
    void tracksAChange()
    {
        store("dirty", "Psycho", 1960);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Movie movie = em.find(Movie.class, "dirty");
        // A movie just loaded inside the transaction starts with no pending changes.
        assertFalse(movie.pcIsDirty());
        Actor added = new Actor("dirty-c");
        em.persist(added);
        // Changing the actor set through the managed instance marks it dirty without any call on
        // the entity manager, and commit then writes the new link.
        movie.addActor(added);
        assertTrue(movie.pcIsDirty());
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        assertEquals(Set.of("dirty-a", "dirty-b", "dirty-c"), actorIds(em.find(Movie.class, "dirty")));
        em.close();
    }

    @Test
    void detachesAndMerges()
    {
        store("merge", "Rope", 1948);
        // A movie that was never persisted reports null, not false, because it has no detached
        // state at all.
        assertNull(new Movie("merge-new", "Rope", 1948).pcIsDetached());
        EntityManager em = emf.createEntityManager();
        Movie movie = em.find(Movie.class, "merge");
        assertEquals(Boolean.FALSE, movie.pcIsDetached());
        em.close();
        // The same instance reads false while its manager is open and true once the manager
        // closes.
        assertEquals(Boolean.TRUE, movie.pcIsDetached());

        em = emf.createEntityManager();
        em.getTransaction().begin();
        Actor added = new Actor("merge-c");
        em.persist(added);
        movie.addActor(added);
        // Merging copies the detached movie's new actor link onto a managed instance, and the
        // commit writes that link.
        em.merge(movie);
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        assertEquals(Set.of("merge-a", "merge-b", "merge-c"), actorIds(em.find(Movie.class, "merge")));
        em.close();
    }

    @Test
    void removesAMovieButKeepsItsActors()
    {
        store("remove", "Jaws", 1975);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Movie movie = em.find(Movie.class, "remove");
        em.remove(movie);
        // The deleted flag is set as soon as remove is called, before the commit.
        assertTrue(movie.pcIsDeleted());
        em.getTransaction().commit();
        assertNull(em.find(Movie.class, "remove"));
        // Removing the movie leaves its actor rows in place.
        assertNotNull(em.find(Actor.class, "remove-a"));
        em.close();
    }

    @Test
    void rejectsBadFieldIndexAndUnmanagedCopy()
    {
        Movie movie = new Movie("bad", "Bad", 2000);
        // The test expects pcReplaceField to reject index 4 with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> movie.pcReplaceField(4));
        // Copying fields fails with IllegalStateException when neither movie is managed.
        assertThrows(IllegalStateException.class,
            () -> movie.pcCopyFields(new Movie("bad-2", "Bad", 2000), new int[]{2}));
    }
}
